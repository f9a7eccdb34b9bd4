/*
 * Client-side targets for the six server-to-client payloads, reached only through
 * NeoForgeClientPayloadBridge on a client. Each method passes its payload to the matching client
 * controller, feedback or permission class through context.enqueueWork. This way client state
 * changes on the game thread rather than on the network thread where payloads arrive.
 */
package com.brarilia.flytransitions.neoforge;

import com.brarilia.flytransitions.client.ClientConfigScreenOpener;
import com.brarilia.flytransitions.client.ClientFlyTransitionController;
import com.brarilia.flytransitions.client.ClientMapTeleportFeedback;
import com.brarilia.flytransitions.client.ClientMapTeleportPermission;
import com.brarilia.flytransitions.network.AbortFlyTransitionPayload;
import com.brarilia.flytransitions.network.FinishFlyTransitionPayload;
import com.brarilia.flytransitions.network.MapTeleportFeedbackPayload;
import com.brarilia.flytransitions.network.MapTeleportPermissionPayload;
import com.brarilia.flytransitions.network.OpenConfigScreenPayload;
import com.brarilia.flytransitions.network.StartFlyTransitionPayload;

import net.neoforged.neoforge.network.handling.IPayloadContext;

final class NeoForgeClientPayloadHandlers {
    private NeoForgeClientPayloadHandlers() {
    }

    static void handleStart(StartFlyTransitionPayload payload, IPayloadContext context) {
        // The queued task runs later on the main thread, so this method returns before
        // ClientFlyTransitionController sees the payload. Start, finish and abort all go to that
        // controller.
        context.enqueueWork(() -> ClientFlyTransitionController.start(payload));
    }

    static void handleFinish(FinishFlyTransitionPayload payload, IPayloadContext context) {
        context.enqueueWork(() -> ClientFlyTransitionController.finish(payload));
    }

    static void handleAbort(AbortFlyTransitionPayload payload, IPayloadContext context) {
        context.enqueueWork(() -> ClientFlyTransitionController.abort(payload));
    }

    static void handleOpenConfig(OpenConfigScreenPayload payload, IPayloadContext context) {
        // Only the server config snapshot from the payload is passed on. This differs from the
        // mods-list screen in NeoForgeConfigScreenRegistrar, which calls
        // ClientConfigScreenOpener.create with null.
        context.enqueueWork(() -> ClientConfigScreenOpener.openFromServer(payload.serverConfig()));
    }

    static void handleMapTeleportFeedback(MapTeleportFeedbackPayload payload, IPayloadContext context) {
        context.enqueueWork(() -> ClientMapTeleportFeedback.show(payload));
    }

    static void handleMapTeleportPermission(MapTeleportPermissionPayload payload, IPayloadContext context) {
        // Only the payload's enabled flag reaches ClientMapTeleportPermission.
        context.enqueueWork(() -> ClientMapTeleportPermission.setEnabled(payload.enabled()));
    }
}
