package com.brarilia.flytransitions.neoforge.mixin;

import com.brarilia.flytransitions.client.PlayerVisibilityHandler;

import net.minecraft.client.renderer.culling.Frustum;
import net.minecraft.client.renderer.entity.EntityRenderDispatcher;
import net.minecraft.world.entity.Entity;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

/**
 * Hides the local player during the pickup part of a fly transition.
 *
 * Injects at the head of EntityRenderDispatcher.shouldRender() and answers false while
 * PlayerVisibilityHandler.shouldHideEntity() asks for it.
 */
@Mixin(EntityRenderDispatcher.class)
abstract class NeoForgeEntityRenderDispatcherMixin {

    /**
     * The full descriptor pins this one shouldRender signature.
     */
    @Inject(method = "shouldRender(Lnet/minecraft/world/entity/Entity;Lnet/minecraft/client/renderer/culling/Frustum;DDD)Z", at = @At("HEAD"), cancellable = true)
    private void cobblemonFlyTransitions$hideLocalPlayer(Entity entity, Frustum frustum, double camX, double camY, double camZ, CallbackInfoReturnable<Boolean> callbackInfo) {
        if (PlayerVisibilityHandler.shouldHideEntity(entity)) {
            // Setting the return value cancels the rest of the method. Entities that are not
            // hidden keep the original check.
            callbackInfo.setReturnValue(false);
        }
    }
}
