/*
 * Connects the shared fly-transition core to Fabric on the server side. It initializes config from
 * the Fabric config directory and enables each compat layer according to whether its mod is
 * loaded. It also points the network bridge at Fabric's sender and registers every payload codec,
 * each in the direction it travels. It then routes client packets, connection events, ticks and
 * shutdown into the teleport manager and config code, and registers the commands. Setup runs first
 * so that the handlers registered after it find config and the bridge ready.
 */
package com.brarilia.flytransitions.fabric;

import com.brarilia.flytransitions.PokemonFlyTransitions;
import com.brarilia.flytransitions.command.ServerFlyTransitionCommands;
import com.brarilia.flytransitions.compat.CobblemonCompat;
import com.brarilia.flytransitions.config.ConfigManager;
import com.brarilia.flytransitions.config.ServerConfigNetworking;
import com.brarilia.flytransitions.fabric.compat.FabricWraithWaystonesCompat;
import com.brarilia.flytransitions.network.AbortFlyTransitionPayload;
import com.brarilia.flytransitions.network.AnimationCompletePayload;
import com.brarilia.flytransitions.network.FinishFlyTransitionPayload;
import com.brarilia.flytransitions.network.MapTeleportFeedbackPayload;
import com.brarilia.flytransitions.network.MapTeleportPermissionPayload;
import com.brarilia.flytransitions.network.OpenConfigScreenPayload;
import com.brarilia.flytransitions.network.PFTNetworkBridge;
import com.brarilia.flytransitions.network.ReadyToTeleportPayload;
import com.brarilia.flytransitions.network.StartFlyTransitionPayload;
import com.brarilia.flytransitions.network.UpdateServerConfigPayload;
import com.brarilia.flytransitions.teleport.MapExplorationTracker;
import com.brarilia.flytransitions.teleport.ServerTeleportManager;

import net.fabricmc.api.ModInitializer;
import net.fabricmc.fabric.api.command.v2.CommandRegistrationCallback;
import net.fabricmc.fabric.api.event.lifecycle.v1.ServerLifecycleEvents;
import net.fabricmc.fabric.api.event.lifecycle.v1.ServerTickEvents;
import net.fabricmc.fabric.api.networking.v1.PayloadTypeRegistry;
import net.fabricmc.fabric.api.networking.v1.ServerPlayConnectionEvents;
import net.fabricmc.fabric.api.networking.v1.ServerPlayNetworking;
import net.fabricmc.loader.api.FabricLoader;

public final class PokemonFlyTransitionsFabric implements ModInitializer {
    @Override
    public void onInitialize() {
        // This runs before anything below, so the join handler can read ConfigManager.server()
        // once players connect.
        PokemonFlyTransitions.init(FabricLoader.getInstance().getConfigDir());
        // The requirement class is given as a string together with whether cobblemon is loaded, so
        // this initializer holds no direct reference to that class.
        CobblemonCompat.initialize(
                FabricLoader.getInstance().isModLoaded("cobblemon"),
                "com.brarilia.flytransitions.teleport.FlyingPokemonRequirement"
        );
        FabricWraithWaystonesCompat.initialize(FabricLoader.getInstance().isModLoaded("fwaystones"));
        // Shared code sends through PFTNetworkBridge.sendToClient, as the join handler below does,
        // and this makes those sends go through Fabric.
        PFTNetworkBridge.setServerSender(ServerPlayNetworking::send);

        // The main initializer runs on both the client and the server, so these server-to-client
        // codecs are also present on the client that decodes them.
        PayloadTypeRegistry.playS2C().register(StartFlyTransitionPayload.TYPE, StartFlyTransitionPayload.CODEC);
        PayloadTypeRegistry.playS2C().register(FinishFlyTransitionPayload.TYPE, FinishFlyTransitionPayload.CODEC);
        PayloadTypeRegistry.playS2C().register(AbortFlyTransitionPayload.TYPE, AbortFlyTransitionPayload.CODEC);
        PayloadTypeRegistry.playS2C().register(OpenConfigScreenPayload.TYPE, OpenConfigScreenPayload.CODEC);
        PayloadTypeRegistry.playS2C().register(MapTeleportFeedbackPayload.TYPE, MapTeleportFeedbackPayload.CODEC);
        PayloadTypeRegistry.playS2C().register(MapTeleportPermissionPayload.TYPE, MapTeleportPermissionPayload.CODEC);

        // Fabric decodes a client-to-server payload only once its type is registered, so these
        // registrations come before the receivers below.
        PayloadTypeRegistry.playC2S().register(ReadyToTeleportPayload.TYPE, ReadyToTeleportPayload.CODEC);
        PayloadTypeRegistry.playC2S().register(AnimationCompletePayload.TYPE, AnimationCompletePayload.CODEC);
        PayloadTypeRegistry.playC2S().register(UpdateServerConfigPayload.TYPE, UpdateServerConfigPayload.CODEC);

        // Receivers run on the network thread, so each one queues its work on the server thread
        // before touching players or the teleport state.
        ServerPlayNetworking.registerGlobalReceiver(ReadyToTeleportPayload.TYPE, (payload, context) ->
                context.server().execute(() -> ServerTeleportManager.onClientReady(context.player(), payload.transitionId())));
        ServerPlayNetworking.registerGlobalReceiver(AnimationCompletePayload.TYPE, (payload, context) ->
                context.server().execute(() -> ServerTeleportManager.onAnimationComplete(context.player(), payload.transitionId())));
        ServerPlayNetworking.registerGlobalReceiver(UpdateServerConfigPayload.TYPE, (payload, context) ->
                context.server().execute(() -> ServerConfigNetworking.applyRemoteUpdate(context.player(), payload.serverConfig())));

        // Each joining player is sent the current enableMapTeleport value, so the client learns
        // whether map teleport is allowed.
        ServerPlayConnectionEvents.JOIN.register((handler, sender, server) -> PFTNetworkBridge.sendToClient(
                handler.player,
                new MapTeleportPermissionPayload(ConfigManager.server().enableMapTeleport)
        ));
        // Lets the teleport manager drop any transition belonging to the player who left.
        ServerPlayConnectionEvents.DISCONNECT.register((handler, server) ->
                ServerTeleportManager.onPlayerDisconnect(handler.player));
        // Runs once at the end of every server tick and advances pending transitions.
        ServerTickEvents.END_SERVER_TICK.register(ServerTeleportManager::tick);
        // Dirty exploration data is saved first, then the teleport manager gets its shutdown call.
        ServerLifecycleEvents.SERVER_STOPPING.register(server -> {
            MapExplorationTracker.saveDirty(server);
            ServerTeleportManager.onServerStopping();
        });

        // Fires each time a command dispatcher is built, so the commands are attached to every new
        // dispatcher.
        CommandRegistrationCallback.EVENT.register((dispatcher, registryAccess, environment) ->
                ServerFlyTransitionCommands.register(dispatcher));
    }
}
