/*
 * Computes the camera pose for each frame of a fly transition from the client transition state. It
 * returns null when no override applies: replay suppression, no state, no player, or a phase
 * outside the listed ones. A cinematic orbit target is built around an anchor from client config
 * plus per-state offsets. The pullback phase eases from the captured snapshot into that target,
 * the middle phases hold it, and the return phase eases from it toward the player's first-person
 * view. The pickup-hold and drop-reveal phases then add a small positional shake.
 */
package com.brarilia.flytransitions.client;

import com.brarilia.flytransitions.config.ClientFlyTransitionConfig;
import com.brarilia.flytransitions.config.ConfigManager;
import com.brarilia.flytransitions.transition.CameraSnapshot;
import com.brarilia.flytransitions.transition.CameraTarget;
import com.brarilia.flytransitions.transition.FlyTransitionPhase;
import com.brarilia.flytransitions.transition.FlyTransitionState;

import net.minecraft.client.Minecraft;
import net.minecraft.util.Mth;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.phys.Vec3;

public final class FlyCameraController {
    private FlyCameraController() {
    }

    public static CameraTarget getCameraTarget(Minecraft minecraft, float partialTick) {
        // Suppression returns before any state is read, so there is neither an override nor a
        // shake.
        if (ReplayCompatibility.shouldSuppressCftVisuals()) {
            return null;
        }

        var state = ClientFlyTransitionController.getState();
        var player = minecraft.player;
        if (state == null || player == null) {
            return null;
        }

        // At the destination the cinematic framing is anchored to the destination position and yaw
        // instead of the player's current position and rotation.
        var anchorPosition = ClientFlyTransitionController.isAtDestination() ? state.destinationPosition() : player.position();
        var anchorYaw = ClientFlyTransitionController.isAtDestination()
            ? state.destinationYaw()
            : player.getYRot();
        CameraTarget mainTarget = buildCinematicTarget(anchorPosition, anchorYaw, state);
        CameraTarget output = switch (state.phase()) {
            case START_CAMERA_PULLBACK -> {
                // Pullback progress starts at 1 - cutoff rather than at 0; see
                // cameraPullbackProgress.
                float pullbackProgress = cameraPullbackProgress(state, partialTick);
                float eased = TransitionEasing.easeInOutCubic(pullbackProgress);
                yield lerp(state.snapshot(), mainTarget, eased);
            }
            case SHADOW_APPROACH_PICKUP,
                 PLAYER_PICKUP_HOLD,
                 SHADOW_EXIT_WITH_PLAYER,
                 FADE_OUT,
                 WAIT_FOR_DESTINATION_CHUNKS,
                 FADE_IN,
                 SHADOW_APPROACH_DROP,
                 PLAYER_DROP_REVEAL,
                 SHADOW_EXIT_AFTER_DROP -> mainTarget;
            case CAMERA_RETURN -> {
                var returnTarget = cameraReturnTarget(player);
                float returnProgress = cameraReturnProgress(state, partialTick);
                float eased = TransitionEasing.easeInOutCubic(returnProgress);
                yield lerp(mainTarget, returnTarget, eased);
            }
            // Any other phase yields null, and applyCameraShake passes that null through
            // unchanged.
            default -> null;
        };
        return applyCameraShake(output, state, partialTick);
    }

    /**
     * Places the camera at the configured distance (plus the state offset) from the anchor, in the
     * direction of the yaw plus the angle offsets, raised by the configured height. It aims at a
     * point 1.25 above the anchor and takes yaw from atan2 of the look vector minus 90. For
     * example, baseYaw 0 with zero offsets puts the camera at the anchor plus (0, height,
     * distance) and yields yaw -180, looking back along -Z.
     */
    private static CameraTarget buildCinematicTarget(Vec3 anchor, float baseYaw, FlyTransitionState state) {
        double distance = ConfigManager.client().cameraDistance + state.cameraDistanceOffset();
        double yawRadians = Math.toRadians(baseYaw + ConfigManager.client().cameraAngleDegrees + state.cameraAngleOffset());
        double x = -Math.sin(yawRadians) * distance;
        double z = Math.cos(yawRadians) * distance;
        Vec3 cameraPos = anchor.add(x, ConfigManager.client().cameraHeightOffset, z);
        Vec3 lookTarget = anchor.add(0.0, 1.25, 0.0);
        Vec3 delta = lookTarget.subtract(cameraPos);
        double horizontal = Math.sqrt(delta.x * delta.x + delta.z * delta.z);
        float yaw = (float) (Math.toDegrees(Math.atan2(delta.z, delta.x)) - 90.0f);
        // Pitch is the negated elevation angle, so a camera above the look point gets a positive
        // pitch, which looks down.
        float pitch = (float) (-Math.toDegrees(Math.atan2(delta.y, horizontal)));
        return new CameraTarget(cameraPos, yaw, pitch);
    }

    private static CameraTarget firstPerson(Player player) {
        Vec3 eyePosition = player.getEyePosition();
        return new CameraTarget(eyePosition, player.getViewYRot(1.0f), player.getViewXRot(1.0f));
    }

    private static CameraTarget cameraReturnTarget(Player player) {
        var target = firstPerson(player);
        // The safety distance is clamped to the range 0 to 1.5, and the camera sits that far
        // behind the eyes along the look direction; a value of 1.0 places it one block back.
        double safetyDistance = Mth.clamp(ConfigManager.client().cameraReturnSafetyDistance, 0.0f, 1.5f);
        Vec3 safePosition = target.position().subtract(player.getLookAngle().scale(safetyDistance));
        return new CameraTarget(safePosition, target.yaw(), target.pitch());
    }

    /**
     * Position and pitch blend linearly, while yaw uses rotLerp so it takes the short way around
     * the wrap; from 350 to 10 it passes through 0 rather than 180.
     */
    private static CameraTarget lerp(CameraSnapshot start, CameraTarget end, float progress) {
        return new CameraTarget(
            start.position().lerp(end.position(), progress),
            Mth.rotLerp(progress, start.yaw(), end.yaw()),
            Mth.lerp(progress, start.pitch(), end.pitch())
        );
    }

    /**
     * Same blend with a CameraTarget start, used when the return phase leaves the cinematic
     * target.
     */
    private static CameraTarget lerp(CameraTarget start, CameraTarget end, float progress) {
        return new CameraTarget(
            start.position().lerp(end.position(), progress),
            Mth.rotLerp(progress, start.yaw(), end.yaw()),
            Mth.lerp(progress, start.pitch(), end.pitch())
        );
    }

    private static float progress(int ticks, int duration, float partialTick) {
        // Adds the sub-tick fraction for smooth motion between ticks and clamps the result to the
        // range 0 to 1; ticks 5, partial 0.5 and duration 20 give 0.275.
        return Mth.clamp((ticks + partialTick) / duration, 0.0f, 1.0f);
    }

    private static float cameraReturnProgress(FlyTransitionState state, float partialTick) {
        float cutoff = ClientFlyTransitionController.cameraReturnCutoff();
        // Raw return progress is capped at the cutoff, so with a cutoff of 0.9 it stops at 0.9
        // before easing and never fully reaches the first-person target.
        return Math.min(progress(state.phaseTicks(), state.timings().cameraReturnTicks(), partialTick), cutoff);
    }

    private static float cameraPullbackProgress(FlyTransitionState state, float partialTick) {
        float cutoff = ClientFlyTransitionController.cameraReturnCutoff();
        float startCutoff = 1.0f - cutoff;
        float progress = progress(state.phaseTicks(), state.timings().cameraPullbackTicks(), partialTick);
        // Maps raw progress 0 to 1 onto 1 - cutoff to 1, mirroring the return cap. With a cutoff
        // of 0.9 the pullback begins at 0.1, and raw progress 0.5 gives 0.55.
        return Mth.lerp(progress, startCutoff, 1.0f);
    }

    private static CameraTarget applyCameraShake(CameraTarget target, FlyTransitionState state, float partialTick) {
        ClientFlyTransitionConfig config = ConfigManager.client();
        if (target == null || !config.enableCameraShake) {
            return target;
        }
        // Shake applies only during pickup hold and drop reveal, each timed by its own phase
        // length.
        int duration;
        if (state.phase() == FlyTransitionPhase.PLAYER_PICKUP_HOLD) {
            duration = state.timings().pickupHoldTicks();
        } else if (state.phase() == FlyTransitionPhase.PLAYER_DROP_REVEAL) {
            duration = state.timings().dropRevealTicks();
        } else {
            return target;
        }

        float phaseProgress = TransitionEasing.easeInOutCubic(progress(state.phaseTicks(), duration, partialTick));
        // The sine of eased progress rises from 0 to 1 at mid-phase and falls back, so the shake
        // swells and fades; at either end it is 0 and the target comes back unchanged.
        float impulse = (float) Math.sin(phaseProgress * Math.PI);
        if (impulse <= 0.0f) {
            return target;
        }
        // Configured strength is clamped to at most 0.025 before scaling, so a config value of
        // 0.05 at impulse 1 gives 0.025.
        double strength = Mth.clamp(config.cameraShakeStrength, 0.0f, 0.025f) * impulse;
        // One full wave cycle per phase: x and z trace a circle of radius 0.45 times strength, y
        // swings by 0.25 times strength, and yaw and pitch stay as they are.
        double wave = phaseProgress * Math.PI * 2.0;
        Vec3 offset = new Vec3(
            Math.sin(wave) * strength * 0.45,
            Math.sin(wave + Math.PI / 2.0) * strength * 0.25,
            Math.cos(wave) * strength * 0.45
        );
        return new CameraTarget(target.position().add(offset), target.yaw(), target.pitch());
    }
}
