/*
 * Declares every payload the mod exchanges when NeoForge fires the payload registration event,
 * which the mod constructor subscribes to. Six payloads go server to client and are routed through
 * NeoForgeClientPayloadBridge, so a dedicated server never runs client code. Three go client to
 * server and are handled inline. Each server-bound handler queues its work onto the server thread
 * with context.enqueueWork before touching ServerTeleportManager or the config.
 */
package com.brarilia.flytransitions.neoforge;

import com.brarilia.flytransitions.config.ServerConfigNetworking;
import com.brarilia.flytransitions.network.AbortFlyTransitionPayload;
import com.brarilia.flytransitions.network.AnimationCompletePayload;
import com.brarilia.flytransitions.network.FinishFlyTransitionPayload;
import com.brarilia.flytransitions.network.MapTeleportFeedbackPayload;
import com.brarilia.flytransitions.network.MapTeleportPermissionPayload;
import com.brarilia.flytransitions.network.OpenConfigScreenPayload;
import com.brarilia.flytransitions.network.ReadyToTeleportPayload;
import com.brarilia.flytransitions.network.StartFlyTransitionPayload;
import com.brarilia.flytransitions.network.UpdateServerConfigPayload;
import com.brarilia.flytransitions.teleport.ServerTeleportManager;

import net.minecraft.server.level.ServerPlayer;
import net.neoforged.neoforge.network.event.RegisterPayloadHandlersEvent;
import net.neoforged.neoforge.network.registration.PayloadRegistrar;

/**
 * Registers and handles mod network payloads on NeoForge.
 */
public final class NeoForgeNetworking {
    private NeoForgeNetworking() {
    }

    public static void onRegisterPayloads(RegisterPayloadHandlersEvent event) {
        // NeoForge compares this version string with the connected side's version for these
        // payloads, so both sides must agree on it whenever a codec or the payload set changes.
        PayloadRegistrar registrar = event.registrar("1");

        // Each registration pairs a payload type with its codec and a handler. The type and codec
        // come from the payload classes, so both sides decode the same bytes the same way.
        registrar.playToClient(
                StartFlyTransitionPayload.TYPE,
                StartFlyTransitionPayload.CODEC,
                NeoForgeClientPayloadBridge::handleStart);

        registrar.playToClient(
                FinishFlyTransitionPayload.TYPE,
                FinishFlyTransitionPayload.CODEC,
                NeoForgeClientPayloadBridge::handleFinish);

        registrar.playToClient(
                AbortFlyTransitionPayload.TYPE,
                AbortFlyTransitionPayload.CODEC,
                NeoForgeClientPayloadBridge::handleAbort);

        registrar.playToClient(
                OpenConfigScreenPayload.TYPE,
                OpenConfigScreenPayload.CODEC,
                NeoForgeClientPayloadBridge::handleOpenConfig);

        registrar.playToClient(
                MapTeleportFeedbackPayload.TYPE,
                MapTeleportFeedbackPayload.CODEC,
                NeoForgeClientPayloadBridge::handleMapTeleportFeedback);

        registrar.playToClient(
                MapTeleportPermissionPayload.TYPE,
                MapTeleportPermissionPayload.CODEC,
                NeoForgeClientPayloadBridge::handleMapTeleportPermission);

        // context.player() is cast to ServerPlayer because playToServer handlers receive the
        // sending player on the server. Only the payload's transitionId is forwarded along with
        // the player.
        registrar.playToServer(
                ReadyToTeleportPayload.TYPE,
                ReadyToTeleportPayload.CODEC,
                (payload, context) -> context.enqueueWork(() ->
                        ServerTeleportManager.onClientReady((ServerPlayer) context.player(), payload.transitionId())));

        registrar.playToServer(
                AnimationCompletePayload.TYPE,
                AnimationCompletePayload.CODEC,
                (payload, context) -> context.enqueueWork(() ->
                        ServerTeleportManager.onAnimationComplete((ServerPlayer) context.player(), payload.transitionId())));

        // The sender is passed in unchecked here. ServerConfigNetworking.applyRemoteUpdate checks
        // permission itself and rejects players below level 2.
        registrar.playToServer(
                UpdateServerConfigPayload.TYPE,
                UpdateServerConfigPayload.CODEC,
                (payload, context) -> context.enqueueWork(() ->
                        ServerConfigNetworking.applyRemoteUpdate((ServerPlayer) context.player(), payload.serverConfig())));
    }
}
