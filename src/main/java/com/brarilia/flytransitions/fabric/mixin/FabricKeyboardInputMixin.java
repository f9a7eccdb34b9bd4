/*
 * Freezes the client's movement keys while a fly transition holds input.
 */
package com.brarilia.flytransitions.fabric.mixin;

import com.brarilia.flytransitions.client.ClientFlyTransitionController;
import com.brarilia.flytransitions.client.InputFreezeHandler;

import net.minecraft.client.player.KeyboardInput;
import net.minecraft.client.player.Input;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(KeyboardInput.class)
abstract class FabricKeyboardInputMixin {
    @Inject(method = "tick", at = @At("HEAD"), cancellable = true)
    private void cobblemonFlyTransitions$freezeMovement(
            boolean isSneaking,
            float sneakingSpeedMultiplier,
            CallbackInfo ci
    ) {
        if (!ClientFlyTransitionController.isInputFrozen()) {
            return;
        }

        // Casting through Object hands the mixin target on as the Input it is.
        InputFreezeHandler.clearInput((Input)(Object)this);
        // Cancelling skips vanilla's key reading for this tick, so the cleared values stay in
        // place instead of being refilled from held keys.
        ci.cancel();
    }
}
