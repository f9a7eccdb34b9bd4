/*
 * Fabric's hook into EntityRenderDispatcher.shouldRender: any entity that
 * PlayerVisibilityHandler.shouldHideEntity marks gets false without being culled or drawn, and
 * every other entity goes through the normal check.
 */
package com.brarilia.flytransitions.fabric.mixin;

import com.brarilia.flytransitions.client.PlayerVisibilityHandler;

import net.minecraft.client.renderer.culling.Frustum;
import net.minecraft.client.renderer.entity.EntityRenderDispatcher;
import net.minecraft.world.entity.Entity;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

@Mixin(EntityRenderDispatcher.class)
abstract class FabricEntityRenderDispatcherMixin {
    /**
     * Runs at HEAD so the local player is skipped before any culling work while the transition
     * hides it.
     */
    @Inject(method = "shouldRender", at = @At("HEAD"), cancellable = true)
    private void cobblemonFlyTransitions$hideLocalPlayer(
            Entity entity,
            Frustum frustum,
            double camX,
            double camY,
            double camZ,
            CallbackInfoReturnable<Boolean> cir
    ) {
        // When the handler answers false, nothing is set, and the original method continues with
        // its own culling.
        if (PlayerVisibilityHandler.shouldHideEntity(entity)) {
            cir.setReturnValue(false);
        }
    }
}
