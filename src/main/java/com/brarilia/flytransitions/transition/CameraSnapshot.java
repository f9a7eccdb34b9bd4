/*
 * Record holding a camera position with its yaw and pitch, as stored by FlyTransitionState.
 */
package com.brarilia.flytransitions.transition;

import net.minecraft.world.phys.Vec3;

public record CameraSnapshot(Vec3 position, float yaw, float pitch) {
}
