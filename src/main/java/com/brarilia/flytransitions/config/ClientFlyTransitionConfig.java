/*
 * Client-side camera and visual settings for the fly transition. Gson skips transient fields by
 * default, so only the three camera fields and debugLogging are written to or read from the client
 * JSON. Every transient field takes its declared value on each new instance, and editing the file
 * cannot change it.
 */
package com.brarilia.flytransitions.config;

public final class ClientFlyTransitionConfig {
    public static final double DEFAULT_CAMERA_DISTANCE = 7.0D;
    public static final double DEFAULT_CAMERA_HEIGHT_OFFSET = 3.0D;
    public static final double DEFAULT_CAMERA_ANGLE_DEGREES = 40.0D;

    /**
     * Gson builds the object through its no-argument constructor, so a key missing from the JSON
     * keeps these defaults.
     */
    public double cameraDistance = DEFAULT_CAMERA_DISTANCE;
    public double cameraHeightOffset = DEFAULT_CAMERA_HEIGHT_OFFSET;
    public double cameraAngleDegrees = DEFAULT_CAMERA_ANGLE_DEGREES;

    /**
     * Being transient, these durations change only by editing the defaults here.
     */
    public transient int cameraPullbackTicks = 14;
    public transient int pickupApproachTicks = 20;
    public transient int pickupHoldTicks = 5;
    public transient int pickupExitTicks = 16;
    public transient int fadeOutTicks = 10;
    public transient int fadeInTicks = 12;
    public transient int dropApproachTicks = 18;
    public transient int dropRevealTicks = 5;
    public transient int dropExitTicks = 14;
    /**
     * 80 ticks, which is four seconds at the standard 20 ticks per second.
     */
    public transient int chunkWaitTimeoutTicks = 40 * 2;
    public transient int cameraReturnTicks = 16;
    public transient float cameraReturnCutoff = 0.75F;
    public transient float cameraReturnSafetyDistance = 0.5F;
    public transient String shadowVisualStyle = "directional_bird_sprite";
    /**
     * Resource locations in namespace:path form; this default is the same string as
     * birdRightTexture.
     */
    public transient String shadowTexture = "pokemon_fly_transitions:textures/gui/fly_bird/flying_bird_right.png";
    public transient String birdLeftTexture = "pokemon_fly_transitions:textures/gui/fly_bird/flying_bird_left.png";
    public transient String birdRightTexture = "pokemon_fly_transitions:textures/gui/fly_bird/flying_bird_right.png";
    public transient float birdSpriteScale = 0.80F;
    public transient float birdShadowOpacity = 0.28F;
    public transient float birdTrailOpacity = 0.06F;
    public transient int shadowTextureFrameCount = 1;
    public transient int shadowTextureFrameSize = 128;
    public transient float partnerAuraOpacity = 0.28F;
    public transient boolean enablePartnerAfterimages = true;
    public transient float partnerAfterimageOpacity = 0.18F;
    public transient int morphingShadowBlobCount = 3;
    public transient float morphingShadowCoreOpacity = 0.94F;
    public transient float morphingShadowBlobOpacity = 0.22F;
    public transient float morphingShadowEdgeOpacity = 0.04F;
    public transient float morphingShadowCyanEdgeOpacity = 0.0F;
    public transient float morphingShadowOrbitScale = 0.12F;
    public transient float morphingShadowStretch = 1.22F;
    public transient boolean enableMorphingShadowTendrils = true;
    public transient boolean enableMorphingShadowParticles = false;
    public transient boolean enableMorphingShadowHybridOverlay = false;
    public transient String morphingShadowHybridTexture = "pokemon_fly_transitions:textures/gui/fly_bird/flying_bird_right.png";
    public transient float morphingShadowHybridOpacity = 0.26F;
    public transient String shadowDirection = "left_to_right";
    public transient float shadowScale = 1.35F;
    public transient float shadowOpacity = 0.88F;
    public transient float shadowSpeed = 1.0F;
    public transient float shadowTextureYOffset = 10.0F;
    public transient boolean enableTrajectoryVariety = true;
    public transient float trajectoryRandomness = 1.0F;
    public transient String allowedTrajectories = "all";
    public transient boolean enableGroundShadow = true;
    public transient float groundShadowScale = 1.0F;
    public transient float groundShadowOpacity = 0.22F;
    public transient boolean enableWindStreaks = true;
    public transient int windStreakCount = 9;
    public transient float windStreakOpacity = 0.58F;
    public transient float windStreakSpeed = 1.0F;
    public transient boolean enableWindPulse = true;
    public transient float windPulseOpacity = 0.30F;
    public transient int windPulseDurationTicks = 6;
    public transient boolean enableCameraShake = true;
    public transient float cameraShakeStrength = 0.05F;
    public transient boolean enableShadowLifeMotion = true;
    /**
     * Transient like the other flags, so these cannot be switched off through the config file.
     */
    public transient boolean freezePlayer = true;
    public transient boolean hidePlayerDuringPickup = true;
    public transient boolean playSounds = true;
    /**
     * Serialized and not transient; read through ConfigManager.client() by the client-side classes.
     */
    public boolean debugLogging = false;
}
