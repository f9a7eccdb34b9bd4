package com.brarilia.flytransitions.client;

/**
 * Cubic easing curves over a progress value from 0 to 1; callers pass progress already clamped to
 * that range.
 */
public final class TransitionEasing {
    private TransitionEasing() {
    }

    public static float easeInCubic(float t) {
        return t * t * t;
    }

    public static float easeOutCubic(float t) {
        float inverse = 1.0F - t;
        return 1.0F - inverse * inverse * inverse;
    }

    public static float easeInOutCubic(float t) {
        // Both halves give 0.5 at t = 0.5 (4 × 0.125, and 1 − 1/2).
        if (t < 0.5F) {
            return 4.0F * t * t * t;
        }
        // For example, t = 0.75 gives inverse 0.5 and a result of 1 − 0.125/2 = 0.9375.
        float inverse = -2.0F * t + 2.0F;
        return 1.0F - inverse * inverse * inverse / 2.0F;
    }
}
