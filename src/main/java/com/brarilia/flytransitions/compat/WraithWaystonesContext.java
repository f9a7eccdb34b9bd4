/*
 * Carries per-thread details of a teleport in progress, so code running later on the same thread
 * can match them to a player and a transition. Callers push before the teleport and clear with the
 * returned context afterwards. current hands back the context only for the same player's UUID and
 * the identical transition object.
 */
package com.brarilia.flytransitions.compat;

import java.util.UUID;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.level.portal.DimensionTransition;

public final class WraithWaystonesContext {
    private static final ThreadLocal<Context> CURRENT = new ThreadLocal<>();

    private WraithWaystonesContext() {
    }

    public static Context push(ServerPlayer player, DimensionTransition transition, String source, int cooldownTicks) {
        Context context = new Context(UUID.randomUUID(), player.getUUID(), transition, source, cooldownTicks);
        // Overwrites any context already set on this thread; contexts do not stack.
        CURRENT.set(context);
        return context;
    }

    public static void clear(Context context) {
        // Removes only if the given context is still current, so clearing an older context cannot
        // drop a newer push.
        if (CURRENT.get() == context) {
            CURRENT.remove();
        }
    }

    public static Context current(ServerPlayer player, DimensionTransition transition) {
        Context context = CURRENT.get();
        if (context == null || player == null || context.playerId() == null
                || !context.playerId().equals(player.getUUID())) {
            return null;
        }
        // Compared by identity, so an equal but separate transition object does not match.
        return context.transition() == transition ? context : null;
    }

    public record Context(UUID contextId, UUID playerId, DimensionTransition transition, String source, int cooldownTicks) {
        public boolean safetyTeleport() {
            return "VOID_TOTEM".equals(source);
        }
    }
}
