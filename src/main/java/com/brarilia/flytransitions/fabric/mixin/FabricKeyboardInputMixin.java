package com.brarilia.flytransitions.fabric.mixin;

import com.brarilia.flytransitions.client.ClientFlyTransitionController;

import net.minecraft.client.player.KeyboardInput;
import net.minecraft.client.player.Input;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(KeyboardInput.class)
abstract class FabricKeyboardInputMixin {
    /**
     * Cancelling at HEAD skips vanilla's tick, so movement is zeroed here to keep last tick's
     * values from staying in effect.
     */
    @Inject(method = "tick", at = @At("HEAD"), cancellable = true)
    private void cobblemonFlyTransitions$freezeMovement(
            boolean isSneaking,
            float sneakingSpeedMultiplier,
            CallbackInfo ci
    ) {
        if (!ClientFlyTransitionController.isInputFrozen()) {
            return;
        }

        // Casting through Object lets the mixin class reach the target's fields.
        Input input = (Input)(Object)this;
        input.leftImpulse = 0.0F;
        input.forwardImpulse = 0.0F;
        input.up = false;
        input.down = false;
        input.left = false;
        input.right = false;
        input.jumping = false;
        input.shiftKeyDown = false;
        ci.cancel();
    }
}
