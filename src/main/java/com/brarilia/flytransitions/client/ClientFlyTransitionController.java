/*
 * Runs the client side of an animated fly transition as a phase machine held in static fields, and
 * turns that state into geometry for the screen overlay. Start, finish and abort packets from the
 * server create, update or tear down a single FlyTransitionState. The per-tick method advances
 * phases from camera pullback through shadow pickup, fade out, waiting for the destination, fade
 * in and drop, to camera return. Along the way it sends ReadyToTeleport once and AnimationComplete
 * when the transition ends or aborts. The render-facing getters read the same state with a partial
 * tick to place the flying shadow, the ground shadow, wind streaks, wind pulses and the fade.
 * Every entry point backs out first while replay suppression is active.
 */
package com.brarilia.flytransitions.client;

import com.brarilia.flytransitions.PokemonFlyTransitions;
import com.brarilia.flytransitions.config.ClientFlyTransitionConfig;
import com.brarilia.flytransitions.config.ConfigManager;
import com.brarilia.flytransitions.network.AbortFlyTransitionPayload;
import com.brarilia.flytransitions.network.AnimationCompletePayload;
import com.brarilia.flytransitions.network.FinishFlyTransitionPayload;
import com.brarilia.flytransitions.network.PFTNetworkBridge;
import com.brarilia.flytransitions.network.ReadyToTeleportPayload;
import com.brarilia.flytransitions.network.StartFlyTransitionPayload;
import com.brarilia.flytransitions.transition.CameraSnapshot;
import com.brarilia.flytransitions.transition.FlyTransitionPhase;
import com.brarilia.flytransitions.transition.FlyTransitionState;
import com.brarilia.flytransitions.transition.FlyTransitionTimings;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;
import java.util.UUID;

import net.minecraft.client.Camera;
import net.minecraft.client.CameraType;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.util.Mth;
import net.minecraft.world.phys.Vec3;

public final class ClientFlyTransitionController {
    private static final double DUPLICATE_START_DISTANCE = 0.05D;
    private static final float DUPLICATE_START_ROTATION_DEGREES = 1.0F;
    /**
     * Wait budget for the destination phase, counted with the state's wait counter. At the
     * standard 20 ticks per second this is eight seconds, after which tickWaitingForDestination
     * aborts.
     */
    private static final int DESTINATION_READY_TIMEOUT_TICKS = 160;

    /**
     * The active transition, or null when none runs. Nearly every method reads it, and the
     * teardown paths are the only places that set it back to null.
     */
    private static FlyTransitionState state;
    /**
     * Set once a matching finish packet arrives, and cleared whenever the transition ends or is
     * torn down.
     */
    private static boolean atDestination;
    /**
     * True while previousHideGui and previousCameraType hold the player's own settings.
     * restoreClientState writes them back and clears this flag, and abortLocal uses it to decide
     * whether anything needs undoing.
     */
    private static boolean clientStateCaptured;
    private static boolean previousHideGui;
    /**
     * Starts as first person so a restore has a defined value. start overwrites it with the
     * player's camera mode.
     */
    private static CameraType previousCameraType = CameraType.FIRST_PERSON;
    /**
     * UUID of the local player while it is hidden during pickup, matched by isLocalPlayerHidden
     * against the entity being rendered.
     */
    private static UUID hiddenPlayerId;

    private ClientFlyTransitionController() {
    }

    /**
     * Begins a transition. It closes any open screen, saves the GUI and camera settings, then
     * forces third-person view with the GUI hidden. It builds the state from the payload, the
     * player's eye camera and a seeded Random.
     */
    public static void start(StartFlyTransitionPayload payload) {
        // During replay the packet is not acted on, and any leftover transition is cleaned up
        // instead.
        if (ReplayCompatibility.shouldIgnoreTransitionPacket("start " + payload.transitionId())) {
            clearForReplaySuppression("start packet during replay");
            return;
        }

        Minecraft minecraft = Minecraft.getInstance();
        LocalPlayer player = minecraft.player;
        if (player == null) {
            return;
        }

        // A repeated start is recognised only by an identical transition id. A start with a
        // different id runs on and replaces the active transition.
        if (state != null && state.transitionId().equals(payload.transitionId())) {
            debugEvent("DUPLICATE_START_PACKET_IGNORED", "transitionId=" + payload.transitionId());
            return;
        }

        // Closes any earlier transition before the settings are captured. That earlier transition
        // is sent its completion packet and has its camera and GUI restored. Without this, the
        // forced third-person camera and hidden GUI would be saved as the player's own settings.
        abortLocal("restarting transition");

        if (minecraft.screen != null) {
            minecraft.setScreen(null);
        }

        previousHideGui = minecraft.options.hideGui;
        previousCameraType = minecraft.options.getCameraType();
        clientStateCaptured = true;

        minecraft.options.setCameraType(CameraType.THIRD_PERSON_BACK);
        minecraft.options.hideGui = true;
        // Skips the next mouse delta so the camera switch does not register as a sudden view turn.
        minecraft.mouseHandler.setIgnoreFirstMove();

        Vec3 eye = player.getEyePosition();
        ClientFlyTransitionConfig config = ConfigManager.client();
        long seed = transitionSeed(player, payload);
        // Draw order on this Random matters: profile selection, camera distance variation, camera
        // angle variation, then shadow speed multiplier. Reordering these calls changes every
        // visual for a given seed.
        Random random = new Random(seed);
        TrajectoryProfile trajectoryProfile = selectTrajectoryProfile(random, config);
        // The three random values are a camera distance variation in [-0.25, 0.25), a camera angle
        // variation in [-5, 5) and a shadow speed multiplier in [0.95, 1.05). An empty profile
        // name stands for no trajectory profile, which currentTrajectoryProfile reads back as
        // null.
        state = new FlyTransitionState(
                payload.transitionId(),
                payload.dimensionId(),
                player.position(),
                payload.destination(),
                payload.yaw(),
                payload.pitch(),
                new CameraSnapshot(eye, player.getViewYRot(1.0F), player.getViewXRot(1.0F)),
                FlyTransitionTimings.from(config),
                nextVariation(random, 0.25F),
                nextVariation(random, 5.0F),
                0.95F + random.nextFloat() * 0.1F,
                trajectoryProfile == null ? "" : trajectoryProfile.name(),
                seed
        );
        // Each transition starts with the player visible and not yet at its destination.
        atDestination = false;
        hiddenPlayerId = null;
        debugPhase(FlyTransitionPhase.START_CAMERA_PULLBACK);
        debugEvent("CLIENT_TRANSITION_STARTED", "transitionId=" + payload.transitionId() + " destination=" + payload.destination());
    }

    /**
     * Records the final destination for the active transition. The wait phase cannot complete
     * without this packet.
     */
    public static void finish(FinishFlyTransitionPayload payload) {
        if (ReplayCompatibility.shouldIgnoreTransitionPacket("finish " + payload.transitionId())) {
            clearForReplaySuppression("finish packet during replay");
            return;
        }

        if (state == null) {
            debugEvent("STALE_PACKET_IGNORED", "finish without active transition transitionId=" + payload.transitionId());
            return;
        }
        if (!state.transitionId().equals(payload.transitionId())) {
            debugEvent("STALE_PACKET_IGNORED", "finish transitionId=" + payload.transitionId() + " active=" + state.transitionId());
            return;
        }

        // The payload's dimension, position and rotation replace those given at start. The chunk
        // readiness check then looks at this destination.
        state.setDestination(payload.dimensionId(), payload.destination(), payload.yaw(), payload.pitch());
        state.setFinishPacketReceived(true);
        atDestination = true;
        debugEvent("FINISH_PACKET_RECEIVED", "transitionId=" + payload.transitionId() + " destination=" + payload.destination());
    }

    /**
     * Aborts the active transition only when the packet's id matches it. Aborts for older or
     * unknown transitions are logged and dropped.
     */
    public static void abort(AbortFlyTransitionPayload payload) {
        if (ReplayCompatibility.shouldIgnoreTransitionPacket("abort " + payload.transitionId())) {
            clearForReplaySuppression("abort packet during replay");
            return;
        }

        if (state == null) {
            debugEvent("STALE_PACKET_IGNORED", "abort without active transition transitionId=" + payload.transitionId());
            return;
        }
        if (!state.transitionId().equals(payload.transitionId())) {
            debugEvent("STALE_PACKET_IGNORED", "abort transitionId=" + payload.transitionId() + " active=" + state.transitionId());
            return;
        }

        abortLocal(payload.reason());
    }

    /**
     * Advances the active transition once per client tick. Death, or falling below the level's
     * minimum build height, aborts it. Each timed phase moves to the next once its tick count
     * reaches its configured duration. The wait phase is handled by tickWaitingForDestination, and
     * camera return ends the transition at the configured cutoff.
     */
    public static void tick() {
        if (ReplayCompatibility.shouldSuppressCftVisuals()) {
            clearForReplaySuppression("replay suppression tick");
            return;
        }

        Minecraft minecraft = Minecraft.getInstance();
        LocalPlayer player = minecraft.player;
        if (state == null || player == null) {
            return;
        }

        if (player.isDeadOrDying()) {
            abortLocal("player died");
            return;
        }
        // A player below the world floor aborts at once instead of running the rest of the
        // animation.
        if (minecraft.level != null && player.getY() < minecraft.level.getMinBuildHeight()) {
            abortLocal("player below world minimum height");
            return;
        }

        // Movement input is cleared on every tick of the transition while the freeze option is on,
        // not only when it begins.
        if (shouldFreezeInput()) {
            InputFreezeHandler.clearMovementInputs(minecraft);
        }

        // The phase counter is advanced before the switch, so each duration check sees this tick's
        // value.
        state.tickPhase();
        switch (state.phase()) {
            case START_CAMERA_PULLBACK -> {
                if (state.phaseTicks() >= state.timings().cameraPullbackTicks()) {
                    setPhase(FlyTransitionPhase.SHADOW_APPROACH_PICKUP);
                }
            }
            case SHADOW_APPROACH_PICKUP -> {
                if (state.phaseTicks() >= state.timings().pickupApproachTicks()) {
                    setPhase(FlyTransitionPhase.PLAYER_PICKUP_HOLD);
                }
            }
            case PLAYER_PICKUP_HOLD -> {
                if (state.phaseTicks() >= state.timings().pickupHoldTicks()) {
                    setPhase(FlyTransitionPhase.SHADOW_EXIT_WITH_PLAYER);
                }
            }
            case SHADOW_EXIT_WITH_PLAYER -> {
                if (state.phaseTicks() >= state.timings().pickupExitTicks()) {
                    setPhase(FlyTransitionPhase.FADE_OUT);
                }
            }
            case FADE_OUT -> {
                // The readyPacketSent guard means at most one ReadyToTeleport per transition, even
                // if FADE_OUT is seen again on a later tick.
                if (!state.readyPacketSent() && state.phaseTicks() >= state.timings().fadeOutTicks()) {
                    sendReadyToTeleport();
                    setPhase(FlyTransitionPhase.WAIT_FOR_DESTINATION_CHUNKS);
                }
            }
            // No fixed duration applies here; the phase ends on destination readiness or on the
            // wait timeout.
            case WAIT_FOR_DESTINATION_CHUNKS -> tickWaitingForDestination(minecraft);
            case FADE_IN -> {
                if (state.phaseTicks() >= state.timings().fadeInTicks()) {
                    setPhase(FlyTransitionPhase.SHADOW_APPROACH_DROP);
                }
            }
            case SHADOW_APPROACH_DROP -> {
                if (state.phaseTicks() >= state.timings().dropApproachTicks()) {
                    setPhase(FlyTransitionPhase.PLAYER_DROP_REVEAL);
                }
            }
            case PLAYER_DROP_REVEAL -> {
                if (state.phaseTicks() >= state.timings().dropRevealTicks()) {
                    setPhase(FlyTransitionPhase.SHADOW_EXIT_AFTER_DROP);
                }
            }
            case SHADOW_EXIT_AFTER_DROP -> {
                if (state.phaseTicks() >= state.timings().dropExitTicks()) {
                    setPhase(FlyTransitionPhase.CAMERA_RETURN);
                }
            }
            // The camera return ends early, at the cutoff fraction. For example, 20 return ticks
            // with a cutoff of 0.80 reaches END at phase tick 16. END is set before end() so the
            // state shows that phase while the completion packet goes out.
            case CAMERA_RETURN -> {
                if (cameraReturnProgress() >= cameraReturnCutoff()) {
                    setPhase(FlyTransitionPhase.END);
                    end();
                }
            }
            default -> {
            }
        }
    }

    public static void renderOverlay(GuiGraphics graphics, float partialTick) {
        if (ReplayCompatibility.shouldSuppressCftVisuals()) {
            return;
        }
        FlyOverlayRenderer.render(graphics, partialTick);
    }

    public static FlyTransitionState getState() {
        return state;
    }

    public static boolean isActive() {
        return state != null;
    }

    public static boolean isTransitionActive() {
        return isActive();
    }

    /**
     * The camera is under transition control in every phase except IDLE, END and ABORT_RECOVERY.
     */
    public static boolean isCameraControlled() {
        return !ReplayCompatibility.shouldSuppressCftVisuals()
                && state != null
                && state.phase() != FlyTransitionPhase.IDLE
                && state.phase() != FlyTransitionPhase.END
                && state.phase() != FlyTransitionPhase.ABORT_RECOVERY;
    }

    /**
     * Input freezing depends only on an active state and the client option, not on the phase.
     */
    public static boolean shouldFreezeInput() {
        return !ReplayCompatibility.shouldSuppressCftVisuals()
                && state != null && ConfigManager.client().freezePlayer;
    }

    public static boolean isInputFrozen() {
        return shouldFreezeInput();
    }

    public static boolean isAtDestination() {
        return atDestination;
    }

    public static boolean shouldHideLocalPlayer() {
        return !ReplayCompatibility.shouldSuppressCftVisuals()
                && state != null && state.playerHidden();
    }

    /**
     * Hides a player only if its UUID is the one recorded when the local player was hidden, so
     * other entities are never affected.
     */
    public static boolean isLocalPlayerHidden(UUID playerId) {
        return shouldHideLocalPlayer() && playerId != null && playerId.equals(hiddenPlayerId);
    }

    public static float getFadeAlpha(float partialTick) {
        if (ReplayCompatibility.shouldSuppressCftVisuals()) {
            return 0.0F;
        }
        if (state == null) {
            return 0.0F;
        }
        return getFadeAlpha(state, partialTick);
    }

    /**
     * Picks the shadow motion for the current phase. Pickup phases use approach, hold and exit
     * curves with drop false; the matching drop phases reuse them with drop true. Other phases
     * return null, meaning no flying shadow.
     */
    public static ShadowState getShadowState(int width, int height, float partialTick) {
        if (ReplayCompatibility.shouldSuppressCftVisuals()) {
            return null;
        }
        if (state == null) {
            return null;
        }

        return switch (state.phase()) {
            case SHADOW_APPROACH_PICKUP -> approachShadow(width, height, partialTick,
                    state.timings().pickupApproachTicks(), false);
            case PLAYER_PICKUP_HOLD -> holdShadow(width, height, partialTick,
                    state.timings().pickupHoldTicks(), false);
            case SHADOW_EXIT_WITH_PLAYER -> exitShadow(width, height, partialTick,
                    state.timings().pickupExitTicks(), false);
            case SHADOW_APPROACH_DROP -> approachShadow(width, height, partialTick,
                    state.timings().dropApproachTicks(), true);
            case PLAYER_DROP_REVEAL -> holdShadow(width, height, partialTick,
                    state.timings().dropRevealTicks(), true);
            case SHADOW_EXIT_AFTER_DROP -> exitShadow(width, height, partialTick,
                    state.timings().dropExitTicks(), true);
            default -> null;
        };
    }

    /**
     * Ground shadow strength rises from 0.12 to 0.82 while the shadow approaches, stays at 1.0
     * under the player in the hold and reveal phases, and falls from 0.82 back to 0.12 on exit.
     */
    public static GroundShadowState getGroundShadowState(int width, int height, float partialTick, ShadowState shadow) {
        if (ReplayCompatibility.shouldSuppressCftVisuals()) {
            return null;
        }
        if (state == null || !ConfigManager.client().enableGroundShadow) {
            return null;
        }

        return switch (state.phase()) {
            case SHADOW_APPROACH_PICKUP -> groundShadow(width, height, partialTick,
                    state.timings().pickupApproachTicks(), 0.12F, 0.82F, shadow, false);
            case PLAYER_PICKUP_HOLD -> groundShadow(width, height, partialTick,
                    state.timings().pickupHoldTicks(), 1.0F, 1.0F, shadow, true);
            case SHADOW_EXIT_WITH_PLAYER -> groundShadow(width, height, partialTick,
                    state.timings().pickupExitTicks(), 0.82F, 0.12F, shadow, false);
            case SHADOW_APPROACH_DROP -> groundShadow(width, height, partialTick,
                    state.timings().dropApproachTicks(), 0.12F, 0.82F, shadow, false);
            case PLAYER_DROP_REVEAL -> groundShadow(width, height, partialTick,
                    state.timings().dropRevealTicks(), 1.0F, 1.0F, shadow, true);
            case SHADOW_EXIT_AFTER_DROP -> groundShadow(width, height, partialTick,
                    state.timings().dropExitTicks(), 0.82F, 0.12F, shadow, false);
            default -> null;
        };
    }

    /**
     * Builds the trail of wind streaks behind a moving shadow in the approach and exit phases.
     * Each streak's placement comes from seededUnit, so it stays the same from frame to frame and
     * varies only with shadow progress.
     */
    public static List<WindStreakState> getWindStreakStates(int width, int height, float partialTick, ShadowState shadow) {
        if (ReplayCompatibility.shouldSuppressCftVisuals()) {
            return List.of();
        }

        ClientFlyTransitionConfig config = ConfigManager.client();
        if (state == null || shadow == null || !config.enableWindStreaks || config.windStreakCount <= 0) {
            return List.of();
        }
        if (state.phase() != FlyTransitionPhase.SHADOW_APPROACH_PICKUP
                && state.phase() != FlyTransitionPhase.SHADOW_EXIT_WITH_PLAYER
                && state.phase() != FlyTransitionPhase.SHADOW_APPROACH_DROP
                && state.phase() != FlyTransitionPhase.SHADOW_EXIT_AFTER_DROP) {
            return List.of();
        }

        // The motion vector is the Bezier tangent carried in ShadowState. A near-zero tangent
        // gives no direction for the streaks, so none are drawn.
        float dx = shadow.motionX();
        float dy = shadow.motionY();
        float motionLength = (float) Math.sqrt(dx * dx + dy * dy);
        if (motionLength < 0.001F) {
            return List.of();
        }

        float windStrength = Mth.clamp(shadow.windStrength(), 0.0F, 1.0F);
        if (windStrength <= 0.015F) {
            return List.of();
        }

        // Sine envelope over the phase, so opacity ranges from 0.65 at the ends to 1.0 mid-phase.
        // For example, with streak opacity 0.5, wind 0.6, progress 0.5 and shadow opacity 0.8, the
        // base is 0.5 × 0.6 × 1.0 × 0.8 = 0.24.
        float phaseEnvelope = (float) Math.sin(Mth.clamp(shadow.progress(), 0.0F, 1.0F) * Math.PI);
        float opacityBase = Mth.clamp(config.windStreakOpacity, 0.0F, 1.0F)
                * windStrength
                * (0.65F + phaseEnvelope * 0.35F)
                * Mth.clamp(shadow.opacity(), 0.0F, 1.0F);
        if (opacityBase <= 0.005F) {
            return List.of();
        }

        // Unit direction of motion plus its perpendicular, the direction rotated by 90 degrees,
        // used to spread streaks to either side of the trail.
        float dirX = dx / motionLength;
        float dirY = dy / motionLength;
        float normalX = -dirY;
        float normalY = dirX;
        float baseRotation = (float) Math.toDegrees(Math.atan2(dirY, dirX));
        // Streak count scales with wind strength from 25% to 100% of the configured count, is at
        // least 1 and is capped at 24. For example, 10 configured streaks at strength 0.5 gives
        // round(10 × 0.625) = 6.
        int countForVelocity = Math.max(1,
                Math.round(config.windStreakCount * Mth.lerp(windStrength, 0.25F, 1.0F)));
        int count = Math.min(24, countForVelocity);
        float speed = Math.max(0.05F, config.windStreakSpeed) * Mth.lerp(windStrength, 0.55F, 1.35F);
        List<WindStreakState> streaks = new ArrayList<>(count);

        // Each streak draws five seeded values with salts i*5+1 to i*5+5, so no two streaks share
        // a salt.
        for (int i = 0; i < count; i++) {
            float offset = seededUnit(i * 5 + 1);
            float lateral = seededUnit(i * 5 + 2) * 2.0F - 1.0F;
            float lengthJitter = seededUnit(i * 5 + 3);
            float curve = seededUnit(i * 5 + 4) * 2.0F - 1.0F;
            // Each streak's progress loops through [0, 1) faster than the shadow's, offset per
            // streak. For example, at speed 0.95 it advances 1.6 + 1.33 = 2.93 times as fast, and
            // the floor subtraction keeps only the fraction.
            float localProgress = shadow.progress() * (1.6F + speed * 1.4F) + offset;
            localProgress -= (float) Math.floor(localProgress);
            float localFade = (float) Math.sin(localProgress * Math.PI);
            // Distance behind the shadow shrinks as a streak's loop advances. For example, with
            // size 96, offset 0.5, loop 0.25 and wind 0.5, it is 96 × 0.37 + 0.75 × 96 × 0.91 ≈
            // 101 pixels.
            float behindDistance = shadow.size() * (0.24F + offset * 0.26F)
                    + (1.0F - localProgress) * shadow.size() * Mth.lerp(windStrength, 0.62F, 1.2F);
            float sideOffset = lateral * shadow.size() * 0.52F;
            float centerX = shadow.centerX() - dirX * behindDistance + normalX * sideOffset;
            float centerY = shadow.centerY() - dirY * behindDistance + normalY * sideOffset;
            float length = shadow.size() * (0.22F + lengthJitter * 0.30F) * Mth.lerp(windStrength, 0.55F, 1.25F);
            float thickness = 1.0F + seededUnit(i * 5 + 5) * 1.2F;
            float opacity = opacityBase * localFade * (0.58F + lengthJitter * 0.42F);
            float rotation = baseRotation + lateral * 7.0F;
            streaks.add(new WindStreakState(centerX, centerY, length, thickness, opacity,
                    rotation, curve * 10.0F));
        }
        return streaks;
    }

    /**
     * Draws up to three expanding elliptical rings at the player during the pickup hold and the
     * drop reveal. They run for the configured pulse duration, after which the list is empty for
     * the rest of the phase.
     */
    public static List<WindPulseState> getWindPulseStates(int width, int height, float partialTick, ShadowState shadow) {
        if (ReplayCompatibility.shouldSuppressCftVisuals()) {
            return List.of();
        }

        ClientFlyTransitionConfig config = ConfigManager.client();
        if (state == null || !config.enableWindPulse) {
            return List.of();
        }
        if (state.phase() != FlyTransitionPhase.PLAYER_PICKUP_HOLD
                && state.phase() != FlyTransitionPhase.PLAYER_DROP_REVEAL) {
            return List.of();
        }

        // A duration of at least 1 keeps the division defined when the config holds zero or a
        // negative value.
        int duration = Math.max(1, config.windPulseDurationTicks);
        float progress = Mth.clamp((state.phaseTicks() + partialTick) / duration, 0.0F, 1.0F);
        if (progress >= 1.0F) {
            return List.of();
        }

        // Without a shadow the pulse falls back to strength 0.12; otherwise wind strength is
        // capped at 0.2, the highest value the hold phases produce.
        float pulseStrength = shadow == null ? 0.12F : Mth.clamp(shadow.windStrength(), 0.0F, 0.2F);
        if (pulseStrength <= 0.01F) {
            return List.of();
        }

        ScreenPoint target = getPlayerScreenTarget(width, height, partialTick);
        List<WindPulseState> pulses = new ArrayList<>(3);
        // Each ring starts 0.14 of the duration after the one before and is 18% fainter. For
        // example, at progress 0.3 the first ring has fade 0.7 × 0.804 ≈ 0.56 and radius 18 + 0.3
        // × 58 = 35.4. Rings that have not started keep radius 18 + i*5 with fade 0.72.
        for (int i = 0; i < 3; i++) {
            float rawProgress = progress - i * 0.14F;
            float pulseProgress = Mth.clamp(rawProgress, 0.0F, 1.0F);
            float fade = (1.0F - pulseProgress) * (0.72F + pulseProgress * 0.28F);
            float opacity = Mth.clamp(config.windPulseOpacity, 0.0F, 1.0F) * pulseStrength * fade * (1.0F - i * 0.18F);
            if (opacity <= 0.004F) {
                continue;
            }
            float radiusX = 18.0F + pulseProgress * 58.0F + i * 5.0F;
            float radiusY = radiusX * 0.42F;
            pulses.add(new WindPulseState(target.x(), target.y() + 10.0F, radiusX, radiusY, opacity, i * 8.0F));
        }
        return pulses;
    }

    public static boolean hasSentReadyToTeleport() {
        return state != null && state.readyPacketSent();
    }

    public static void onDisconnect() {
        abortLocal("disconnect");
    }

    /**
     * Counts wait ticks separately from phase ticks. It moves to FADE_IN once the finish packet is
     * in and ChunkWaitHandler reports the destination ready in the current level. A missing level
     * counts as not ready.
     */
    private static void tickWaitingForDestination(Minecraft minecraft) {
        state.tickWait();

        boolean ready = minecraft.level != null
                && state.finishPacketReceived()
                && ChunkWaitHandler.isReady(minecraft.level, state.destinationDimensionId(), state.destinationPosition());
        // The timeout is checked before readiness, so on the 160th wait tick the transition aborts
        // even if the chunks became ready on that same tick.
        boolean timedOut = state.waitTicks() >= DESTINATION_READY_TIMEOUT_TICKS;

        if (timedOut) {
            // The abort reason tells apart a finish packet that never came from chunks that never
            // became ready.
            abortLocal(state.finishPacketReceived() ? "destination readiness timeout" : "finish packet timeout");
        } else if (state.finishPacketReceived() && ready) {
            debugEvent("DESTINATION_READY", "chunks loaded transitionId=" + state.transitionId());
            setPhase(FlyTransitionPhase.FADE_IN);
        }
    }

    /**
     * Repeated calls with the current phase do nothing, so sounds and hiding fire once per phase
     * entry. The null check also covers sendReadyToTeleport clearing the state just before tick
     * calls this.
     */
    private static void setPhase(FlyTransitionPhase phase) {
        if (state == null || state.phase() == phase) {
            return;
        }

        state.setPhase(phase);
        debugPhase(phase);
        switch (phase) {
            case SHADOW_APPROACH_PICKUP -> playSound("fly_shadow_enter");
            case PLAYER_PICKUP_HOLD -> {
                // The player is hidden on entering pickup hold and shown again on entering drop
                // reveal; setLocalPlayerHidden makes no other change.
                setLocalPlayerHidden(true);
                playSound("fly_pickup");
            }
            case FADE_OUT -> playSound("fly_fade");
            case SHADOW_APPROACH_DROP -> playSound("fly_shadow_return");
            case PLAYER_DROP_REVEAL -> {
                setLocalPlayerHidden(false);
                playSound("fly_drop");
            }
            default -> {
            }
        }
    }

    /**
     * Under replay suppression nothing is sent and the transition is cleared, so tick's following
     * setPhase call returns at once.
     */
    private static void sendReadyToTeleport() {
        if (ReplayCompatibility.shouldSuppressCftVisuals()) {
            clearForReplaySuppression("ready packet suppressed during replay");
            return;
        }

        // The flag is set before sending so FADE_OUT cannot send a second packet, whatever the
        // send does.
        state.setReadyPacketSent(true);
        PFTNetworkBridge.sendToServer(new ReadyToTeleportPayload(state.transitionId()));
        debugEvent("READY_TO_TELEPORT_SENT", "transitionId=" + state.transitionId());
    }

    /**
     * With hidePlayerDuringPickup off, a request to hide turns into a request to show. The UUID is
     * recorded only while hidden and a player exists.
     */
    private static void setLocalPlayerHidden(boolean hidden) {
        if (!ConfigManager.client().hidePlayerDuringPickup) {
            hidden = false;
        }
        state.setPlayerHidden(hidden);
        LocalPlayer player = Minecraft.getInstance().player;
        hiddenPlayerId = hidden && player != null ? player.getUUID() : null;
    }

    /**
     * Normal completion. The packet goes out first because sendAnimationComplete needs the state
     * to read the transition id; the settings are restored and then the fields are cleared.
     */
    private static void end() {
        sendAnimationComplete();
        restoreClientState();
        state = null;
        atDestination = false;
    }

    /**
     * Shared teardown for aborts, disconnects and restarts. It does nothing when there is no
     * state, no saved settings and no hidden player. Otherwise it marks ABORT_RECOVERY, sends
     * AnimationComplete for the active id and restores the camera, GUI and input before clearing
     * the fields.
     */
    private static void abortLocal(String reason) {
        if (state == null && !clientStateCaptured && hiddenPlayerId == null) {
            return;
        }

        if (state != null) {
            state.setPhase(FlyTransitionPhase.ABORT_RECOVERY);
        }

        debugAbort(reason);
        sendAnimationComplete();
        restoreClientState();
        state = null;
        atDestination = false;
    }

    /**
     * Teardown used while replay suppression is on. Like abortLocal, it sends AnimationComplete
     * while a state exists and then clears the state, the hidden player, the destination flag and
     * the saved-settings flag, and releases movement input.
     */
    public static void clearForReplaySuppression(String reason) {
        if (state == null && !clientStateCaptured && hiddenPlayerId == null) {
            return;
        }

        if (state != null) {
            state.setPhase(FlyTransitionPhase.ABORT_RECOVERY);
        }
        debugEvent("REPLAY_SUPPRESSION_CLEANUP", reason);
        sendAnimationComplete();
        hiddenPlayerId = null;
        state = null;
        atDestination = false;
        clientStateCaptured = false;
        InputFreezeHandler.clearMovementInputs(Minecraft.getInstance());
    }

    /**
     * Does nothing without a state, so callers must invoke it before setting the state to null.
     */
    private static void sendAnimationComplete() {
        if (state == null) {
            return;
        }

        PFTNetworkBridge.sendToServer(new AnimationCompletePayload(state.transitionId()));
        debugEvent("ANIMATION_COMPLETE_SENT", "transitionId=" + state.transitionId());
    }

    /**
     * Writes back the camera type and GUI visibility saved by start, again skips the next mouse
     * delta after the camera change and clears movement input.
     */
    private static void restoreClientState() {
        Minecraft minecraft = Minecraft.getInstance();
        hiddenPlayerId = null;
        minecraft.options.setCameraType(previousCameraType);
        minecraft.options.hideGui = previousHideGui;
        minecraft.mouseHandler.setIgnoreFirstMove();
        InputFreezeHandler.clearMovementInputs(minecraft);
        clientStateCaptured = false;
        debugEvent("CAMERA_RESTORED", "");
    }

    /**
     * Moves the shadow from an off-screen start towards the player along a quadratic Bezier, eased
     * out so it slows on arrival. It grows from 0.78 to 1.08 times base size and from 45% to full
     * opacity. The point one tick earlier gives the velocity that drives wind strength.
     */
    private static ShadowState approachShadow(int width, int height, float partialTick, int durationTicks, boolean drop) {
        ClientFlyTransitionConfig config = ConfigManager.client();
        float progress = shadowProgress(durationTicks, partialTick);
        float previousProgress = previousShadowProgress(durationTicks, partialTick);
        float eased = TransitionEasing.easeOutCubic(progress);
        float previousEased = TransitionEasing.easeOutCubic(previousProgress);
        float size = baseShadowSize(config);
        ScreenPoint target = getFlyingShadowTarget(width, height, partialTick, config);
        TrajectoryProfile profile = currentTrajectoryProfile();
        ScreenPoint start = drop ? dropStartPoint(width, height, size) : pickupStartPoint(width, height, size);
        ScreenPoint control = approachControl(start, target, height);
        // A profile replaces the directional start and control points with its anchors. Any
        // runtime failure while resolving them restores the directional defaults.
        if (profile != null) {
            try {
                start = (drop ? profile.dropStart : profile.pickupStart).resolve(width, height, size);
                control = (drop ? profile.dropControl : profile.pickupControl).resolve(width, height, size);
            } catch (RuntimeException ignored) {
                start = drop ? dropStartPoint(width, height, size) : pickupStartPoint(width, height, size);
                control = approachControl(start, target, height);
            }
        }
        // If the curve still yields a non-finite point, it is rebuilt from the directional
        // defaults. The profile is dropped so its rotation bias no longer applies.
        ScreenPoint point = safeQuadraticBezier(start, control, target, eased);
        if (!isValid(point)) {
            start = drop ? dropStartPoint(width, height, size) : pickupStartPoint(width, height, size);
            control = approachControl(start, target, height);
            point = quadraticBezier(start, control, target, eased);
            profile = null;
        }
        // The tangent is not normalised; it becomes the motion vector the wind streaks read for
        // direction.
        ScreenPoint tangent = quadraticBezierTangent(start, control, target, eased);
        float motionAmount = shadowLifePulse(progress);
        float previousMotionAmount = shadowLifePulse(previousProgress);
        // The previous point follows the same curve at the previous eased progress. If it is not
        // finite the current point is used, giving zero velocity.
        ScreenPoint previous = safeQuadraticBezier(start, control, target, previousEased);
        if (!isValid(previous)) {
            previous = point;
        }
        // Both points get the same life-pulse vertical offset, up to 4 pixels, so the bob adds to
        // the measured velocity.
        previous = new ScreenPoint(previous.x(), previous.y() + previousMotionAmount * 4.0F);
        point = new ScreenPoint(point.x(), point.y() + motionAmount * 4.0F);
        float currentSize = size * Mth.lerp(eased, 0.78F, 1.08F) * (1.0F + motionAmount * 0.03F);
        float opacity = config.shadowOpacity * Mth.lerp(eased, 0.45F, 1.0F);
        float rotation = Mth.lerp(eased, drop ? 5.0F : -7.0F, drop ? -1.0F : 2.0F) + motionAmount * 2.0F
                + rotationBias(profile, drop);
        return shadowState(shadowTexture(config), point, previous, target, progress, currentSize,
                Mth.clamp(opacity, 0.0F, 1.0F), rotation, tangent, false);
    }

    /**
     * Keeps the shadow over the player while it bobs once: sin(progress·π) lifts it up to 6 pixels
     * at mid-phase. Size and rotation differ between pickup and drop, and the profile's rotation
     * bias is scaled by 0.45.
     */
    private static ShadowState holdShadow(int width, int height, float partialTick, int durationTicks, boolean drop) {
        ClientFlyTransitionConfig config = ConfigManager.client();
        float progress = phaseProgress(durationTicks, partialTick);
        // The previous progress is a plain linear fraction, with no shadow speed shaping, matching
        // the hold phase's own progress.
        float previousProgress = Mth.clamp((state.phaseTicks() + partialTick - 1.0F) / durationTicks, 0.0F, 1.0F);
        float bob = (float) Math.sin(progress * Math.PI);
        float previousBob = (float) Math.sin(previousProgress * Math.PI);
        float motionAmount = shadowLifePulse(progress);
        float previousMotionAmount = shadowLifePulse(previousProgress);
        float size = baseShadowSize(config);
        ScreenPoint target = getFlyingShadowTarget(width, height, partialTick, config);
        ScreenPoint previous = new ScreenPoint(target.x(), target.y() - previousBob * 6.0F + previousMotionAmount * 4.0F);
        ScreenPoint center = new ScreenPoint(target.x(), target.y() - bob * 6.0F + motionAmount * 4.0F);
        size *= drop ? Mth.lerp(bob, 1.02F, 1.08F) : Mth.lerp(bob, 1.08F, 1.12F);
        size *= 1.0F + motionAmount * 0.03F;
        float opacity = config.shadowOpacity * (0.94F + bob * 0.06F);
        TrajectoryProfile profile = currentTrajectoryProfile();
        float rotation = (drop ? -1.0F : 2.0F) + bob * (drop ? -2.0F : 2.0F) + motionAmount * 2.0F
                + rotationBias(profile, drop) * 0.45F;
        // A small fixed tangent stands in for motion, and bobbing true caps wind strength at 0.2
        // in computeWindStrength.
        return shadowState(shadowTexture(config), center, previous, target, progress, size,
                Mth.clamp(opacity, 0.0F, 1.0F), rotation, new ScreenPoint(drop ? -0.2F : 0.2F, -0.08F), true);
    }

    /**
     * Carries the shadow away from the player to an off-screen exit, eased in so it speeds up as
     * it leaves. It shrinks from 1.08 to 0.72 times base size and fades to 38%. Distance is
     * measured from the start at the player, so it grows as the shadow departs.
     */
    private static ShadowState exitShadow(int width, int height, float partialTick, int durationTicks, boolean drop) {
        ClientFlyTransitionConfig config = ConfigManager.client();
        float progress = shadowProgress(durationTicks, partialTick);
        float previousProgress = previousShadowProgress(durationTicks, partialTick);
        float eased = TransitionEasing.easeInCubic(progress);
        float previousEased = TransitionEasing.easeInCubic(previousProgress);
        float size = baseShadowSize(config);
        ScreenPoint start = getFlyingShadowTarget(width, height, partialTick, config);
        TrajectoryProfile profile = currentTrajectoryProfile();
        ScreenPoint end = drop ? dropExitPoint(width, height, size) : pickupExitPoint(width, height, size);
        ScreenPoint control = exitControl(start, end, height);
        // A profile supplies only the exit point; the control point is always derived by
        // exitControl from the start and the end.
        if (profile != null) {
            try {
                end = (drop ? profile.dropExit : profile.pickupExit).resolve(width, height, size);
                control = exitControl(start, end, height);
            } catch (RuntimeException ignored) {
                end = drop ? dropExitPoint(width, height, size) : pickupExitPoint(width, height, size);
                control = exitControl(start, end, height);
            }
        }
        ScreenPoint point = safeQuadraticBezier(start, control, end, eased);
        if (!isValid(point)) {
            end = drop ? dropExitPoint(width, height, size) : pickupExitPoint(width, height, size);
            control = exitControl(start, end, height);
            point = quadraticBezier(start, control, end, eased);
            profile = null;
        }
        ScreenPoint tangent = quadraticBezierTangent(start, control, end, eased);
        float motionAmount = shadowLifePulse(progress);
        float previousMotionAmount = shadowLifePulse(previousProgress);
        ScreenPoint previous = safeQuadraticBezier(start, control, end, previousEased);
        if (!isValid(previous)) {
            previous = point;
        }
        previous = new ScreenPoint(previous.x(), previous.y() + previousMotionAmount * 4.0F);
        point = new ScreenPoint(point.x(), point.y() + motionAmount * 4.0F);
        float currentSize = size * Mth.lerp(eased, 1.08F, 0.72F) * (1.0F + motionAmount * 0.03F);
        float opacity = config.shadowOpacity * Mth.lerp(eased, 1.0F, 0.38F);
        float rotation = Mth.lerp(eased, drop ? -1.0F : 2.0F, drop ? -10.0F : 9.0F) + motionAmount * 2.0F
                + rotationBias(profile, drop);
        return shadowState(shadowTexture(config), point, previous, start, progress, currentSize,
                Mth.clamp(opacity, 0.0F, 1.0F), rotation, tangent, false);
    }

    /**
     * Places the oval ground shadow. Strength is interpolated over the eased phase, and opacity is
     * capped at 0.22 times strength. For example, at the start of an approach strength is 0.12,
     * the size multiplier is 0.516 and width is 74 × 0.516 ≈ 38 pixels at scale 1.
     */
    private static GroundShadowState groundShadow(int width, int height, float partialTick, int durationTicks,
                                                  float fromStrength, float toStrength, ShadowState shadow,
                                                  boolean atPlayer) {
        ClientFlyTransitionConfig config = ConfigManager.client();
        float progress = TransitionEasing.easeInOutCubic(phaseProgress(durationTicks, partialTick));
        float strength = Mth.lerp(progress, fromStrength, toStrength);
        if (strength <= 0.01F) {
            return null;
        }

        ScreenPoint player = getPlayerScreenTarget(width, height, partialTick);
        float sizeX = 74.0F * Math.max(0.1F, config.groundShadowScale);
        // Under the player the oval is fixed at 1.12 times size; elsewhere it scales with strength
        // between 0.45 and 1.0.
        float sizeMultiplier = atPlayer ? 1.12F : Mth.lerp(strength, 0.45F, 1.0F);
        sizeX *= sizeMultiplier;
        float sizeY = sizeX * 0.36F;
        float opacity = Mth.clamp(Math.min(config.groundShadowOpacity, 0.22F) * strength, 0.0F, 1.0F);
        float y = player.y() + sizeY * 0.85F;
        float x = player.x();
        // Away from the player the oval follows the flying shadow, set 18 to 28 pixels lower by
        // its size multiplier, for example 23.2 pixels at multiplier 0.516.
        if (!atPlayer && isValid(shadow)) {
            x = shadow.centerX();
            y = shadow.centerY() + Mth.lerp(sizeMultiplier, 18.0F, 28.0F);
        }
        return new GroundShadowState(x, y, sizeX, sizeY, opacity);
    }

    /**
     * The screen darkens with ease-in over FADE_OUT, stays fully dark while waiting for the
     * destination and clears with ease-out over FADE_IN. Every other phase gives zero.
     */
    private static float getFadeAlpha(FlyTransitionState state, float partialTick) {
        return switch (state.phase()) {
            case FADE_OUT -> TransitionEasing.easeInCubic(phaseProgress(state.timings().fadeOutTicks(), partialTick));
            case WAIT_FOR_DESTINATION_CHUNKS -> 1.0F;
            case FADE_IN -> 1.0F - TransitionEasing.easeOutCubic(phaseProgress(state.timings().fadeInTicks(), partialTick));
            default -> 0.0F;
        };
    }

    /**
     * Uses whole ticks without a partial tick, since tick compares it against the cutoff once per
     * tick.
     */
    private static float cameraReturnProgress() {
        return Mth.clamp((float) state.phaseTicks() / state.timings().cameraReturnTicks(), 0.0F, 1.0F);
    }

    /**
     * The configured cutoff is held between 0.65 and 0.90, so the camera return always ends before
     * its full duration.
     */
    public static float cameraReturnCutoff() {
        return Mth.clamp(ConfigManager.client().cameraReturnCutoff, 0.65F, 0.90F);
    }

    /**
     * Fraction of the current phase elapsed, including the partial tick and clamped to [0, 1].
     */
    private static float phaseProgress(int durationTicks, float partialTick) {
        return Mth.clamp((state.phaseTicks() + partialTick) / durationTicks, 0.0F, 1.0F);
    }

    private static float shadowProgress(int durationTicks, float partialTick) {
        float progress = phaseProgress(durationTicks, partialTick);
        return shadowProgressAt(progress);
    }

    private static float previousShadowProgress(int durationTicks, float partialTick) {
        float progress = Mth.clamp((state.phaseTicks() + partialTick - 1.0F) / durationTicks, 0.0F, 1.0F);
        return shadowProgressAt(progress);
    }

    /**
     * Reshapes progress as progress^(1/speed), where speed combines the config value, the
     * per-transition multiplier and the profile multiplier. A speed above 1 runs ahead early: at
     * 1.06, progress 0.5 becomes about 0.52. The 0.05 floor keeps the exponent at 20 or less.
     */
    private static float shadowProgressAt(float progress) {
        float speed = Math.max(0.05F, ConfigManager.client().shadowSpeed * state.shadowSpeedMultiplier() * trajectorySpeedMultiplier());
        return Mth.clamp((float) Math.pow(progress, 1.0F / speed), 0.0F, 1.0F);
    }

    private static float baseShadowSize(ClientFlyTransitionConfig config) {
        return 96.0F * Math.max(0.1F, config.shadowScale);
    }

    /**
     * Collects the shadow values the renderer reads. Velocity is the pixel distance to the
     * previous point, and distance to target is normalised against 3.5 times the size, with a
     * floor of 1 pixel.
     */
    private static ShadowState shadowState(ResourceLocation texture, ScreenPoint point, ScreenPoint previous,
                                           ScreenPoint target, float progress, float size, float opacity,
                                           float rotation, ScreenPoint tangent, boolean bobbing) {
        float velocity = distance(point, previous);
        float distance = distance(point, target);
        float normalizedDistance = Mth.clamp(distance / Math.max(1.0F, size * 3.5F), 0.0F, 1.0F);
        float windStrength = computeWindStrength(state.phase(), progress, velocity, size, normalizedDistance, bobbing);
        return new ShadowState(texture, point.x(), point.y(), size, opacity, rotation,
                tangent.x(), tangent.y(), previous.x(), previous.y(), progress, velocity,
                distance, normalizedDistance, windStrength);
    }

    /**
     * Wind strength in [0, 1] by phase. Approaches peak as the shadow nears the player, exits grow
     * as it moves away, and the hold phases are limited to 0.2. For example, an approach at
     * progress 0.5, 20 px velocity, size 96 and distance 0.4 gives about 0.5 × 0.74 × 0.86 ≈ 0.32.
     */
    private static float computeWindStrength(FlyTransitionPhase phase, float progress, float velocity, float size,
                                             float normalizedDistance, boolean bobbing) {
        // Velocity maps smoothly from 1 pixel per tick to the larger of 10 pixels and 36% of size,
        // which is 34.56 at size 96. The motion factor thus spans 0.35 to 1.0.
        float motion = smoothStep(1.0F, Math.max(10.0F, size * 0.36F), velocity);
        float motionFactor = 0.35F + motion * 0.65F;
        float base = 0.0F;

        switch (phase) {
            case SHADOW_APPROACH_PICKUP, SHADOW_APPROACH_DROP -> {
                float approachBand = smoothStep(0.15F, 0.85F, progress);
                float closeBoost = 1.0F - normalizedDistance;
                base = approachBand * motionFactor * (0.65F + closeBoost * 0.35F);
            }
            case PLAYER_PICKUP_HOLD, PLAYER_DROP_REVEAL -> base = bobbing ? Math.min(0.20F, motionFactor * 0.20F) : 0.0F;
            case SHADOW_EXIT_WITH_PLAYER, SHADOW_EXIT_AFTER_DROP -> {
                float departureBand = smoothStep(0.20F, 0.90F, progress);
                float awayBoost = normalizedDistance;
                base = departureBand * motionFactor * (0.65F + awayBoost * 0.35F);
                // Right after leaving the player, wind is capped at 0.15 so streaks build up
                // gradually.
                if (progress < 0.20F) {
                    base = Math.min(base, 0.15F);
                }
            }
            default -> base = 0.0F;
        }
        return Mth.clamp(base, 0.0F, 1.0F);
    }

    private static float distance(ScreenPoint a, ScreenPoint b) {
        if (!isValid(a) || !isValid(b)) {
            return 0.0F;
        }
        float dx = a.x() - b.x();
        float dy = a.y() - b.y();
        return (float) Math.sqrt(dx * dx + dy * dy);
    }

    /**
     * Hermite smoothstep, with the edge gap kept at least 0.0001 so equal edges do not divide by
     * zero.
     */
    private static float smoothStep(float edge0, float edge1, float value) {
        float t = Mth.clamp((value - edge0) / Math.max(0.0001F, edge1 - edge0), 0.0F, 1.0F);
        return t * t * (3.0F - 2.0F * t);
    }

    /**
     * The flying shadow aims at the player point moved vertically by the configured texture
     * offset.
     */
    private static ScreenPoint getFlyingShadowTarget(int width, int height, float partialTick, ClientFlyTransitionConfig config) {
        ScreenPoint target = getPlayerScreenTarget(width, height, partialTick);
        return new ScreenPoint(target.x(), target.y() + config.shadowTextureYOffset);
    }

    /**
     * Projects a point at 55% of the player's height into screen pixels with the main camera's
     * position and rotation. It falls back to a fixed point near screen centre when the player or
     * renderer is missing, the point is behind or near the camera, the result lands more than 35%
     * beyond any edge, or a runtime error occurs.
     */
    private static ScreenPoint getPlayerScreenTarget(int width, int height, float partialTick) {
        ScreenPoint fallback = playerTargetPoint(width, height);
        Minecraft minecraft = Minecraft.getInstance();
        if (minecraft.player == null || minecraft.gameRenderer == null) {
            return fallback;
        }

        try {
            Vec3 targetPos = minecraft.player.getPosition(partialTick).add(0.0D, minecraft.player.getBbHeight() * 0.55D, 0.0D);
            Camera camera = minecraft.gameRenderer.getMainCamera();
            Vec3 relative = targetPos.subtract(camera.getPosition());

            double yaw = Math.toRadians(camera.getYRot());
            double pitch = Math.toRadians(camera.getXRot());
            double cosYaw = Math.cos(yaw);
            double sinYaw = Math.sin(yaw);
            double cosPitch = Math.cos(pitch);
            double sinPitch = Math.sin(pitch);

            // Forward, right and up vectors are built from the camera's yaw and pitch in degrees.
            // Up is the cross product of right and forward.
            Vec3 forward = new Vec3(-sinYaw * cosPitch, -sinPitch, cosYaw * cosPitch);
            Vec3 right = new Vec3(-cosYaw, 0.0D, -sinYaw);
            Vec3 up = right.cross(forward);

            double depth = relative.dot(forward);
            // A depth of 0.1 or less means the point is behind or almost at the camera, where the
            // projection would divide by near zero or flip.
            if (depth <= 0.1D) {
                return fallback;
            }

            // The field-of-view option, clamped to 30–110 degrees, is used as the vertical angle;
            // the horizontal extent scales it by the aspect ratio.
            double verticalFov = Math.toRadians(Mth.clamp(minecraft.options.fov().get(), 30, 110));
            double tanHalfV = Math.tan(verticalFov * 0.5D);
            double aspect = (double) width / (double) Math.max(1, height);

            double screenX = width * 0.5D + (relative.dot(right) / (depth * tanHalfV * aspect)) * width * 0.5D;
            double screenY = height * 0.5D - (relative.dot(up) / (depth * tanHalfV)) * height * 0.5D;

            if (screenX < -width * 0.35D || screenX > width * 1.35D || screenY < -height * 0.35D || screenY > height * 1.35D) {
                return fallback;
            }
            return new ScreenPoint((float) screenX, (float) screenY);
        } catch (RuntimeException ignored) {
            return fallback;
        }
    }

    /**
     * Default target at horizontal centre and 56% of screen height.
     */
    private static ScreenPoint playerTargetPoint(int width, int height) {
        return new ScreenPoint(width * 0.5F, height * 0.56F);
    }

    /**
     * One full sine cycle over the phase, from −1 to 1, or zero when the life-motion option is
     * off.
     */
    private static float shadowLifePulse(float progress) {
        if (!ConfigManager.client().enableShadowLifeMotion) {
            return 0.0F;
        }
        return (float) Math.sin(progress * Math.PI * 2.0D);
    }

    /**
     * Start and end points for the configured direction, placed one shadow size beyond the edges.
     * Unknown or missing direction values use the default branch, which enters from the left.
     */
    private static ScreenPoint pickupStartPoint(int width, int height, float size) {
        return switch (shadowDirection()) {
            case "right_to_left" -> new ScreenPoint(width + size, height * 0.34F);
            case "top_left_to_center" -> new ScreenPoint(-size, -size);
            case "top_right_to_center" -> new ScreenPoint(width + size, -size);
            default -> new ScreenPoint(-size, height * 0.34F);
        };
    }

    private static ScreenPoint pickupExitPoint(int width, int height, float size) {
        return switch (shadowDirection()) {
            case "right_to_left" -> new ScreenPoint(-size, height * 0.16F);
            case "top_left_to_center" -> new ScreenPoint(width + size, -size);
            case "top_right_to_center" -> new ScreenPoint(-size, -size);
            default -> new ScreenPoint(width + size, height * 0.16F);
        };
    }

    private static ScreenPoint dropStartPoint(int width, int height, float size) {
        return switch (shadowDirection()) {
            case "right_to_left" -> new ScreenPoint(-size, height * 0.22F);
            case "top_left_to_center" -> new ScreenPoint(width + size, -size);
            case "top_right_to_center" -> new ScreenPoint(-size, -size);
            default -> new ScreenPoint(width + size, height * 0.22F);
        };
    }

    private static ScreenPoint dropExitPoint(int width, int height, float size) {
        return switch (shadowDirection()) {
            case "right_to_left" -> new ScreenPoint(width + size, height * 0.28F);
            case "top_left_to_center" -> new ScreenPoint(-size, -size);
            case "top_right_to_center" -> new ScreenPoint(width + size, -size);
            default -> new ScreenPoint(-size, height * 0.28F);
        };
    }

    /**
     * Control point midway across and 24% of screen height above the higher endpoint, so the
     * approach arcs upward. exitControl uses 18% for the exit.
     */
    private static ScreenPoint approachControl(ScreenPoint start, ScreenPoint target, int height) {
        return new ScreenPoint((start.x() + target.x()) * 0.5F, Math.min(start.y(), target.y()) - height * 0.24F);
    }

    private static ScreenPoint exitControl(ScreenPoint target, ScreenPoint end, int height) {
        return new ScreenPoint((target.x() + end.x()) * 0.5F, Math.min(target.y(), end.y()) - height * 0.18F);
    }

    /**
     * Standard quadratic Bezier: (1−t)²·start + 2(1−t)t·control + t²·end for each axis.
     */
    private static ScreenPoint quadraticBezier(ScreenPoint start, ScreenPoint control, ScreenPoint end, float progress) {
        float inverse = 1.0F - progress;
        float x = inverse * inverse * start.x() + 2.0F * inverse * progress * control.x() + progress * progress * end.x();
        float y = inverse * inverse * start.y() + 2.0F * inverse * progress * control.y() + progress * progress * end.y();
        return new ScreenPoint(x, y);
    }

    /**
     * Returns a NaN point instead of computing with any non-finite input. Callers detect it with
     * isValid and fall back to the default path.
     */
    private static ScreenPoint safeQuadraticBezier(ScreenPoint start, ScreenPoint control, ScreenPoint end, float progress) {
        if (!isValid(start) || !isValid(control) || !isValid(end) || !Float.isFinite(progress)) {
            return new ScreenPoint(Float.NaN, Float.NaN);
        }
        return quadraticBezier(start, control, end, progress);
    }

    /**
     * Derivative of the quadratic curve at t, a direction and speed that is not normalised.
     */
    private static ScreenPoint quadraticBezierTangent(ScreenPoint start, ScreenPoint control, ScreenPoint end, float progress) {
        float inverse = 1.0F - progress;
        float tx = 2.0F * inverse * (control.x() - start.x()) + 2.0F * progress * (end.x() - control.x());
        float ty = 2.0F * inverse * (control.y() - start.y()) + 2.0F * progress * (end.y() - control.y());
        return new ScreenPoint(tx, ty);
    }

    private static boolean isValid(ScreenPoint point) {
        return point != null && Float.isFinite(point.x()) && Float.isFinite(point.y());
    }

    private static boolean isValid(ShadowState shadow) {
        return shadow != null && Float.isFinite(shadow.centerX()) && Float.isFinite(shadow.centerY());
    }

    /**
     * The profile is chosen with probability equal to the clamped randomness, since a draw above
     * it returns null. With variety off no value is drawn, so later draws on the same Random
     * shift. An empty allowed list also gives null.
     */
    private static TrajectoryProfile selectTrajectoryProfile(Random random, ClientFlyTransitionConfig config) {
        if (!config.enableTrajectoryVariety || random.nextFloat() > Mth.clamp(config.trajectoryRandomness, 0.0F, 1.0F)) {
            return null;
        }

        List<TrajectoryProfile> profiles = allowedTrajectoryProfiles(config);
        if (profiles.isEmpty()) {
            return null;
        }
        return profiles.get(random.nextInt(profiles.size()));
    }

    /**
     * Blank, missing or "all" allows every profile. Otherwise names are split on commas,
     * semicolons or whitespace and matched case-insensitively. Unknown names are skipped, and
     * repeated names appear more than once, making them more likely to be picked.
     */
    private static List<TrajectoryProfile> allowedTrajectoryProfiles(ClientFlyTransitionConfig config) {
        String configured = config.allowedTrajectories;
        if (configured == null || configured.isBlank() || "all".equalsIgnoreCase(configured.trim())) {
            return List.of(TrajectoryProfile.values());
        }

        List<TrajectoryProfile> profiles = new ArrayList<>();
        String[] tokens = configured.split("[,;\\s]+");
        for (String token : tokens) {
            if (token == null || token.isBlank()) {
                continue;
            }
            try {
                profiles.add(TrajectoryProfile.valueOf(token.trim().toUpperCase()));
            } catch (IllegalArgumentException ignored) {
            }
        }
        return profiles;
    }

    /**
     * Looks the profile up again from the name stored in the state. Unknown or empty names give
     * null.
     */
    private static TrajectoryProfile currentTrajectoryProfile() {
        if (state == null) {
            return null;
        }
        String value = state.trajectoryProfileName();
        if (value == null || value.isBlank()) {
            return null;
        }
        try {
            return TrajectoryProfile.valueOf(value);
        } catch (IllegalArgumentException ignored) {
            return null;
        }
    }

    /**
     * The drop reverses the profile's tilt and scales it by 0.75. For example, −5 on pickup
     * becomes +3.75 on drop.
     */
    private static float rotationBias(TrajectoryProfile profile, boolean drop) {
        if (profile == null) {
            return 0.0F;
        }
        return drop ? -profile.rotationBias * 0.75F : profile.rotationBias;
    }

    /**
     * The 0.05 floor matches the floor in shadowProgressAt so the combined speed stays positive.
     */
    private static float trajectorySpeedMultiplier() {
        TrajectoryProfile profile = currentTrajectoryProfile();
        return profile == null ? 1.0F : Math.max(0.05F, profile.speedMultiplier);
    }

    /**
     * Deterministic value in [0, 1) from the transition seed and a salt, mixed by multiply and
     * xor-shift steps. The same transition and salt give the same value on every frame. With no
     * state it returns 0.
     */
    private static float seededUnit(int salt) {
        if (state == null) {
            return 0.0F;
        }
        long value = state.transitionSeed() + salt * -7046029254386353131L;
        value ^= value >>> 30;
        value *= -4658895280553007687L;
        value ^= value >>> 27;
        value *= -7723592293110705685L;
        value ^= value >>> 31;
        // The top 24 bits divided by 2^24 (16777216) give a float in [0, 1) with every step
        // exactly representable.
        return (value >>> 40) / 16777216.0F;
    }

    /**
     * Null maps to an empty string so the switch statements that read it go to their default
     * branch.
     */
    private static String shadowDirection() {
        String value = ConfigManager.client().shadowDirection;
        return value == null ? "" : value;
    }

    /**
     * A texture string that fails to parse falls back to the bundled bird texture.
     */
    private static ResourceLocation shadowTexture(ClientFlyTransitionConfig config) {
        try {
            return ResourceLocation.parse(config.shadowTexture);
        } catch (RuntimeException ignored) {
            return PokemonFlyTransitions.id("textures/gui/fly_bird/flying_bird_right.png");
        }
    }

    /**
     * Combines the player's UUID halves, the level game time and the destination coordinate bits
     * by XOR. The same player starting towards the same spot on the same game tick gets the same
     * visuals.
     */
    private static long transitionSeed(LocalPlayer player, StartFlyTransitionPayload payload) {
        long seed = player.getUUID().getMostSignificantBits() ^ player.getUUID().getLeastSignificantBits();
        seed ^= player.level().getGameTime();
        seed ^= Double.doubleToLongBits(payload.destination().x);
        seed ^= Double.doubleToLongBits(payload.destination().y) * 31L;
        seed ^= Double.doubleToLongBits(payload.destination().z) * 17L;
        return seed;
    }

    /**
     * Uniform value in [−range, range) drawn from the transition's Random.
     */
    private static float nextVariation(Random random, float range) {
        return (random.nextFloat() * 2.0F - 1.0F) * range;
    }

    /**
     * Plays the named sound at the player at volume 0.85 and normal pitch, skipped when sounds are
     * off or no player exists.
     */
    private static void playSound(String soundName) {
        if (!ConfigManager.client().playSounds) {
            return;
        }
        LocalPlayer player = Minecraft.getInstance().player;
        if (player == null) {
            return;
        }
        ResourceLocation id = PokemonFlyTransitions.id(soundName);
        player.playSound(SoundEvent.createVariableRangeEvent(id), 0.85F, 1.0F);
    }

    private static void debugPhase(FlyTransitionPhase phase) {
        debugEvent(phase.name(), "");
    }

    /**
     * Writes only when debug logging is on; a null detail is logged as empty.
     */
    private static void debugEvent(String event, String detail) {
        if (ConfigManager.client().debugLogging) {
            PokemonFlyTransitions.LOGGER.info("[debug] {} {}", event, detail == null ? "" : detail);
        }
    }

    private static boolean isDuplicateStartPayload(StartFlyTransitionPayload payload) {
        if (!state.destinationDimensionId().equals(payload.dimensionId())) {
            return false;
        }

        double distanceSquared = DUPLICATE_START_DISTANCE * DUPLICATE_START_DISTANCE;
        if (state.destinationPosition().distanceToSqr(payload.destination()) > distanceSquared) {
            return false;
        }

        float yawDelta = Math.abs(Mth.wrapDegrees(state.destinationYaw() - payload.yaw()));
        float pitchDelta = Math.abs(state.destinationPitch() - payload.pitch());
        return yawDelta <= DUPLICATE_START_ROTATION_DEGREES && pitchDelta <= DUPLICATE_START_ROTATION_DEGREES;
    }

    /**
     * Aborts are logged at warning level under the ABORT_RECOVERY label, apart from ordinary
     * events.
     */
    private static void debugAbort(String reason) {
        if (ConfigManager.client().debugLogging) {
            PokemonFlyTransitions.LOGGER.warn("[debug] ABORT_RECOVERY {}", reason);
        }
    }

    /**
     * Shadow snapshot for one frame. motionX and motionY hold the Bezier tangent, and previousX
     * and previousY the position one tick earlier. Wind strength comes from computeWindStrength.
     */
    public record ShadowState(ResourceLocation texture, float centerX, float centerY, float size,
                              float opacity, float rotationDegrees, float motionX, float motionY,
                              float previousX, float previousY, float progress,
                              float velocity, float distanceToTarget, float normalizedDistanceToTarget,
                              float windStrength) {
    }

    /**
     * Ground shadow oval in screen pixels, with its opacity.
     */
    public record GroundShadowState(float centerX, float centerY, float width, float height, float opacity) {
    }

    /**
     * One wind streak: centre, length and thickness in pixels, opacity, rotation along the motion
     * direction and a bend in degrees.
     */
    public record WindStreakState(float centerX, float centerY, float length, float thickness,
                                  float opacity, float rotationDegrees, float curveDegrees) {
    }

    /**
     * One elliptical pulse ring centred below the player target.
     */
    public record WindPulseState(float centerX, float centerY, float radiusX, float radiusY,
                                 float opacity, float rotationDegrees) {
    }

    /**
     * Screen position in pixels; coordinates may be NaN to signal a failed curve.
     */
    private record ScreenPoint(float x, float y) {
    }

    /**
     * Screen position given as a fraction of the screen plus a multiple of the shadow size. For
     * example, (0, 0, −1.15, −1.15) on 1920×1080 with size 96 resolves to (−110.4, −110.4), just
     * off the top left.
     */
    private record ProfileAnchor(float screenX, float screenY, float sizeX, float sizeY) {
        private ScreenPoint resolve(int width, int height, float size) {
            return new ScreenPoint(width * screenX + size * sizeX, height * screenY + size * sizeY);
        }
    }

    /**
     * Six fixed flight paths. Each has anchors for the pickup start, control and exit, then the
     * drop start, control and exit, followed by a rotation bias in degrees and a shadow speed
     * multiplier.
     */
    private enum TrajectoryProfile {
        TOP_LEFT_DIVE(anchor(0.0F, 0.0F, -1.15F, -1.15F), anchor(0.25F, 0.02F, 0.0F, 0.0F), anchor(1.0F, 0.0F, 1.15F, -0.60F),
                anchor(1.0F, 0.0F, 1.15F, -1.15F), anchor(0.72F, 0.03F, 0.0F, 0.0F), anchor(0.0F, 0.0F, -1.15F, -0.75F), -5.0F, 1.06F),
        TOP_RIGHT_DIVE(anchor(1.0F, 0.0F, 1.15F, -1.15F), anchor(0.75F, 0.02F, 0.0F, 0.0F), anchor(0.0F, 0.0F, -1.15F, -0.60F),
                anchor(0.0F, 0.0F, -1.15F, -1.15F), anchor(0.28F, 0.03F, 0.0F, 0.0F), anchor(1.0F, 0.0F, 1.15F, -0.75F), 5.0F, 1.06F),
        LEFT_SWEEP(anchor(0.0F, 0.36F, -1.2F, 0.0F), anchor(0.24F, 0.08F, 0.0F, 0.0F), anchor(1.0F, 0.16F, 1.2F, 0.0F),
                anchor(1.0F, 0.24F, 1.2F, 0.0F), anchor(0.68F, 0.10F, 0.0F, 0.0F), anchor(0.0F, 0.30F, -1.2F, 0.0F), 3.0F, 1.0F),
        RIGHT_SWEEP(anchor(1.0F, 0.36F, 1.2F, 0.0F), anchor(0.76F, 0.08F, 0.0F, 0.0F), anchor(0.0F, 0.16F, -1.2F, 0.0F),
                anchor(0.0F, 0.24F, -1.2F, 0.0F), anchor(0.32F, 0.10F, 0.0F, 0.0F), anchor(1.0F, 0.30F, 1.2F, 0.0F), -3.0F, 1.0F),
        WIDE_ARC_LEFT(anchor(0.0F, 0.58F, -1.25F, 0.0F), anchor(0.20F, -0.18F, 0.0F, 0.0F), anchor(1.0F, 0.08F, 1.25F, 0.0F),
                anchor(1.0F, 0.08F, 1.25F, 0.0F), anchor(0.78F, -0.14F, 0.0F, 0.0F), anchor(0.0F, 0.52F, -1.25F, 0.0F), 7.0F, 0.94F),
        WIDE_ARC_RIGHT(anchor(1.0F, 0.58F, 1.25F, 0.0F), anchor(0.80F, -0.18F, 0.0F, 0.0F), anchor(0.0F, 0.08F, -1.25F, 0.0F),
                anchor(0.0F, 0.08F, -1.25F, 0.0F), anchor(0.22F, -0.14F, 0.0F, 0.0F), anchor(1.0F, 0.52F, 1.25F, 0.0F), -7.0F, 0.94F);

        private final ProfileAnchor pickupStart;
        private final ProfileAnchor pickupControl;
        private final ProfileAnchor pickupExit;
        private final ProfileAnchor dropStart;
        private final ProfileAnchor dropControl;
        private final ProfileAnchor dropExit;
        /**
         * Degrees added to the shadow's tilt on pickup; the drop reverses it and scales it by 0.75
         * in rotationBias.
         */
        private final float rotationBias;
        /**
         * Multiplies shadow speed in shadowProgressAt, with a floor of 0.05.
         */
        private final float speedMultiplier;

        TrajectoryProfile(ProfileAnchor pickupStart, ProfileAnchor pickupControl, ProfileAnchor pickupExit,
                          ProfileAnchor dropStart, ProfileAnchor dropControl, ProfileAnchor dropExit,
                          float rotationBias, float speedMultiplier) {
            this.pickupStart = pickupStart;
            this.pickupControl = pickupControl;
            this.pickupExit = pickupExit;
            this.dropStart = dropStart;
            this.dropControl = dropControl;
            this.dropExit = dropExit;
            this.rotationBias = rotationBias;
            this.speedMultiplier = speedMultiplier;
        }
    }

    /**
     * Shorthand that keeps the profile table readable.
     */
    private static ProfileAnchor anchor(float screenX, float screenY, float sizeX, float sizeY) {
        return new ProfileAnchor(screenX, screenY, sizeX, sizeY);
    }
}
