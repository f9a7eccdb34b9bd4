package com.brarilia.flytransitions.fabric.mixin;

import com.brarilia.flytransitions.client.ClientFlyTransitionController;

import net.minecraft.class_743;
import net.minecraft.class_744;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(class_743.class)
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
        class_744 input = (class_744)(Object)this;
        input.field_3907 = 0.0F;
        input.field_3905 = 0.0F;
        input.field_3910 = false;
        input.field_3909 = false;
        input.field_3908 = false;
        input.field_3906 = false;
        input.field_3904 = false;
        input.field_3903 = false;
        ci.cancel();
    }
}
