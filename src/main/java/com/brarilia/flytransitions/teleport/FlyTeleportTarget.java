/*
 * Immutable teleport destination holding a dimension key rather than a level, plus a position and
 * facing.
 */
package com.brarilia.flytransitions.teleport;

import net.minecraft.resources.ResourceKey;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;

public record FlyTeleportTarget(
    ResourceKey<Level> levelKey,
    Vec3 position,
    float yaw,
    float pitch
) {
    /**
     * Keeps only the level's dimension key; position, yaw and pitch pass through unchanged.
     */
    public static FlyTeleportTarget of(ServerLevel level, Vec3 position, float yaw, float pitch) {
        return new FlyTeleportTarget(level.dimension(), position, yaw, pitch);
    }
}
