/*
 * Lets an active fly transition take over the game camera. After Camera.setup has placed the
 * camera from the focused entity, FlyCameraController is asked for a target. When the target is
 * null, the camera set up by the game stays as it is.
 */
package com.brarilia.flytransitions.neoforge.mixin;

import com.brarilia.flytransitions.client.FlyCameraController;
import com.brarilia.flytransitions.transition.CameraTarget;

import net.minecraft.client.Camera;
import net.minecraft.client.Minecraft;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.phys.Vec3;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/**
 * Overrides the camera position and rotation during orbital transitions.
 *
 * Injects after Camera.setup() completes to override the position and rotation
 * with values from FlyCameraController.getCameraTarget().
 */
@Mixin(Camera.class)
abstract class NeoForgeCameraMixin {

    /**
     * The shadowed protected setters give the mixin direct access to the Camera's own position and
     * rotation.
     */
    @Shadow
    protected abstract void setPosition(Vec3 position);

    @Shadow
    protected abstract void setRotation(float yaw, float pitch);

    /**
     * TAIL makes the override run after the game has finished its own placement, so the game's
     * code cannot overwrite the transition's values.
     */
    @Inject(method = "setup(Lnet/minecraft/world/level/BlockGetter;Lnet/minecraft/world/entity/Entity;ZZF)V", at = @At("TAIL"))
    private void cobblemonFlyTransitions$overrideCamera(BlockGetter area, Entity focusedEntity, boolean detached, boolean thirdPersonReverse, float partialTick, CallbackInfo callbackInfo) {
        // The frame's partial tick is passed along, so the controller can interpolate the target
        // for this frame.
        CameraTarget target = FlyCameraController.getCameraTarget(Minecraft.getInstance(), partialTick);
        if (target != null) {
            setPosition(target.position());
            setRotation(target.yaw(), target.pitch());
        }
    }
}
