package com.brarilia.flytransitions.client;

import net.minecraft.client.Minecraft;
import net.minecraft.client.player.Input;

/**
 * Zeroes the local player's movement input and releases the movement keys, so keys held while the
 * transition freezes input do not move the player.
 */
public final class InputFreezeHandler {
    private InputFreezeHandler() {
    }

    public static void clearMovementInputs(Minecraft minecraft) {
        // The player and its input may be absent outside a world. The keys are released either
        // way.
        if (minecraft.player != null && minecraft.player.input != null) {
            clearInput(minecraft.player.input);
        }
        // The key mappings are released too. Clearing only the input would leave their down state
        // set.
        minecraft.options.keyUp.setDown(false);
        minecraft.options.keyDown.setDown(false);
        minecraft.options.keyLeft.setDown(false);
        minecraft.options.keyRight.setDown(false);
        minecraft.options.keyJump.setDown(false);
        minecraft.options.keyShift.setDown(false);
    }

    /** Zeroes the movement impulses and switches of one input. */
    public static void clearInput(Input input) {
        input.leftImpulse = 0.0F;
        input.forwardImpulse = 0.0F;
        input.up = false;
        input.down = false;
        input.left = false;
        input.right = false;
        input.jumping = false;
        input.shiftKeyDown = false;
    }
}
