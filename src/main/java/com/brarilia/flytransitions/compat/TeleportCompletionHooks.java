/*
 * Keeps a process-wide list of handlers and passes three events to each handler in registration
 * order: a completed teleport, a server tick and a player cleanup. Every callback defaults to
 * doing nothing, so a handler overrides only what it needs.
 */
package com.brarilia.flytransitions.compat;

import com.brarilia.flytransitions.teleport.PendingTeleport;

import java.util.List;
import java.util.UUID;
import java.util.concurrent.CopyOnWriteArrayList;

import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;

public final class TeleportCompletionHooks {
    public interface Handler {
        default void afterSuccessfulTeleport(ServerPlayer player, PendingTeleport pendingTeleport, int currentTick) {
        }

        default void tick(MinecraftServer server) {
        }

        default void onPlayerCleanup(UUID playerId) {
        }
    }

    /**
     * Copy-on-write, so each loop iterates over a snapshot and a registration made mid-loop does
     * not disturb it.
     */
    private static final List<Handler> HANDLERS = new CopyOnWriteArrayList<>();

    private TeleportCompletionHooks() {
    }

    public static void register(Handler handler) {
        // Null is ignored and an equal handler is not added twice, so re-registering never causes
        // double calls.
        if (handler != null && !HANDLERS.contains(handler)) {
            HANDLERS.add(handler);
        }
    }

    public static void afterSuccessfulTeleport(ServerPlayer player, PendingTeleport pendingTeleport, int currentTick) {
        // An exception from one handler propagates out and skips the handlers after it for this
        // event.
        for (Handler handler : HANDLERS) {
            handler.afterSuccessfulTeleport(player, pendingTeleport, currentTick);
        }
    }

    public static void tick(MinecraftServer server) {
        for (Handler handler : HANDLERS) {
            handler.tick(server);
        }
    }

    public static void onPlayerCleanup(UUID playerId) {
        for (Handler handler : HANDLERS) {
            handler.onPlayerCleanup(playerId);
        }
    }
}
