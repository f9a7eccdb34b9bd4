/*
 * Bridges the optional Wraith Waystones mod into the fly transition system. The waystone mixin
 * routes the mod's dimension change through invokeWraithDimensionChange. That method reads the
 * player's current teleport cooldown by reflection and pushes it, with the source, onto
 * WraithWaystonesContext while changeDimension runs. The mixin also asks
 * shouldSuppressTeleportSound whether each of the mod's teleport sounds may play. Once initialize
 * has registered Handler with TeleportCompletionHooks, a finished teleport whose integration is
 * WRAITH_WAYSTONES_FABRIC gets its cooldown written back through the same reflective accessor, and
 * the two Method fields cache those lookups across calls.
 */
package com.brarilia.flytransitions.fabric.compat;

import com.brarilia.flytransitions.PokemonFlyTransitions;
import com.brarilia.flytransitions.compat.TeleportCompletionHooks;
import com.brarilia.flytransitions.compat.TeleportIntegration;
import com.brarilia.flytransitions.compat.WraithWaystonesContext;
import com.brarilia.flytransitions.config.ConfigManager;
import com.brarilia.flytransitions.teleport.PendingTeleport;

import java.lang.reflect.Method;

import net.minecraft.world.entity.Entity;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.level.portal.DimensionTransition;

public final class FabricWraithWaystonesCompat {
    /**
     * Single handler instance, registered at most once by initialize.
     */
    private static final Handler HANDLER = new Handler();

    /**
     * Guards initialize so the handler is registered only on the first call that reports the mod
     * loaded; calls passing false leave it unset, so a later true call can still register.
     */
    private static volatile boolean initialized;
    /**
     * Reflective getter and setter, filled lazily on the first successful lookup; a lookup that
     * throws leaves the field null, so the next call tries again.
     */
    private static volatile Method getCooldownMethod;
    private static volatile Method setCooldownMethod;

    private FabricWraithWaystonesCompat() {
    }

    public static void initialize(boolean waystonesLoaded) {
        if (waystonesLoaded && !initialized) {
            initialized = true;
            TeleportCompletionHooks.register(HANDLER);
            PokemonFlyTransitions.LOGGER.info("Enabled optional Wraith Waystones compatibility");
        }
    }

    public static Entity invokeWraithDimensionChange(ServerPlayer player, DimensionTransition transition, Object teleportSource) {
        String source = teleportSource == null ? "UNKNOWN" : teleportSource.toString();
        // Read before the dimension change so the context carries the cooldown as it stood when
        // the teleport started; a failed read yields 0.
        int cooldownBefore = readCooldown(player);
        debug("WRAITH_WAYSTONE_SOURCE_CAPTURED", player, source);
        if (cooldownBefore > 0) {
            debug("WRAITH_WAYSTONE_COOLDOWN_CAPTURED", player, source + " cooldown=" + cooldownBefore);
        }
        // The pushed context lets the teleport manager see the waystone source and cooldown while
        // changeDimension runs; finally clears it even if the change throws.
        WraithWaystonesContext.Context context = WraithWaystonesContext.push(player, transition, source, cooldownBefore);
        try {
            return player.changeDimension(transition);
        } finally {
            WraithWaystonesContext.clear(context);
        }
    }

    public static boolean shouldSuppressTeleportSound(ServerPlayer player, ServerLevel destinationLevel, Object teleportSource) {
        String source = teleportSource == null ? "UNKNOWN" : teleportSource.toString();
        // A null player or level, or a source whose text is VOID_TOTEM, always lets the sound
        // play.
        if (player == null || destinationLevel == null || "VOID_TOTEM".equals(source)) {
            return false;
        }

        if (!ConfigManager.server().enableMod || !ConfigManager.server().enableForWaystones) {
            return false;
        }

        // Players that are dead, removed or below the world keep the vanilla sound.
        if (player.hasDisconnected() || player.isDeadOrDying() || player.getY() < player.serverLevel().getMinBuildHeight()) {
            return false;
        }

        // Worked case: overworld to overworld is not cross-dimension, so suppression rests only on
        // the enable flags above; overworld to nether also needs enableForCrossDimensionWaystones.
        boolean crossDimension = destinationLevel.dimension() != player.serverLevel().dimension();
        boolean suppress = !crossDimension || ConfigManager.server().enableForCrossDimensionWaystones;
        if (suppress) {
            debug("WRAITH_WAYSTONE_SOUND_SUPPRESSED", player, source);
        }
        return suppress;
    }

    private static int readCooldown(ServerPlayer player) {
        try {
            Method method = getCooldownMethod();
            Object value = method.invoke(player);
            // A null or non-Integer result counts as no cooldown.
            return value instanceof Integer cooldown ? cooldown : 0;
        } catch (Throwable throwable) {
            debug(
                    "WRAITH_WAYSTONE_COMPAT_FAILED",
                    player,
                    "cooldown read failed: " + throwable.getClass().getSimpleName()
            );
            return 0;
        }
    }

    private static void reapplyCooldown(ServerPlayer player, int cooldownTicks) {
        // Zero or negative cooldowns skip the reflective call entirely, so a teleport that began
        // with no cooldown never touches the mod.
        if (cooldownTicks <= 0) {
            return;
        }
        try {
            Method method = getSetCooldownMethod();
            method.invoke(player, cooldownTicks);
            debug("WRAITH_WAYSTONE_COOLDOWN_REAPPLIED", player, "cooldown=" + cooldownTicks);
        } catch (Throwable throwable) {
            debug(
                    "WRAITH_WAYSTONE_COMPAT_FAILED",
                    player,
                    "cooldown reapply failed: " + throwable.getClass().getSimpleName()
            );
        }
    }

    private static Method getCooldownMethod() throws ReflectiveOperationException {
        Method method = getCooldownMethod;
        if (method == null) {
            // The interface is looked up by name, so this class links without the mod present;
            // passing false loads it without running its static initialiser.
            Class<?> type = Class.forName(
                    "wraith.fwaystones.access.PlayerEntityMixinAccess",
                    false,
                    FabricWraithWaystonesCompat.class.getClassLoader()
            );
            method = type.getMethod("fabricWaystones$getTeleportCooldown");
            getCooldownMethod = method;
        }
        return method;
    }

    private static Method getSetCooldownMethod() throws ReflectiveOperationException {
        Method method = setCooldownMethod;
        if (method == null) {
            Class<?> type = Class.forName(
                    "wraith.fwaystones.access.PlayerEntityMixinAccess",
                    false,
                    FabricWraithWaystonesCompat.class.getClassLoader()
            );
            // The setter takes a primitive int; invoke boxes cooldownTicks and reflection unboxes
            // it to match.
            method = type.getMethod("fabricWaystones$setTeleportCooldown", int.class);
            setCooldownMethod = method;
        }
        return method;
    }

    private static void debug(String event, ServerPlayer player, String detail) {
        // Logs only when debugLogging is on; a null player prints as unknown and a null detail as
        // empty.
        if (ConfigManager.server().debugLogging) {
            PokemonFlyTransitions.LOGGER.info(
                    "[debug] {} player={} {}",
                    event,
                    player == null ? "unknown" : player.getGameProfile().getName(),
                    detail == null ? "" : detail
            );
        }
    }

    private static final class Handler implements TeleportCompletionHooks.Handler {
        @Override
        public void afterSuccessfulTeleport(ServerPlayer player, PendingTeleport pending, int currentTick) {
            TeleportIntegration integration = pending.integration();
            // Only teleports tagged with this integration get a cooldown back; other teleports
            // passing through the shared hook are ignored.
            if (integration != null && integration.is(TeleportIntegration.WRAITH_WAYSTONES_FABRIC)) {
                reapplyCooldown(player, integration.cooldownTicks());
            }
        }
    }
}
