/*
 * Public entry points for other code, each forwarding straight to ServerTeleportManager. The
 * manager starts a fly transition for a server player toward a target, optionally tagged with a
 * caller's TeleportSource, or records a teleport source id. The boolean a trigger call returns is
 * whatever the manager reports.
 */
package com.brarilia.flytransitions.api;

import com.brarilia.flytransitions.teleport.FlyTeleportTarget;
import com.brarilia.flytransitions.teleport.ServerTeleportManager;
import com.brarilia.flytransitions.teleport.TeleportSource;

import net.minecraft.server.level.ServerPlayer;

public final class PokemonFlyTransitionsApi {
    private PokemonFlyTransitionsApi() {
    }

    public static boolean triggerFlyTransition(ServerPlayer player, FlyTeleportTarget target) {
        // Calls the manager's two-argument form, so no TeleportSource is passed along.
        return ServerTeleportManager.beginManualTransition(player, target);
    }

    public static void registerTeleportSource(String sourceId) {
        ServerTeleportManager.registerTeleportSource(sourceId);
    }

    /**
     * Same as triggerFlyTransition(player, target), but passes the caller's source through to the manager.
     */
    public static boolean triggerFlyTransition(
        ServerPlayer player,
        FlyTeleportTarget target,
        TeleportSource source
    ) {
        return ServerTeleportManager.beginManualTransition(player, target, source);
    }
}
