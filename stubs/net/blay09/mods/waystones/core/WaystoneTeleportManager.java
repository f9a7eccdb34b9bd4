// Stand-in for Waystones' teleport: moves a player to a waystone through the player's connection.
package net.blay09.mods.waystones.core;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.phys.Vec3;

public final class WaystoneTeleportManager {
    private WaystoneTeleportManager() {
    }

    /** Moves the player to the destination in its own level, keeping its rotation. */
    public static void teleport(ServerPlayer player, Vec3 destination) {
        player.connection.teleport(destination.x, destination.y, destination.z, player.getYRot(), player.getXRot());
    }
}
