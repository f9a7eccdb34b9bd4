/*
 * Forwards NeoForge client events to the shared client controllers. Each client tick updates
 * replay compatibility, then the fly transition controller, then map teleport feedback, in that
 * order. HUD rendering draws the transition overlay before the teleport feedback, and screen
 * rendering draws only the feedback. Login and logout both run the same transition reset.
 */
package com.brarilia.flytransitions.neoforge;

import com.brarilia.flytransitions.client.ClientFlyTransitionController;
import com.brarilia.flytransitions.client.ClientMapTeleportFeedback;
import com.brarilia.flytransitions.client.ReplayCompatibility;

import net.neoforged.neoforge.client.event.ClientPlayerNetworkEvent;
import net.neoforged.neoforge.client.event.ClientTickEvent;
import net.neoforged.neoforge.client.event.RenderGuiEvent;
import net.neoforged.neoforge.client.event.ScreenEvent;

/**
 * NeoForge client event listeners for visual feedback on the player's local
 * machine.
 */
public final class PokemonFlyTransitionsNeoForgeClient {

    private PokemonFlyTransitionsNeoForgeClient() {
    }

    public static void onClientTick(ClientTickEvent.Post event) {
        ReplayCompatibility.clientTick();
        ClientFlyTransitionController.tick();
        ClientMapTeleportFeedback.tick();
    }

    public static void onHudRender(RenderGuiEvent.Post event) {
        // The overlay gets the frame's partial tick so that it can blend between ticks. The map
        // teleport feedback gets only the graphics context.
        ClientFlyTransitionController.renderOverlay(
                event.getGuiGraphics(),
                event.getPartialTick().getGameTimeDeltaPartialTick(true));
        ClientMapTeleportFeedback.renderHud(event.getGuiGraphics());
    }

    public static void onScreenRender(ScreenEvent.Render.Post event) {
        ClientMapTeleportFeedback.renderScreen(event.getGuiGraphics());
    }

    /**
     * Login runs the same onDisconnect reset as logout, so the controller is reset both when a
     * session starts and when it ends.
     */
    public static void onLogin(ClientPlayerNetworkEvent.LoggingIn event) {
        ClientFlyTransitionController.onDisconnect();
    }

    public static void onLogout(ClientPlayerNetworkEvent.LoggingOut event) {
        ClientFlyTransitionController.onDisconnect();
    }
}
