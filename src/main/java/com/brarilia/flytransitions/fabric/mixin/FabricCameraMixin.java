package com.brarilia.flytransitions.fabric.mixin;

import com.brarilia.flytransitions.client.FlyCameraController;
import com.brarilia.flytransitions.transition.CameraTarget;

import net.minecraft.class_1297;
import net.minecraft.class_1922;
import net.minecraft.class_243;
import net.minecraft.class_310;
import net.minecraft.class_4184;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(class_4184.class)
abstract class FabricCameraMixin {
    @Shadow
    protected abstract void method_19322(class_243 position);

    @Shadow
    protected abstract void method_19325(float yaw, float pitch);

    /**
     * Runs at TAIL so it overwrites whatever position and rotation vanilla setup just computed.
     */
    @Inject(method = "setup", at = @At("TAIL"))
    private void cobblemonFlyTransitions$overrideCamera(
            class_1922 level,
            class_1297 entity,
            boolean detached,
            boolean thirdPersonReverse,
            float partialTick,
            CallbackInfo ci
    ) {
        CameraTarget target = FlyCameraController.getCameraTarget(class_310.method_1551(), partialTick);
        // A null target leaves the vanilla camera untouched.
        if (target != null) {
            method_19322(target.position());
            method_19325(target.yaw(), target.pitch());
        }
    }
}
