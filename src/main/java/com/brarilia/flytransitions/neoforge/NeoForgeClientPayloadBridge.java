/*
 * Gives the common payload registration side-safe handler references for the six server-to-client
 * payloads. Each method checks the physical side and forwards to the same-named method in
 * NeoForgeClientPayloadHandlers only on a client; on a dedicated server it does nothing. Because
 * the JVM resolves classes lazily, the handler class and the client classes it imports are only
 * loaded when a client branch actually runs.
 */
package com.brarilia.flytransitions.neoforge;

import com.brarilia.flytransitions.network.AbortFlyTransitionPayload;
import com.brarilia.flytransitions.network.FinishFlyTransitionPayload;
import com.brarilia.flytransitions.network.MapTeleportFeedbackPayload;
import com.brarilia.flytransitions.network.MapTeleportPermissionPayload;
import com.brarilia.flytransitions.network.OpenConfigScreenPayload;
import com.brarilia.flytransitions.network.StartFlyTransitionPayload;

import net.neoforged.api.distmarker.Dist;
import net.neoforged.fml.loading.FMLEnvironment;
import net.neoforged.neoforge.network.handling.IPayloadContext;

final class NeoForgeClientPayloadBridge {
    private NeoForgeClientPayloadBridge() {
    }

    static void handleStart(StartFlyTransitionPayload payload, IPayloadContext context) {
        // On a dedicated server the payload is dropped silently: no work is enqueued and no error
        // is raised. The same applies to every method below.
        if (FMLEnvironment.dist == Dist.CLIENT) {
            NeoForgeClientPayloadHandlers.handleStart(payload, context);
        }
    }

    static void handleFinish(FinishFlyTransitionPayload payload, IPayloadContext context) {
        if (FMLEnvironment.dist == Dist.CLIENT) {
            NeoForgeClientPayloadHandlers.handleFinish(payload, context);
        }
    }

    static void handleAbort(AbortFlyTransitionPayload payload, IPayloadContext context) {
        if (FMLEnvironment.dist == Dist.CLIENT) {
            NeoForgeClientPayloadHandlers.handleAbort(payload, context);
        }
    }

    static void handleOpenConfig(OpenConfigScreenPayload payload, IPayloadContext context) {
        if (FMLEnvironment.dist == Dist.CLIENT) {
            NeoForgeClientPayloadHandlers.handleOpenConfig(payload, context);
        }
    }

    static void handleMapTeleportFeedback(MapTeleportFeedbackPayload payload, IPayloadContext context) {
        if (FMLEnvironment.dist == Dist.CLIENT) {
            NeoForgeClientPayloadHandlers.handleMapTeleportFeedback(payload, context);
        }
    }

    static void handleMapTeleportPermission(MapTeleportPermissionPayload payload, IPayloadContext context) {
        if (FMLEnvironment.dist == Dist.CLIENT) {
            NeoForgeClientPayloadHandlers.handleMapTeleportPermission(payload, context);
        }
    }
}
