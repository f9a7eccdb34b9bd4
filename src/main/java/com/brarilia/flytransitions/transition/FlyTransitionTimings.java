/*
 * Bundles the tick length of each timed transition phase, built from the client config through
 * from, which never lets any length fall below one tick.
 */
package com.brarilia.flytransitions.transition;

import com.brarilia.flytransitions.config.ClientFlyTransitionConfig;

/**
 * Phase durations in ticks, one field per timed phase; chunkWaitTimeoutTicks is carried along,
 * while the controller's own timeout limits the destination chunk wait.
 */
public record FlyTransitionTimings(
        int cameraPullbackTicks,
        int pickupApproachTicks,
        int pickupHoldTicks,
        int pickupExitTicks,
        int fadeOutTicks,
        int fadeInTicks,
        int dropApproachTicks,
        int dropRevealTicks,
        int dropExitTicks,
        int chunkWaitTimeoutTicks,
        int cameraReturnTicks
) {
    /**
     * Each config value goes through Math.max(1, ...), so a zero or negative setting becomes one
     * tick: a fadeOutTicks of 0 or -5 yields 1, while 20 stays 20. The same floor applies to
     * chunkWaitTimeoutTicks.
     */
    public static FlyTransitionTimings from(ClientFlyTransitionConfig config) {
        return new FlyTransitionTimings(
                Math.max(1, config.cameraPullbackTicks),
                Math.max(1, config.pickupApproachTicks),
                Math.max(1, config.pickupHoldTicks),
                Math.max(1, config.pickupExitTicks),
                Math.max(1, config.fadeOutTicks),
                Math.max(1, config.fadeInTicks),
                Math.max(1, config.dropApproachTicks),
                Math.max(1, config.dropRevealTicks),
                Math.max(1, config.dropExitTicks),
                Math.max(1, config.chunkWaitTimeoutTicks),
                Math.max(1, config.cameraReturnTicks)
        );
    }
}
