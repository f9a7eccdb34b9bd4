/*
 * Routes flying-requirement checks either to a provider class loaded by name at startup or to a
 * fallback that always answers INTEGRATION_UNAVAILABLE and reports itself unavailable. Until
 * initialize succeeds, every call goes to that fallback. Failures while loading or while checking
 * also switch to the unavailable answer instead of propagating. A warning is logged at most once
 * for the whole process, and a stack trace is logged on every failure while server debug logging
 * is on.
 */
package com.brarilia.flytransitions.compat;

import com.brarilia.flytransitions.PokemonFlyTransitions;
import com.brarilia.flytransitions.config.ConfigManager;

import java.lang.reflect.Constructor;
import java.util.concurrent.atomic.AtomicBoolean;

import net.minecraft.server.level.ServerPlayer;

public final class CobblemonCompat {
    /**
     * Shared by both warning messages, so whichever fails first is the only plain warning ever
     * logged.
     */
    private static final AtomicBoolean WARNING_LOGGED = new AtomicBoolean(false);
    private static final FlyingRequirementProvider UNAVAILABLE = new FlyingRequirementProvider() {
        @Override
        public FlyingRequirementResult check(ServerPlayer player, boolean requireNotFainted) {
            return FlyingRequirementResult.INTEGRATION_UNAVAILABLE;
        }

        @Override
        public boolean integrationAvailable() {
            return false;
        }
    };

    /**
     * Volatile so a provider set during initialize is visible to threads that later call check.
     */
    private static volatile FlyingRequirementProvider provider = UNAVAILABLE;

    private CobblemonCompat() {
    }

    public static void initialize(boolean cobblemonLoaded, String providerClassName) {
        if (!cobblemonLoaded) {
            provider = UNAVAILABLE;
            return;
        }

        try {
            // The named class must implement FlyingRequirementProvider and declare a no-argument
            // constructor, which may be private because it is made accessible below.
            Class<?> providerClass = Class.forName(providerClassName, true, CobblemonCompat.class.getClassLoader());
            Constructor<?> constructor = providerClass.getDeclaredConstructor();
            constructor.setAccessible(true);
            provider = (FlyingRequirementProvider) constructor.newInstance();
            PokemonFlyTransitions.LOGGER.info("Enabled optional Cobblemon flying requirement integration");
        } catch (Throwable throwable) {
            provider = UNAVAILABLE;
            warnOnce("Cobblemon is present but PFT could not initialize its optional flying requirement integration", throwable);
        }
    }

    public static boolean isAvailable() {
        return provider.integrationAvailable();
    }

    public static FlyingRequirementResult checkFlyingRequirement(ServerPlayer player, boolean requireNotFainted) {
        try {
            return provider.check(player, requireNotFainted);
        } catch (Throwable throwable) {
            // A provider failure yields the same result as having no integration at all.
            warnOnce("Cobblemon flying requirement check failed; allowing teleport for this check", throwable);
            return FlyingRequirementResult.INTEGRATION_UNAVAILABLE;
        }
    }

    private static void warnOnce(String message, Throwable throwable) {
        if (WARNING_LOGGED.compareAndSet(false, true)) {
            PokemonFlyTransitions.LOGGER.warn(message);
        }
        // Read on each call, so toggling debug logging takes effect without reinitializing.
        if (ConfigManager.server().debugLogging) {
            PokemonFlyTransitions.LOGGER.warn("[debug] COBBLEMON_COMPAT_FAILED", throwable);
        }
    }
}
