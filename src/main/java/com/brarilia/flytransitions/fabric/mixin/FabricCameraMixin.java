/*
 * Lets the fly transition take over the client camera. After vanilla Camera.setup has placed the
 * camera for the frame, the hook asks FlyCameraController for a target at the same partial tick
 * and, if there is one, overwrites position and rotation.
 */
package com.brarilia.flytransitions.fabric.mixin;

import com.brarilia.flytransitions.client.FlyCameraController;
import com.brarilia.flytransitions.transition.CameraTarget;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.phys.Vec3;
import net.minecraft.client.Minecraft;
import net.minecraft.client.Camera;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(Camera.class)
abstract class FabricCameraMixin {
    /**
     * Shadows expose Camera's protected setters so the hook writes through the same paths vanilla
     * uses.
     */
    @Shadow
    protected abstract void setPosition(Vec3 position);

    @Shadow
    protected abstract void setRotation(float yaw, float pitch);

    @Inject(method = "setup", at = @At("TAIL"))
    private void cobblemonFlyTransitions$overrideCamera(
            BlockGetter level,
            Entity entity,
            boolean detached,
            boolean thirdPersonReverse,
            float partialTick,
            CallbackInfo ci
    ) {
        CameraTarget target = FlyCameraController.getCameraTarget(Minecraft.getInstance(), partialTick);
        // A null target leaves vanilla's placement untouched, so the override applies only while
        // the controller supplies one.
        if (target != null) {
            setPosition(target.position());
            setRotation(target.yaw(), target.pitch());
        }
    }
}
