/*
 * Draws the screen-space overlays for a fly transition each frame. render pulls the per-frame
 * fade, shadow, ground shadow, wind streak and pulse states from ClientFlyTransitionController and
 * the settings from ConfigManager, then paints them back to front: black fade, ground ellipse,
 * pulses, streaks, and last the flying figure. The figure is either a direction-facing bird sprite
 * with trail and shadow layers, or a partner sprite sheet with aura and afterimage frames, chosen
 * by shadowVisualStyle. The bird's tilt is smoothed across frames in static, unsynchronized fields
 * that are reset whenever the transition seed changes. Shape helpers build ellipses from
 * one-pixel-high fills inside a translated and rotated pose, and seededUnit gives repeatable
 * per-transition variation.
 */
package com.brarilia.flytransitions.client;

import com.brarilia.flytransitions.client.ClientFlyTransitionController.GroundShadowState;
import com.brarilia.flytransitions.client.ClientFlyTransitionController.ShadowState;
import com.brarilia.flytransitions.client.ClientFlyTransitionController.WindPulseState;
import com.brarilia.flytransitions.client.ClientFlyTransitionController.WindStreakState;
import com.brarilia.flytransitions.config.ClientFlyTransitionConfig;
import com.brarilia.flytransitions.config.ConfigManager;
import com.brarilia.flytransitions.transition.FlyTransitionPhase;
import com.brarilia.flytransitions.transition.FlyTransitionState;
import com.mojang.math.Axis;

import java.util.List;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.Mth;

/**
 * Draws the 2D overlays for a running fly transition.
 * <p>
 * It places a full-screen fade, a local ground shadow, wind streaks and pulses,
 * and the flying bird sprite or animated partner sheet.
 * </p>
 */
public final class FlyOverlayRenderer {
    /**
     * Upper bound in degrees for the bird's pitch. It caps both the raw target and the smoothed
     * value, so the pitch can never exceed ±16°.
     */
    private static final float BIRD_MAX_PITCH_DEGREES = 16.0F;
    /**
     * Upper bound in degrees for the bird's roll. Like pitch, it clamps both the target and the
     * smoothed result.
     */
    private static final float BIRD_MAX_ROLL_DEGREES = 12.0F;
    /**
     * Fraction of the gap to the target pose closed on each updateBirdPose call. It is applied
     * once per bird draw, so at 0.16 about 84% of the remaining error is left after each frame.
     */
    private static final float BIRD_ROTATION_SMOOTHING = 0.16F;
    /**
     * Speed threshold used two ways: as the lower edge of the smoothstep for motion blend, and as
     * the velocity below which the pose target is damped toward level.
     */
    private static final float BIRD_MIN_POSE_SPEED = 0.02F;
    /**
     * Smoothed pitch and roll carried between frames. They are only meaningful for the transition
     * whose seed is stored in smoothedBirdTransitionSeed.
     */
    private static float smoothedBirdPitch;
    private static float smoothedBirdRoll;
    /**
     * Seed of the transition the smoothed pose belongs to. It starts at the same sentinel as
     * NO_BIRD_TRANSITION, so the first real transition always triggers a reset.
     */
    private static long smoothedBirdTransitionSeed = Long.MIN_VALUE;

    /**
     * Sentinel seed used when no transition state exists, so the pose resets once when the state
     * disappears.
     */
    private static final long NO_BIRD_TRANSITION = Long.MIN_VALUE;

    private FlyOverlayRenderer() {
    }

    /**
     * Entry point for the overlay pass. Draw order matters, because later fills and blits cover
     * earlier ones: the fade sits under everything and the bird or partner is drawn on top.
     */
    public static void render(GuiGraphics graphics, float partialTick) {
        ClientFlyTransitionConfig config = ConfigManager.client();
        int screenWidth = graphics.guiWidth();
        int screenHeight = graphics.guiHeight();

        // A non-positive fade alpha skips the full-screen fill entirely.
        float fadeAlpha = ClientFlyTransitionController.getFadeAlpha(partialTick);
        if (fadeAlpha > 0.0F) {
            // The alpha is clamped before scaling, so values above 1 cannot overflow the byte. For
            // example, 0.5 gives 127, and shifting left by 24 yields 0x7F000000, a
            // half-transparent black.
            int alpha = (int) (Mth.clamp(fadeAlpha, 0.0F, 1.0F) * 255.0F);
            graphics.fill(0, 0, screenWidth, screenHeight, alpha << 24);
        }

        // The shadow state is computed first because the ground shadow, streaks and pulses are all
        // derived from it.
        ShadowState shadow = ClientFlyTransitionController.getShadowState(screenWidth, screenHeight, partialTick);
        GroundShadowState groundShadow =
                ClientFlyTransitionController.getGroundShadowState(screenWidth, screenHeight, partialTick, shadow);
        List<WindStreakState> windStreaks =
                ClientFlyTransitionController.getWindStreakStates(screenWidth, screenHeight, partialTick, shadow);
        List<WindPulseState> windPulses =
                ClientFlyTransitionController.getWindPulseStates(screenWidth, screenHeight, partialTick, shadow);

        if (groundShadow != null) {
            renderGroundShadow(graphics, groundShadow);
        }
        for (WindPulseState pulse : windPulses) {
            renderWindPulse(graphics, pulse);
        }
        for (WindStreakState streak : windStreaks) {
            renderWindStreak(graphics, streak);
        }
        // A null shadow means no figure this frame, so the smoothed bird pose is cleared. The next
        // transition then starts from level instead of the last tilt.
        if (shadow != null) {
            // The style match ignores case. Any value other than partner_sheet, including null,
            // falls through to the directional bird.
            if ("partner_sheet".equalsIgnoreCase(config.shadowVisualStyle)) {
                renderFlyingPartner(graphics, shadow, partialTick);
            } else {
                renderDirectionalBirdSprite(graphics, shadow);
            }
        } else {
            resetBirdPose();
        }
    }


    /**
     * Fills a solid black axis-aligned ellipse, one row at a time. Each row's half-width follows
     * the ellipse equation, so a row halfway from the center to the top spans sqrt(1 - 0.25) ≈
     * 0.87 of the full half-width.
     */
    private static void renderGroundShadow(GuiGraphics graphics, GroundShadowState shadow) {
        int alpha = (int) (Mth.clamp(shadow.opacity(), 0.0F, 1.0F) * 255.0F);
        // An opacity that rounds down to alpha 0 draws nothing and returns early.
        if (alpha <= 0) {
            return;
        }

        int color = alpha << 24;
        float halfWidth = shadow.width() * 0.5F;
        float halfHeight = shadow.height() * 0.5F;
        int top = Math.round(shadow.centerY() - halfHeight);
        int bottom = Math.round(shadow.centerY() + halfHeight);
        for (int y = top; y <= bottom; y++) {
            // The divisor is at least 1, so a very flat shadow still yields finite row offsets
            // rather than dividing by a near-zero half-height.
            float ny = (y - shadow.centerY()) / Math.max(1.0F, halfHeight);
            // The argument is floored at 0 because the rounded top and bottom rows can overshoot
            // the ellipse slightly. The square root then stays defined and those rows get zero
            // width.
            float span = halfWidth * (float) Math.sqrt(Math.max(0.0F, 1.0F - ny * ny));
            int left = Math.round(shadow.centerX() - span);
            int right = Math.round(shadow.centerX() + span);
            graphics.fill(left, y, right, y + 1, color);
        }
    }

    /**
     * Draws the bird sprite up to three times: an optional motion trail, a dark offset shadow,
     * then the full-color bird. All layers share one texture, facing and rotation.
     */
    private static void renderDirectionalBirdSprite(GuiGraphics graphics, ShadowState shadow) {
        ClientFlyTransitionConfig config = ConfigManager.client();
        float opacity = Mth.clamp(shadow.opacity(), 0.0F, 1.0F);
        if (opacity <= 0.0F || shadow.size() <= 0.0F) {
            return;
        }

        // Direction comes from the frame-to-frame screen movement. When both axes move less than
        // 0.01, it falls back to the reported motion vector.
        float directionX = shadow.centerX() - shadow.previousX();
        float directionY = shadow.centerY() - shadow.previousY();
        if (Math.abs(directionX) < 0.01F && Math.abs(directionY) < 0.01F) {
            directionX = shadow.motionX();
            directionY = shadow.motionY();
        }
        float directionLength = (float) Math.sqrt(directionX * directionX + directionY * directionY);
        // If even the motion vector is near zero, the bird defaults to facing right with a unit
        // vector, which keeps the later normalization from dividing by zero.
        if (directionLength < 0.01F) {
            directionX = 1.0F;
            directionY = 0.0F;
            directionLength = 1.0F;
        }
        directionX /= directionLength;
        directionY /= directionLength;

        // Only the horizontal sign picks the texture. A purely vertical flight counts as facing
        // right.
        boolean facingLeft = directionX < 0.0F;
        ResourceLocation texture = facingLeft ? birdLeftTexture(config) : birdRightTexture(config);
        // Blends wind strength with speed relative to sprite size, clamped to 0..1. For example,
        // wind 0.2, velocity 10 and size 50 give 0.2 + 10/36 ≈ 0.48.
        float movementIntensity = Mth.clamp(shadow.windStrength() + shadow.velocity() / Math.max(1.0F, shadow.size() * 0.72F), 0.0F, 1.0F);
        float width = shadow.size() * Math.max(0.1F, config.birdSpriteScale);
        // The 250/258 ratio matches the 258×250 texture region blitted in renderBirdSpriteLayer,
        // so the sprite keeps its aspect ratio.
        float height = width * (250.0F / 258.0F);
        BirdPose pose = updateBirdPose(shadow, directionX, directionY, facingLeft, movementIntensity);
        // The final tilt is a fraction of the shadow's rotation plus the smoothed pitch and roll.
        // It is clamped to ±18° so that even stacked extremes (16° pitch + 12° roll) stay modest.
        float drawRotation = Mth.clamp(
                shadow.rotationDegrees() * 0.18F + pose.pitchDegrees() + pose.rollDegrees(),
                -18.0F,
                18.0F
        );

        // The trail is drawn black (rgb 0). It appears only when movement intensity exceeds 0.35,
        // and it sits behind the bird along the flight direction, further back the faster it
        // moves.
        float trailOpacity = opacity * Mth.clamp(config.birdTrailOpacity, 0.0F, 1.0F) * movementIntensity;
        if (trailOpacity > 0.0F && movementIntensity > 0.35F) {
            float trailDistance = width * (0.055F + movementIntensity * 0.035F);
            renderBirdSpriteLayer(
                    graphics,
                    texture,
                    shadow.centerX() - directionX * trailDistance,
                    shadow.centerY() - directionY * trailDistance,
                    width * (1.015F + movementIntensity * 0.025F),
                    height * 0.99F,
                    drawRotation,
                    0.0F,
                    0.0F,
                    0.0F,
                    trailOpacity
            );
        }

        // The shadow layer trails slightly behind and 1.5% of the height lower, and is a little
        // wider. This gives a thin dark rim under the colored bird drawn next.
        float shadowDistance = width * (0.018F + movementIntensity * 0.018F);
        float shadowWidth = width * (1.01F + movementIntensity * 0.02F);
        float shadowHeight = height * (1.0F - movementIntensity * 0.01F);
        float shadowOpacity = opacity * Mth.clamp(config.birdShadowOpacity, 0.0F, 1.0F);
        renderBirdSpriteLayer(
                graphics,
                texture,
                shadow.centerX() - directionX * shadowDistance,
                shadow.centerY() - directionY * shadowDistance + height * 0.015F,
                shadowWidth,
                shadowHeight,
                drawRotation,
                0.0F,
                0.0F,
                0.0F,
                shadowOpacity
        );

        // The main bird is drawn last with a white tint, so it shows the texture's own colors at
        // the shadow's opacity.
        renderBirdSpriteLayer(
                graphics,
                texture,
                shadow.centerX(),
                shadow.centerY(),
                width,
                height,
                drawRotation,
                1.0F,
                1.0F,
                1.0F,
                opacity
        );
    }

    /**
     * Computes the target pitch and roll from direction, turning and phase, then moves the stored
     * pose a fixed fraction toward that target. It is called once per bird draw, so it must not be
     * called extra times in a frame or the smoothing speeds up.
     */
    private static BirdPose updateBirdPose(
            ShadowState shadow,
            float directionX,
            float directionY,
            boolean facingLeft,
            float movementIntensity
    ) {
        FlyTransitionState state = ClientFlyTransitionController.getState();
        long transitionSeed = state == null ? NO_BIRD_TRANSITION : state.transitionSeed();
        // A new or vanished transition resets the pose, so a bird never inherits the tilt from the
        // previous flight.
        if (transitionSeed != smoothedBirdTransitionSeed) {
            smoothedBirdPitch = 0.0F;
            smoothedBirdRoll = 0.0F;
            smoothedBirdTransitionSeed = transitionSeed;
        }

        FlyTransitionPhase phase = state == null ? FlyTransitionPhase.IDLE : state.phase();
        // motionBlend rises smoothly from 0 at intensity 0.02 to 1 at 0.72. Slow birds keep 42% of
        // the direction-based pitch and get no roll.
        float motionBlend = smoothStep(BIRD_MIN_POSE_SPEED, 0.72F, movementIntensity);
        float horizontalSign = facingLeft ? -1.0F : 1.0F;

        // Pitch follows vertical direction, mirrored by facing so that a descending bird tilts
        // nose-down either way. For example, facing right with directionY 0.8 at full blend gives
        // 0.8 × 16 = 12.8°.
        float targetPitch = Mth.clamp(
                directionY * horizontalSign * BIRD_MAX_PITCH_DEGREES * (0.42F + motionBlend * 0.58F),
                -BIRD_MAX_PITCH_DEGREES,
                BIRD_MAX_PITCH_DEGREES
        );

        // Roll uses the motion vector as a tangent. Without a usable motion vector, the roll
        // target stays 0.
        float tangentLength = (float) Math.sqrt(shadow.motionX() * shadow.motionX() + shadow.motionY() * shadow.motionY());
        float targetRoll = 0.0F;
        if (tangentLength > 0.001F) {
            float tangentX = shadow.motionX() / tangentLength;
            float tangentY = shadow.motionY() / tangentLength;
            // This is the 2D cross product of direction and tangent, equal to the sine of the
            // angle between them. Turning one way rolls positive and the other negative, scaled by
            // 19.2° and clamped to ±12°.
            float turnForce = directionX * tangentY - directionY * tangentX;
            targetRoll = Mth.clamp(turnForce * BIRD_MAX_ROLL_DEGREES * 1.6F, -BIRD_MAX_ROLL_DEGREES, BIRD_MAX_ROLL_DEGREES)
                    * motionBlend;
        }

        // Stabilization pulls the pose toward a hold attitude during pickup and drop phases. The
        // drop phases hold a 3° pitch opposite the facing sign, and every other phase holds level.
        float stabilization = birdStabilizationBlend(phase, shadow.progress());
        float holdPitch = phase == FlyTransitionPhase.SHADOW_APPROACH_DROP || phase == FlyTransitionPhase.PLAYER_DROP_REVEAL
                ? -horizontalSign * 3.0F
                : 0.0F;
        targetPitch = Mth.lerp(stabilization, targetPitch, holdPitch);
        targetRoll = Mth.lerp(stabilization, targetRoll, 0.0F);
        // Near-stationary birds are pulled 65% of the way to level before smoothing, so jitter in
        // tiny movements does not tip the sprite.
        if (shadow.velocity() < BIRD_MIN_POSE_SPEED) {
            targetPitch = Mth.lerp(0.65F, targetPitch, 0.0F);
            targetRoll = Mth.lerp(0.65F, targetRoll, 0.0F);
        }

        smoothedBirdPitch = Mth.lerp(BIRD_ROTATION_SMOOTHING, smoothedBirdPitch, targetPitch);
        smoothedBirdRoll = Mth.lerp(BIRD_ROTATION_SMOOTHING, smoothedBirdRoll, targetRoll);
        // Clamping after smoothing keeps the stored pose within range, even if a target ever
        // exceeded the limits.
        smoothedBirdPitch = Mth.clamp(smoothedBirdPitch, -BIRD_MAX_PITCH_DEGREES, BIRD_MAX_PITCH_DEGREES);
        smoothedBirdRoll = Mth.clamp(smoothedBirdRoll, -BIRD_MAX_ROLL_DEGREES, BIRD_MAX_ROLL_DEGREES);
        return new BirdPose(smoothedBirdPitch, smoothedBirdRoll);
    }

    /**
     * Returns how strongly, from 0 to 1, each phase overrides the motion-driven pose. For example,
     * SHADOW_APPROACH_DROP at progress 0.74 gives smoothstep((0.74-0.48)/0.52 = 0.5) = 0.5, times
     * 0.92, which is 0.46. Unlisted phases return 0.
     */
    private static float birdStabilizationBlend(FlyTransitionPhase phase, float transitionProgress) {
        float progress = Mth.clamp(transitionProgress, 0.0F, 1.0F);
        return switch (phase) {
            case SHADOW_APPROACH_PICKUP -> smoothStep(0.72F, 1.0F, progress) * 0.72F;
            case PLAYER_PICKUP_HOLD -> 0.88F;
            case SHADOW_APPROACH_DROP -> smoothStep(0.48F, 1.0F, progress) * 0.92F;
            case PLAYER_DROP_REVEAL -> 0.96F;
            // After the drop, the bird starts 35% stabilized and releases to free motion over the
            // first 42% of the phase.
            case SHADOW_EXIT_AFTER_DROP -> (1.0F - smoothStep(0.0F, 0.42F, progress)) * 0.35F;
            default -> 0.0F;
        };
    }

    /**
     * Hermite smoothstep: value is mapped linearly from start..end onto 0..1, clamped, then eased
     * with 3t² - 2t³. The divisor floor of 0.0001 avoids division by zero when start equals end.
     */
    private static float smoothStep(float start, float end, float value) {
        float amount = Mth.clamp((value - start) / Math.max(0.0001F, end - start), 0.0F, 1.0F);
        return amount * amount * (3.0F - 2.0F * amount);
    }

    /**
     * Clears the smoothed pose and forgets the seed, so the next transition starts level.
     */
    private static void resetBirdPose() {
        smoothedBirdPitch = 0.0F;
        smoothedBirdRoll = 0.0F;
        smoothedBirdTransitionSeed = NO_BIRD_TRANSITION;
    }

    /**
     * Pitch and roll in degrees returned by updateBirdPose. They are already clamped to their
     * maximums.
     */
    private record BirdPose(float pitchDegrees, float rollDegrees) {
    }


    /**
     * Blits the whole 258×250 bird texture region, scaled to width×height, centered on the given
     * point and rotated around it. The red, green and blue multipliers let callers tint it, where
     * 0,0,0 gives a black silhouette.
     */
    private static void renderBirdSpriteLayer(
            GuiGraphics graphics,
            ResourceLocation texture,
            float centerX,
            float centerY,
            float width,
            float height,
            float rotationDegrees,
            float red,
            float green,
            float blue,
            float opacity
    ) {
        // Sizes are rounded and held at least 1 pixel, so a tiny layer still draws instead of
        // collapsing.
        int drawWidth = Math.max(1, Math.round(width));
        int drawHeight = Math.max(1, Math.round(height));
        int left = -drawWidth / 2;
        int top = -drawHeight / 2;

        // Pushing and popping the pose confines the translate and rotate to this blit.
        graphics.pose().pushPose();
        graphics.pose().translate(centerX, centerY, 0.0F);
        graphics.pose().mulPose(Axis.ZP.rotationDegrees(rotationDegrees));
        graphics.setColor(red, green, blue, Mth.clamp(opacity, 0.0F, 1.0F));
        graphics.blit(texture, left, top, drawWidth, drawHeight, 0.0F, 0.0F, 258, 250, 258, 250);
        // The tint is reset to opaque white afterwards, because setColor persists and would
        // otherwise tint everything drawn later.
        graphics.setColor(1.0F, 1.0F, 1.0F, 1.0F);
        graphics.pose().popPose();
    }

    /**
     * Parses the configured left-facing texture id. If parsing throws a runtime exception, it
     * returns the built-in left bird.
     */
    private static ResourceLocation birdLeftTexture(ClientFlyTransitionConfig config) {
        try {
            return ResourceLocation.parse(config.birdLeftTexture);
        } catch (RuntimeException ignored) {
            return ResourceLocation.parse("pokemon_fly_transitions:textures/gui/fly_bird/flying_bird_left.png");
        }
    }

    /**
     * Same as birdLeftTexture, but for the right-facing sprite and its built-in default.
     */
    private static ResourceLocation birdRightTexture(ClientFlyTransitionConfig config) {
        try {
            return ResourceLocation.parse(config.birdRightTexture);
        } catch (RuntimeException ignored) {
            return ResourceLocation.parse("pokemon_fly_transitions:textures/gui/fly_bird/flying_bird_right.png");
        }
    }

    /**
     * Draws a phase-dependent shadow creature built from ellipses. It is a stretched dash while
     * approaching or exiting, a cocoon with orbiting blobs and optional wisps while holding the
     * player, and a cocoon that opens up during the drop reveal. Other phases draw nothing.
     */
    private static void renderMorphingShadow(GuiGraphics graphics, ShadowState shadow, float partialTick) {
        ClientFlyTransitionConfig config = ConfigManager.client();
        FlyTransitionState state = ClientFlyTransitionController.getState();
        FlyTransitionPhase phase = state == null ? FlyTransitionPhase.IDLE : state.phase();
        // Without state, the seed is 0 and animation time is only the partial tick, so blob sizes
        // and bobbing still have defined inputs.
        long seed = state == null ? 0L : state.transitionSeed();
        float renderTick = state == null ? partialTick : state.totalTransitionTicks() + partialTick;
        float opacity = Mth.clamp(shadow.opacity(), 0.0F, 1.0F);
        float size = Math.max(1.0F, shadow.size());
        if (opacity <= 0.0F) {
            return;
        }


        float directionX = shadow.centerX() - shadow.previousX();
        float directionY = shadow.centerY() - shadow.previousY();
        float directionLength = (float) Math.sqrt(directionX * directionX + directionY * directionY);
        // When the shadow barely moved, direction comes from its rotation angle instead, so the
        // dash still points somewhere sensible.
        if (directionLength < 0.01F) {
            float fallbackRadians = (float) Math.toRadians(shadow.rotationDegrees());
            directionX = (float) Math.cos(fallbackRadians);
            directionY = (float) Math.sin(fallbackRadians);
            directionLength = 1.0F;
        }
        directionX /= directionLength;
        directionY /= directionLength;
        // The tangent is the direction rotated 90°, used to spread blobs and offset layers
        // sideways.
        float tangentX = -directionY;
        float tangentY = directionX;
        float rotation = (float) Math.toDegrees(Math.atan2(directionY, directionX));
        float renderRotation = rotation + shadow.rotationDegrees() * 0.18F;

        boolean isApproachPickup = phase == FlyTransitionPhase.SHADOW_APPROACH_PICKUP;

        boolean isApproachDrop = phase == FlyTransitionPhase.SHADOW_APPROACH_DROP;
        boolean isHold = phase == FlyTransitionPhase.PLAYER_PICKUP_HOLD;
        boolean isExit = phase == FlyTransitionPhase.SHADOW_EXIT_WITH_PLAYER
                || phase == FlyTransitionPhase.SHADOW_EXIT_AFTER_DROP;
        boolean isReveal = phase == FlyTransitionPhase.PLAYER_DROP_REVEAL;
        // capture grows from 0 far from the target to 1 at the target. It is fixed at 1 while
        // holding, and during reveal it falls from 0.92 to 0.22 with phase progress.
        float capture = Mth.clamp(1.0F - shadow.normalizedDistanceToTarget(), 0.0F, 1.0F);
        if (isHold) {
            capture = 1.0F;
        } else if (isReveal) {
            capture = Mth.lerp(Mth.clamp(shadow.progress(), 0.0F, 1.0F), 0.92F, 0.22F);
        }
        // Speed mixes wind strength with the per-frame movement relative to size, clamped to 0..1.
        // It widens exit dashes and brightens dash trails.
        float speed = Mth.clamp(shadow.windStrength() + directionLength / Math.max(1.0F, size * 0.7F), 0.0F, 1.0F);


        // Every shape is lifted above the shadow point by a phase-specific fraction of size.
        // Holding lifts the most (30%) and exiting the least (18%).
        float lift = size * (isHold
                ? 0.30F
                : isReveal
                ? 0.24F
                : isApproachPickup || isApproachDrop
                ? 0.20F
                : isExit
                ? 0.18F
                : 0.22F);
        float drawCenterX = shadow.centerX();
        float drawCenterY = shadow.centerY() - lift;
        float drawPreviousX = shadow.previousX();
        float drawPreviousY = shadow.previousY() - lift;

        if (isApproachPickup || isApproachDrop) {
            float sweepWidth = size * 0.58F;
            float sweepHeight = size * 0.84F;
            renderDirectionalShadowDash(
                    graphics,
                    drawCenterX,
                    drawCenterY,
                    drawPreviousX,
                    drawPreviousY,
                    directionX,
                    directionY,
                    tangentX,
                    tangentY,
                    sweepWidth,
                    sweepHeight,
                    renderRotation,
                    opacity,
                    speed,
                    false
            );
            renderSatelliteShadowBlobs(graphics, drawCenterX, drawCenterY, directionX, directionY, tangentX, tangentY, size, opacity, seed, renderTick, capture, false, false);

        } else if (isExit) {
            // The exit dash stretches with speed, from 1.18× size up to the configured stretch.
            // The config value is floored at 1.18 so a small setting cannot shrink it.
            float exitWidth = size * Mth.lerp(speed, 1.18F, Math.max(1.18F, config.morphingShadowStretch));
            float exitHeight = size * 0.54F;
            renderDirectionalShadowDash(
                    graphics,
                    drawCenterX,
                    drawCenterY,
                    drawPreviousX,
                    drawPreviousY,
                    directionX,
                    directionY,
                    tangentX,
                    tangentY,
                    exitWidth,
                    exitHeight,
                    renderRotation,
                    opacity,
                    speed,
                    true
            );
            renderSatelliteShadowBlobs(graphics, drawCenterX, drawCenterY, directionX, directionY, tangentX, tangentY, size, opacity, seed, renderTick, capture, true, false);

        } else if (isHold) {
            // While holding, the cocoon is drawn with reveal 0, so its wings stay tucked and no
            // slit appears. Its rotation follows only 6% of the shadow's rotation.
            renderShadowCocoon(
                    graphics,
                    drawCenterX,
                    drawCenterY,
                    size * 0.74F,
                    size * 1.10F,
                    shadow.rotationDegrees() * 0.06F,
                    opacity * Mth.clamp(config.morphingShadowCoreOpacity, 0.0F, 1.0F),
                    0.0F
            );
            renderSatelliteShadowBlobs(graphics, drawCenterX, drawCenterY, directionX, directionY, tangentX, tangentY, size, opacity, seed, renderTick, 1.0F, false, true);

            if (config.enableMorphingShadowTendrils) {
                renderCaptureWisps(graphics, drawCenterX, drawCenterY, size, opacity, seed, renderTick);
            }
        } else if (isReveal) {
            // Reveal progress drives the cocoon from narrow and tall to wider and shorter, opening
            // the wings as the player is revealed.
            float reveal = Mth.clamp(shadow.progress(), 0.0F, 1.0F);
            renderShadowCocoon(
                    graphics,
                    drawCenterX,
                    drawCenterY,
                    size * Mth.lerp(reveal, 0.70F, 0.78F),
                    size * Mth.lerp(reveal, 0.96F, 0.82F),
                    shadow.rotationDegrees() * 0.06F,
                    opacity * Mth.clamp(config.morphingShadowCoreOpacity, 0.0F, 1.0F),
                    reveal
            );
            renderSatelliteShadowBlobs(graphics, drawCenterX, drawCenterY, directionX, directionY, tangentX, tangentY, size, opacity, seed, renderTick, capture, false, false);

        }
    }

    /**
     * Blits a 128×64 texture region stretched to width×height with a dark purple tint, centered
     * and rotated like the other sprite layers.
     */
    private static void renderHybridShadowOverlay(
            GuiGraphics graphics,
            ResourceLocation texture,
            float centerX,
            float centerY,
            float width,
            float height,
            float rotationDegrees,
            float opacity
    ) {
        int drawWidth = Math.max(1, Math.round(width));
        int drawHeight = Math.max(1, Math.round(height));
        int left = -drawWidth / 2;
        int top = -drawHeight / 2;
        graphics.pose().pushPose();
        graphics.pose().translate(centerX, centerY, 0.0F);
        graphics.pose().mulPose(Axis.ZP.rotationDegrees(rotationDegrees));
        graphics.setColor(0.22F, 0.18F, 0.28F, Mth.clamp(opacity, 0.0F, 1.0F));
        graphics.blit(texture, left, top, drawWidth, drawHeight, 0.0F, 0.0F, 128, 64, 128, 64);
        graphics.setColor(1.0F, 1.0F, 1.0F, 1.0F);
        graphics.pose().popPose();
    }

    /**
     * Parses the configured hybrid texture id. If parsing throws, it falls back to the built-in
     * right-facing bird.
     */
    private static ResourceLocation morphingShadowHybridTexture(ClientFlyTransitionConfig config) {
        try {
            return ResourceLocation.parse(config.morphingShadowHybridTexture);
        } catch (RuntimeException ignored) {
            return ResourceLocation.parse("pokemon_fly_transitions:textures/gui/fly_bird/flying_bird_right.png");
        }
    }

    /**
     * Draws up to three small shadow blobs spread across the path. The orbit radius shrinks as
     * capture rises, down to 34% at full capture. forward pushes them behind the center and
     * stretches them, and held tightens and darkens them.
     */
    private static void renderSatelliteShadowBlobs(
            GuiGraphics graphics,
            float centerX,
            float centerY,
            float directionX,
            float directionY,
            float tangentX,
            float tangentY,
            float size,
            float opacity,
            long seed,
            float renderTick,
            float capture,
            boolean forward,
            boolean held
    ) {
        ClientFlyTransitionConfig config = ConfigManager.client();
        // The configured count is clamped to 0..3, so zero or negative settings draw no blobs.
        int count = Mth.clamp(config.morphingShadowBlobCount, 0, 3);
        float radius = size * Math.max(0.02F, config.morphingShadowOrbitScale) * (held ? 0.55F : 1.0F) * Mth.lerp(capture, 1.0F, 0.34F);

        for (int index = 0; index < count; index++) {
            // Offsets are centered on zero. With three blobs they are -0.82, 0 and 0.82 of the
            // radius, and a single blob sits on the path.
            float offset = (index - (count - 1) * 0.5F) * 0.82F;
            // Each blob bobs vertically on its own sine phase by 2.5% of size as renderTick
            // advances.
            float bob = (float) Math.sin(renderTick * 0.10F + index * 1.9F) * size * 0.025F;
            float forwardOffset = forward ? size * (0.16F + index * 0.10F) : size * 0.03F;
            float blobX = centerX + tangentX * radius * offset - directionX * forwardOffset;
            float blobY = centerY + tangentY * radius * offset - directionY * forwardOffset + bob;
            // Blob size comes from the seed and index, so it stays the same for the whole
            // transition and differs between transitions.
            float blobSize = size * Mth.lerp(seededUnit(seed, 500 + index), 0.13F, 0.20F) * (held ? 0.78F : 1.0F);
            float blobOpacity = opacity * Mth.clamp(config.morphingShadowBlobOpacity, 0.0F, 1.0F) * (held ? 0.75F : 0.55F);
            renderShadowBlob(graphics, blobX, blobY, blobSize * (forward ? 1.30F : 1.0F), blobSize, 0.0F, blobOpacity);
        }
    }

    /**
     * Draws a moving dash as three ellipses: a faint trail pulled back toward the previous
     * position, a forward-shifted core, and a smaller, darker inner core offset sideways. fading
     * lengthens and brightens the trail for exits.
     */
    private static void renderDirectionalShadowDash(
            GuiGraphics graphics,
            float centerX,
            float centerY,
            float previousX,
            float previousY,
            float directionX,
            float directionY,
            float perpendicularX,
            float perpendicularY,
            float width,
            float height,
            float rotationDegrees,
            float opacity,
            float speed,
            boolean fading
    ) {
        // The trail center is 48% of the way back to the previous position, then pushed further
        // back by 24% or 34% of the width.
        float trailCenterX = Mth.lerp(0.48F, centerX, previousX) - directionX * width * (fading ? 0.34F : 0.24F);
        float trailCenterY = Mth.lerp(0.48F, centerY, previousY) - directionY * width * (fading ? 0.34F : 0.24F);
        float trailOpacity = opacity * (fading ? 0.20F : 0.15F) * (0.65F + speed * 0.35F);
        renderFilledEllipse(graphics, trailCenterX, trailCenterY, width * (fading ? 1.02F : 0.82F), height * 0.58F, rotationDegrees, trailOpacity, 0x050509);

        float coreCenterX = centerX + directionX * width * 0.08F;
        float coreCenterY = centerY + directionY * width * 0.08F;
        renderFilledEllipse(graphics, coreCenterX, coreCenterY, width, height, rotationDegrees, opacity * 0.86F, 0x050509);
        renderFilledEllipse(
                graphics,
                coreCenterX + perpendicularX * height * 0.08F,
                coreCenterY + perpendicularY * height * 0.08F,
                width * 0.62F,
                height * 0.70F,
                rotationDegrees,
                opacity * 0.72F,
                0x000004
        );
    }

    /**
     * Draws a cocoon as two side wings, a lower skirt, a main body and, once reveal passes 0.05, a
     * lighter slit. Higher reveal spreads the wings from 34% to 50% of width and fades them.
     */
    private static void renderShadowCocoon(
            GuiGraphics graphics,
            float centerX,
            float centerY,
            float width,
            float height,
            float rotationDegrees,
            float opacity,
            float reveal
    ) {
        float revealAmount = Mth.clamp(reveal, 0.0F, 1.0F);
        float wingSpread = width * Mth.lerp(revealAmount, 0.34F, 0.50F);
        float wingOpacity = opacity * Mth.lerp(revealAmount, 0.68F, 0.34F);
        // The wings are drawn before the body so the body covers their inner edges. Each wing is
        // tilted 7° outward.
        renderFilledEllipse(graphics, centerX - wingSpread, centerY + height * 0.02F, width * 0.38F, height * 0.70F, rotationDegrees - 7.0F, wingOpacity, 0x090914);
        renderFilledEllipse(graphics, centerX + wingSpread, centerY - height * 0.02F, width * 0.38F, height * 0.72F, rotationDegrees + 7.0F, wingOpacity, 0x090914);
        renderFilledEllipse(graphics, centerX, centerY + height * 0.31F, width * Mth.lerp(revealAmount, 0.56F, 0.72F), height * 0.24F, rotationDegrees, opacity * 0.58F, 0x090914);
        renderFilledEllipse(graphics, centerX, centerY, width, height, rotationDegrees, opacity, 0x050509);
        if (revealAmount > 0.05F) {
            float slitOpacity = opacity * revealAmount * 0.22F;
            renderFilledEllipse(graphics, centerX, centerY - height * 0.07F, width * 0.34F, height * 0.68F, rotationDegrees, slitOpacity, 0x121226);
        }
    }

    /**
     * Draws three thin, nearly vertical tendrils at the left, center and right (side -1, 0, 1).
     * Each sways ±6° over time, with height and length varied per seed.
     */
    private static void renderCaptureWisps(
            GuiGraphics graphics,
            float centerX,
            float centerY,
            float size,
            float opacity,
            long seed,
            float renderTick
    ) {
        for (int index = 0; index < 3; index++) {
            float side = index - 1.0F;
            float sway = (float) Math.sin(renderTick * 0.16F + index * 1.8F) * 6.0F;
            float wispX = centerX + side * size * 0.30F;
            float wispY = centerY - size * (0.06F + seededUnit(seed, 700 + index) * 0.18F);
            // The base angle of -88° points the tendrils roughly upward, fanned 28° apart by side.
            float wispRotation = -88.0F + side * 28.0F + sway;
            renderShadowTendril(graphics, wispX, wispY, size * Mth.lerp(seededUnit(seed, 710 + index), 0.38F, 0.58F), size * 0.042F, wispRotation, opacity * 0.24F);
        }
    }

    /**
     * A blob is a slightly larger, faint outer ellipse with a smaller, darker core on top.
     */
    private static void renderShadowBlob(GuiGraphics graphics, float centerX, float centerY, float width, float height, float rotationDegrees, float opacity) {
        renderFilledEllipse(graphics, centerX, centerY, width * 1.02F, height * 1.06F, rotationDegrees, opacity * 0.42F, 0x090914);
        renderFilledEllipse(graphics, centerX, centerY, width * 0.76F, height * 0.78F, rotationDegrees, opacity * 0.72F, 0x050509);
    }

    /**
     * Scanline-fills an ellipse in a local frame that has been translated to its center and
     * rotated. The axis-aligned rows thus become a rotated ellipse on screen. Zero or negative
     * size or opacity draws nothing.
     */
    private static void renderFilledEllipse(
            GuiGraphics graphics,
            float centerX,
            float centerY,
            float width,
            float height,
            float rotationDegrees,
            float opacity,
            int rgb
    ) {
        if (width <= 0.0F || height <= 0.0F || opacity <= 0.0F) {
            return;
        }

        float halfWidth = width * 0.5F;
        float halfHeight = height * 0.5F;
        int color = argb(opacity, rgb);
        graphics.pose().pushPose();
        graphics.pose().translate(centerX, centerY, 0.0F);
        graphics.pose().mulPose(Axis.ZP.rotationDegrees(rotationDegrees));

        int top = Math.round(-halfHeight);
        int bottom = Math.round(halfHeight);
        for (int y = top; y <= bottom; y++) {
            // Rows are measured from the local origin. The divisor floor of 1 keeps tiny ellipses
            // from producing huge normalized values.
            float ny = y / Math.max(1.0F, halfHeight);
            float span = halfWidth * (float) Math.sqrt(Math.max(0.0F, 1.0F - ny * ny));
            int left = Math.round(-span);
            int right = Math.round(span);
            graphics.fill(left, y, right, y + 1, color);
        }
        graphics.pose().popPose();
    }

    /**
     * Draws three nested ellipses, shrinking from full size to 56% while their opacity rises from
     * 0.18 to 0.86 of the input. Stacked, they darken toward the center and give a soft edge. The
     * middle layer has scale 0.78 and opacity 0.52.
     */
    private static void renderSoftEllipse(
            GuiGraphics graphics,
            float centerX,
            float centerY,
            float width,
            float height,
            float rotationDegrees,
            float opacity,
            int rgb
    ) {
        if (width <= 0.0F || height <= 0.0F || opacity <= 0.0F) {
            return;
        }

        graphics.pose().pushPose();
        graphics.pose().translate(centerX, centerY, 0.0F);
        graphics.pose().mulPose(Axis.ZP.rotationDegrees(rotationDegrees));

        for (int layer = 0; layer < 3; layer++) {
            float layerT = layer / 2.0F;
            float layerScale = Mth.lerp(layerT, 1.0F, 0.56F);
            float layerOpacity = opacity * Mth.lerp(layerT, 0.18F, 0.86F);
            float halfWidth = width * 0.5F * layerScale;
            float halfHeight = height * 0.5F * layerScale;
            int top = Math.round(-halfHeight);
            int bottom = Math.round(halfHeight);
            int color = argb(layerOpacity, rgb);
            for (int y = top; y <= bottom; y++) {
                float ny = y / Math.max(1.0F, halfHeight);
                float span = halfWidth * (float) Math.sqrt(Math.max(0.0F, 1.0F - ny * ny));
                int left = Math.round(-span);
                int right = Math.round(span);
                graphics.fill(left, y, right, y + 1, color);
            }
        }
        graphics.pose().popPose();
    }

    /**
     * A tendril is a thin outer ellipse with a narrower, darker inner one.
     */
    private static void renderShadowTendril(
            GuiGraphics graphics,
            float centerX,
            float centerY,
            float width,
            float height,
            float rotationDegrees,
            float opacity
    ) {
        renderFilledEllipse(graphics, centerX, centerY, width, height, rotationDegrees, opacity, 0x090914);
        renderFilledEllipse(graphics, centerX, centerY, width * 0.82F, height * 0.58F, rotationDegrees, opacity * 0.82F, 0x050509);
    }

    /**
     * Packs a clamped opacity into the top byte over the low 24 bits of rgb. For example, 0.5 with
     * 0x050509 gives 0x7F050509.
     */
    private static int argb(float opacity, int rgb) {
        int alpha = (int) (Mth.clamp(opacity, 0.0F, 1.0F) * 255.0F);
        return (alpha << 24) | (rgb & 0x00FFFFFF);
    }

    /**
     * Maps a seed and salt to a repeatable float in [0, 1). The salt is spread by a large
     * multiplier and mixed with xor-shift and multiply rounds, then 24 high bits are divided by
     * 2^24. The same seed and salt always give the same value.
     */
    private static float seededUnit(long seed, int salt) {
        long value = seed + salt * -7046029254386353131L;
        value ^= value >>> 30;
        value *= -4658895280553007687L;
        value ^= value >>> 27;
        value *= -7723592293110705685L;
        value ^= value >>> 31;
        return ((value >>> 40) & 0x00FFFFFFL) / 16777216.0F;
    }

    /**
     * Draws the animated partner sheet: two enlarged tinted aura copies, up to two lagging
     * afterimages, then the main frame on top. A frame count of 1 or less after clamping switches
     * to a single-image draw.
     */
    private static void renderFlyingPartner(GuiGraphics graphics, ShadowState shadow, float partialTick) {
        ClientFlyTransitionConfig config = ConfigManager.client();
        // The configured frame count is clamped to 1..64.
        int frameCount = Math.max(1, Math.min(64, config.shadowTextureFrameCount));
        if (frameCount <= 1) {
            renderSingleFramePartner(graphics, shadow);
            return;
        }

        int frameSize = Math.max(1, config.shadowTextureFrameSize);
        int size = Math.round(shadow.size());
        float opacity = Mth.clamp(shadow.opacity(), 0.0F, 1.0F);
        if (size <= 0 || opacity <= 0.0F) {
            return;
        }

        // All layers share this frame, and the afterimages step back from it.
        int frame = selectPartnerFrame(shadow, partialTick, frameCount);
        float auraOpacity = opacity * Mth.clamp(config.partnerAuraOpacity, 0.0F, 1.0F);
        if (auraOpacity > 0.0F) {
            // The aura draws the same frame at 138% and 118% size with a bluish tint. The inner
            // copy is more opaque, at 0.72 versus 0.45 of aura opacity.
            renderPartnerFrame(graphics, shadow.texture(), shadow.centerX(), shadow.centerY(), Math.round(size * 1.38F), shadow.rotationDegrees(), frame, frameCount, frameSize, 0.20F, 0.88F, 1.0F, auraOpacity * 0.45F);
            renderPartnerFrame(graphics, shadow.texture(), shadow.centerX(), shadow.centerY(), Math.round(size * 1.18F), shadow.rotationDegrees(), frame, frameCount, frameSize, 0.40F, 0.96F, 1.0F, auraOpacity * 0.72F);
        }

        if (config.enablePartnerAfterimages) {
            float afterimageBaseOpacity = opacity * Mth.clamp(config.partnerAfterimageOpacity, 0.0F, 1.0F);
            // Afterimages sit at 1/3 and 2/3 of the way from the previous to the current position.
            // Their opacity factors are 0.8 and 0.48, scaled by wind strength with a floor of
            // 0.35, and their sizes are 91% and 87%.
            for (int index = 1; index <= 2; index++) {
                float trailT = index / 3.0F;
                float trailX = Mth.lerp(trailT, shadow.previousX(), shadow.centerX());
                float trailY = Mth.lerp(trailT, shadow.previousY(), shadow.centerY());
                float trailOpacity = afterimageBaseOpacity * (1.12F - index * 0.32F) * Mth.clamp(0.35F + shadow.windStrength(), 0.35F, 1.0F);
                // floorMod wraps a lagging frame back to the end of the sheet. For example, frame
                // 0 with index 1 gives frameCount - 1.
                int trailFrame = Math.floorMod(frame - index, frameCount);
                renderPartnerFrame(graphics, shadow.texture(), trailX, trailY, Math.round(size * (0.95F - index * 0.04F)), shadow.rotationDegrees(), trailFrame, frameCount, frameSize, 0.58F, 0.92F, 1.0F, trailOpacity);
            }
        }

        renderPartnerFrame(graphics, shadow.texture(), shadow.centerX(), shadow.centerY(), size, shadow.rotationDegrees(), frame, frameCount, frameSize, 1.0F, 1.0F, 1.0F, opacity);
    }

    /**
     * Draws the whole texture as one size×size square. Passing size as both the region size and
     * the texture size maps the full image regardless of its pixel dimensions.
     */
    private static void renderSingleFramePartner(GuiGraphics graphics, ShadowState shadow) {
        int size = Math.round(shadow.size());
        // Integer halving centers the square. An odd size sits one pixel off center toward the
        // bottom-right.
        int half = size / 2;
        float opacity = Mth.clamp(shadow.opacity(), 0.0F, 1.0F);
        if (size <= 0 || opacity <= 0.0F) {
            return;
        }

        graphics.pose().pushPose();
        graphics.pose().translate(shadow.centerX(), shadow.centerY(), 0.0F);
        graphics.pose().mulPose(Axis.ZP.rotationDegrees(shadow.rotationDegrees()));
        graphics.setColor(1.0F, 1.0F, 1.0F, opacity);
        graphics.blit(shadow.texture(), -half, -half, size, size, 0.0F, 0.0F, size, size, size, size);
        graphics.setColor(1.0F, 1.0F, 1.0F, 1.0F);
        graphics.pose().popPose();
    }

    /**
     * Picks the animation frame from transition progress, speeding up with wind from 1.25× to
     * 2.45×. For example, progress 0.5 with 8 frames and no wind gives 5 plus up to 0.25 from
     * partialTick, which is frame 5.
     */
    private static int selectPartnerFrame(ShadowState shadow, float partialTick, int frameCount) {
        float motionBoost = Mth.lerp(Mth.clamp(shadow.windStrength(), 0.0F, 1.0F), 1.25F, 2.45F);
        float frameProgress = shadow.progress() * frameCount * motionBoost + partialTick * 0.5F;
        // floorMod keeps the frame inside 0..frameCount-1, even if progress exceeds 1 or is
        // negative.
        return Math.floorMod((int) Math.floor(frameProgress), frameCount);
    }

    /**
     * Blits one frame from a horizontal strip of square frames. For example, frame 3 of 8 with
     * 32-pixel frames reads u = 96 from a 256-wide sheet. The result is drawn at size×size,
     * centered, rotated and tinted.
     */
    private static void renderPartnerFrame(
            GuiGraphics graphics,
            ResourceLocation texture,
            float centerX,
            float centerY,
            int size,
            float rotationDegrees,
            int frame,
            int frameCount,
            int frameSize,
            float red,
            float green,
            float blue,
            float opacity
    ) {
        int half = size / 2;
        int sheetWidth = frameCount * frameSize;
        graphics.pose().pushPose();
        graphics.pose().translate(centerX, centerY, 0.0F);
        graphics.pose().mulPose(Axis.ZP.rotationDegrees(rotationDegrees));
        graphics.setColor(red, green, blue, Mth.clamp(opacity, 0.0F, 1.0F));
        graphics.blit(texture, -half, -half, size, size, frame * (float) frameSize, 0.0F, frameSize, frameSize, sheetWidth, frameSize);
        graphics.setColor(1.0F, 1.0F, 1.0F, 1.0F);
        graphics.pose().popPose();
    }

    /**
     * Draws a streak as two overlapping bars, each 56% of the length and shifted 17% forward or
     * back along the streak's angle. They are bent by opposite curve angles, so the pair reads as
     * one slightly curved line. Their centers are 34% apart, so the bars overlap by 22% of the
     * length.
     */
    private static void renderWindStreak(GuiGraphics graphics, WindStreakState streak) {
        int alpha = (int) (Mth.clamp(streak.opacity(), 0.0F, 1.0F) * 255.0F);
        if (alpha <= 0) {
            return;
        }

        int color = (alpha << 24) | 0xE8EDF2;
        float segmentLength = streak.length() * 0.56F;
        float radians = (float) Math.toRadians(streak.rotationDegrees());
        float nudgeX = (float) Math.cos(radians) * streak.length() * 0.17F;
        float nudgeY = (float) Math.sin(radians) * streak.length() * 0.17F;
        renderRotatedFill(graphics, streak.centerX() - nudgeX, streak.centerY() - nudgeY, segmentLength, streak.thickness(), streak.rotationDegrees() - streak.curveDegrees(), color);
        renderRotatedFill(graphics, streak.centerX() + nudgeX, streak.centerY() + nudgeY, segmentLength, streak.thickness(), streak.rotationDegrees() + streak.curveDegrees(), color);
    }

    /**
     * Draws a dashed ellipse outline from 28 chord segments. Two of every seven are skipped,
     * leaving 20 dashes in four groups, and each dash covers 62% of its angular step.
     */
    private static void renderWindPulse(GuiGraphics graphics, WindPulseState pulse) {
        int alpha = (int) (Mth.clamp(pulse.opacity(), 0.0F, 1.0F) * 255.0F);
        if (alpha <= 0) {
            return;
        }

        int color = (alpha << 24) | 0xEEF3F7;
        int segments = 28;
        double rotationRadians = Math.toRadians(pulse.rotationDegrees());
        double cos = Math.cos(rotationRadians);
        double sin = Math.sin(rotationRadians);
        for (int i = 0; i < segments; i++) {
            if (i % 7 == 5 || i % 7 == 6) {
                continue;
            }
            double start = Math.PI * 2.0D * i / segments;
            double end = Math.PI * 2.0D * (i + 0.62D) / segments;
            float x1 = pulse.centerX() + rotatedEllipseX(pulse.radiusX(), pulse.radiusY(), start, cos, sin);
            float y1 = pulse.centerY() + rotatedEllipseY(pulse.radiusX(), pulse.radiusY(), start, cos, sin);
            float x2 = pulse.centerX() + rotatedEllipseX(pulse.radiusX(), pulse.radiusY(), end, cos, sin);
            float y2 = pulse.centerY() + rotatedEllipseY(pulse.radiusX(), pulse.radiusY(), end, cos, sin);
            float dx = x2 - x1;
            float dy = y2 - y1;
            float length = (float) Math.sqrt(dx * dx + dy * dy);
            // Chords shorter than 0.1 pixel are skipped, which covers a pulse with zero radius.
            if (length <= 0.1F) {
                continue;
            }
            // Each chord is drawn as a 1-pixel-thick bar rotated to the chord's own angle and
            // centered on its midpoint.
            float segmentRotation = (float) Math.toDegrees(Math.atan2(dy, dx));
            renderRotatedFill(graphics, (x1 + x2) * 0.5F, (y1 + y2) * 0.5F, length, 1.0F, segmentRotation, color);
        }
    }


    /**
     * X of the ellipse point at angle, with radii radiusX and radiusY, rotated by the pulse angle
     * whose cos and sin are precomputed once per pulse.
     */
    private static float rotatedEllipseX(float radiusX, float radiusY, double angle, double cos, double sin) {
        double localX = Math.cos(angle) * radiusX;
        double localY = Math.sin(angle) * radiusY;
        return (float) (localX * cos - localY * sin);
    }


    /**
     * Y of the same rotated ellipse point as rotatedEllipseX.
     */
    private static float rotatedEllipseY(float radiusX, float radiusY, double angle, double cos, double sin) {
        double localX = Math.cos(angle) * radiusX;
        double localY = Math.sin(angle) * radiusY;
        return (float) (localX * sin + localY * cos);
    }

    /**
     * Fills a rectangle centered on the point and rotated by the given angle. Each half-extent is
     * at least 1 pixel, and the extra row below makes a 1-pixel thickness fill three rows (-1 to
     * 2), because Math.round(0.5) is 1.
     */
    private static void renderRotatedFill(
            GuiGraphics graphics,
            float centerX,
            float centerY,
            float length,
            float thickness,
            float rotationDegrees,
            int color
    ) {
        int left = -Math.max(1, Math.round(length * 0.5F));
        int right = Math.max(1, Math.round(length * 0.5F));
        int top = -Math.max(1, Math.round(thickness * 0.5F));
        int bottom = Math.max(1, Math.round(thickness * 0.5F));
        graphics.pose().pushPose();
        graphics.pose().translate(centerX, centerY, 0.0F);
        graphics.pose().mulPose(Axis.ZP.rotationDegrees(rotationDegrees));
        graphics.fill(left, top, right, bottom + 1, color);
        graphics.pose().popPose();
    }
}
