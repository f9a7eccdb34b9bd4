package com.brarilia.flytransitions.client;

/**
 * Cubic easing curves over a progress value from 0 to 1; values outside that range are clamped.
 */
public final class TransitionEasing {
    private TransitionEasing() {
    }

    public static float easeInCubic(float progress) {
        float t = clamp(progress);
        return t * t * t;
    }

    public static float easeOutCubic(float progress) {
        float inverse = 1.0F - clamp(progress);
        return 1.0F - inverse * inverse * inverse;
    }

    public static float easeInOutCubic(float progress) {
        float t = clamp(progress);
        if (t < 0.5F) {
            return 4.0F * t * t * t;
        }
        float inverse = -2.0F * t + 2.0F;
        return 1.0F - inverse * inverse * inverse / 2.0F;
    }

    private static float clamp(float progress) {
        return Math.max(0.0F, Math.min(1.0F, progress));
    }
}
