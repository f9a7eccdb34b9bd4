/*
 * Routes NeoForge server events to the shared server services. Each server tick advances
 * ServerTeleportManager, and command registration hands the dispatcher to the mod's command set.
 * On shutdown, exploration data is saved before the teleport manager is stopped. When a player
 * joins, the server's map teleport setting is sent to that player's client.
 */
package com.brarilia.flytransitions.neoforge;

import com.brarilia.flytransitions.command.ServerFlyTransitionCommands;
import com.brarilia.flytransitions.config.ConfigManager;
import com.brarilia.flytransitions.network.MapTeleportPermissionPayload;
import com.brarilia.flytransitions.network.PFTNetworkBridge;
import com.brarilia.flytransitions.teleport.MapExplorationTracker;
import com.brarilia.flytransitions.teleport.ServerTeleportManager;

import net.minecraft.server.level.ServerPlayer;
import net.neoforged.neoforge.event.RegisterCommandsEvent;
import net.neoforged.neoforge.event.entity.player.PlayerEvent;
import net.neoforged.neoforge.event.server.ServerStoppingEvent;
import net.neoforged.neoforge.event.tick.ServerTickEvent;

/**
 * NeoForge server event listeners that drive the mod's logic.
 *
 * The logic side is intentionally thin; each handler delegates to the
 * shared server-side services.
 */
public final class PokemonFlyTransitionsNeoForgeEvents {

    private PokemonFlyTransitionsNeoForgeEvents() {
    }

    public static void onServerTick(ServerTickEvent.Post event) {
        ServerTeleportManager.tick(event.getServer());
    }

    public static void onRegisterCommands(RegisterCommandsEvent event) {
        ServerFlyTransitionCommands.register(event.getDispatcher());
    }

    public static void onServerStopping(ServerStoppingEvent event) {
        // Dirty exploration data is written while the server is still reachable, before the
        // teleport manager runs its own stopping step.
        MapExplorationTracker.saveDirty(event.getServer());
        ServerTeleportManager.onServerStopping();
    }

    public static void onPlayerLoggedIn(PlayerEvent.PlayerLoggedInEvent event) {
        // Only server players are handled. The payload carries the current enableMapTeleport
        // value, so the client learns the server's setting as soon as it joins.
        if (event.getEntity() instanceof ServerPlayer player) {
            PFTNetworkBridge.sendToClient(
                    player,
                    new MapTeleportPermissionPayload(ConfigManager.server().enableMapTeleport));
        }
    }
}
