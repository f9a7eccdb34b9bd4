package com.brarilia.flytransitions.neoforge.mixin;

import com.brarilia.flytransitions.client.ClientFlyTransitionController;

import net.minecraft.client.MouseHandler;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/**
 * Intercepts mouse movement processing during fly-in transitions to freeze camera input.
 */
@Mixin(MouseHandler.class)
abstract class NeoForgeMouseHandlerMixin {

    /**
     * Cancels at HEAD while input is frozen, so mouse movement never turns the camera during a
     * transition.
     */
    @Inject(method = "handleAccumulatedMovement()V", at = @At("HEAD"), cancellable = true)
    private void cobblemonFlyTransitions$freezeMouseLook(CallbackInfo callbackInfo) {
        // Cancel mouse movement processing entirely when input is frozen.
        // This preserves the player's camera rotation during transitions.
        if (ClientFlyTransitionController.isInputFrozen()) {
            callbackInfo.cancel();
        }
    }
}
