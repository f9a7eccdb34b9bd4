/*
 * Names each phase of a fly transition, from IDLE through pickup, fade, destination chunk wait,
 * drop and camera return to END, plus ABORT_RECOVERY.
 */
package com.brarilia.flytransitions.transition;

public enum FlyTransitionPhase {
    IDLE,
    START_CAMERA_PULLBACK,
    SHADOW_APPROACH_PICKUP,
    PLAYER_PICKUP_HOLD,
    SHADOW_EXIT_WITH_PLAYER,
    FADE_OUT,
    WAIT_FOR_DESTINATION_CHUNKS,
    FADE_IN,
    SHADOW_APPROACH_DROP,
    PLAYER_DROP_REVEAL,
    SHADOW_EXIT_AFTER_DROP,
    CAMERA_RETURN,
    END,
    ABORT_RECOVERY
}
