/*
 * Stops mouse look on the client while a fly transition has input frozen, by cancelling the
 * application of accumulated mouse movement.
 */
package com.brarilia.flytransitions.fabric.mixin;

import com.brarilia.flytransitions.client.ClientFlyTransitionController;

import net.minecraft.client.MouseHandler;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(MouseHandler.class)
abstract class FabricMouseHandlerMixin {
    @Inject(method = "handleAccumulatedMovement", at = @At("HEAD"), cancellable = true)
    private void cobblemonFlyTransitions$freezeMouseLook(CallbackInfo ci) {
        // The check runs on every call, so look resumes as soon as the freeze ends.
        if (ClientFlyTransitionController.isInputFrozen()) {
            ci.cancel();
        }
    }
}
