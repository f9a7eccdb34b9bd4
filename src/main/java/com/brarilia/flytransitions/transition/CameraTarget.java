/*
 * Record with the same position, yaw and pitch fields as CameraSnapshot, kept as a separate type.
 */
package com.brarilia.flytransitions.transition;

import net.minecraft.world.phys.Vec3;

public record CameraTarget(Vec3 position, float yaw, float pitch) {
}
