/*
 * Connects the client side of the fly transitions to Fabric. Packets to the server go through
 * Fabric's client sender. Each incoming payload is passed on the client thread to the transition
 * controller, the config screen opener, or the map-teleport feedback and permission holders. Every
 * client tick advances the transition and the feedback, and the overlay and feedback are drawn on
 * the HUD and over open screens. Joining and leaving a server both reset the transition and the
 * permission.
 */
package com.brarilia.flytransitions.fabric;

import com.brarilia.flytransitions.client.ClientConfigScreenOpener;
import com.brarilia.flytransitions.client.ClientFlyTransitionController;
import com.brarilia.flytransitions.client.ClientMapTeleportFeedback;
import com.brarilia.flytransitions.client.ClientMapTeleportPermission;
import com.brarilia.flytransitions.network.AbortFlyTransitionPayload;
import com.brarilia.flytransitions.network.FinishFlyTransitionPayload;
import com.brarilia.flytransitions.network.MapTeleportFeedbackPayload;
import com.brarilia.flytransitions.network.MapTeleportPermissionPayload;
import com.brarilia.flytransitions.network.OpenConfigScreenPayload;
import com.brarilia.flytransitions.network.PFTNetworkBridge;
import com.brarilia.flytransitions.network.StartFlyTransitionPayload;

import net.fabricmc.api.ClientModInitializer;
import net.fabricmc.fabric.api.client.event.lifecycle.v1.ClientTickEvents;
import net.fabricmc.fabric.api.client.networking.v1.ClientPlayConnectionEvents;
import net.fabricmc.fabric.api.client.networking.v1.ClientPlayNetworking;
import net.fabricmc.fabric.api.client.rendering.v1.HudRenderCallback;
import net.fabricmc.fabric.api.client.screen.v1.ScreenEvents;

public final class PokemonFlyTransitionsFabricClient implements ClientModInitializer {
    @Override
    public void onInitializeClient() {
        // Shared code sends ReadyToTeleportPayload and AnimationCompletePayload to the server
        // through this sender.
        PFTNetworkBridge.setClientSender(ClientPlayNetworking::send);
        // Each handler queues its work on the client thread, because the controllers change
        // rendering and game state.
        ClientPlayNetworking.registerGlobalReceiver(StartFlyTransitionPayload.TYPE, (payload, context) ->
                context.client().execute(() -> ClientFlyTransitionController.start(payload)));
        ClientPlayNetworking.registerGlobalReceiver(FinishFlyTransitionPayload.TYPE, (payload, context) ->
                context.client().execute(() -> ClientFlyTransitionController.finish(payload)));
        ClientPlayNetworking.registerGlobalReceiver(AbortFlyTransitionPayload.TYPE, (payload, context) ->
                context.client().execute(() -> ClientFlyTransitionController.abort(payload)));
        ClientPlayNetworking.registerGlobalReceiver(OpenConfigScreenPayload.TYPE, (payload, context) ->
                context.client().execute(() -> ClientConfigScreenOpener.openFromServer(payload.serverConfig())));
        ClientPlayNetworking.registerGlobalReceiver(MapTeleportFeedbackPayload.TYPE, (payload, context) ->
                context.client().execute(() -> ClientMapTeleportFeedback.show(payload)));
        ClientPlayNetworking.registerGlobalReceiver(MapTeleportPermissionPayload.TYPE, (payload, context) ->
                context.client().execute(() -> ClientMapTeleportPermission.setEnabled(payload.enabled())));

        // The transition controller and the feedback each advance once per client tick.
        ClientTickEvents.END_CLIENT_TICK.register(client -> {
            ClientFlyTransitionController.tick();
            ClientMapTeleportFeedback.tick();
        });
        HudRenderCallback.EVENT.register((graphics, deltaTracker) -> {
            // The partial tick lets the overlay draw smoothly between ticks.
            ClientFlyTransitionController.renderOverlay(graphics, deltaTracker.getGameTimeDeltaPartialTick(true));
            ClientMapTeleportFeedback.renderHud(graphics);
        });
        // BEFORE_INIT fires for every screen that opens, and an after-render hook is added to that
        // screen, so feedback is drawn on top of menus as well as on the HUD.
        ScreenEvents.BEFORE_INIT.register((client, screen, scaledWidth, scaledHeight) ->
                ScreenEvents.afterRender(screen).register((renderedScreen, graphics, mouseX, mouseY, tickDelta) ->
                        ClientMapTeleportFeedback.renderScreen(graphics)));
        // Joining also clears any state left over from a previous session.
        ClientPlayConnectionEvents.JOIN.register((handler, sender, client) -> {
            ClientFlyTransitionController.onDisconnect();
            ClientMapTeleportPermission.reset();
        });
        // Leaving runs the same reset as joining, so no transition or permission from this session
        // remains.
        ClientPlayConnectionEvents.DISCONNECT.register((handler, client) -> {
            ClientFlyTransitionController.onDisconnect();
            ClientMapTeleportPermission.reset();
        });
    }
}
