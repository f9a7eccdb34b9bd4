// Stand-in for Minecraft's MouseHandler: the host adds cursor movement, each frame turns the player.
package net.minecraft.client;

import net.minecraft.client.player.LocalPlayer;
import net.minecraft.util.Mth;

public class MouseHandler {
    private final Minecraft minecraft;
    private boolean ignoreFirstMove;
    private double accumulatedDX;
    private double accumulatedDY;

    public MouseHandler(Minecraft minecraft) {
        this.minecraft = minecraft;
    }

    /** Host action: the cursor moved by (dx, dy) pixels. */
    public void onMove(double dx, double dy) {
        if (ignoreFirstMove) {
            ignoreFirstMove = false;
            return;
        }
        accumulatedDX += dx;
        accumulatedDY += dy;
    }

    /**
     * Turns the local player by the movement gathered since the last frame (0.15 degrees per pixel at default
     * sensitivity); endFrame then clears it.
     */
    public void handleAccumulatedMovement() {
        LocalPlayer player = minecraft.player;
        // Unlike the game, there is no mouse-grab or invert-Y check, and the totals persist until
        // endFrame.
        if (player != null && minecraft.screen == null && (accumulatedDX != 0.0D || accumulatedDY != 0.0D)) {
            double s = minecraft.options.sensitivity().get() * 0.6D + 0.2D;
            double factor = s * s * s * 8.0D * 0.15D;
            player.setYRot(player.getYRot() + (float) (accumulatedDX * factor));
            player.setXRot(Mth.clamp(player.getXRot() + (float) (accumulatedDY * factor), -90.0F, 90.0F));
        }
    }

    /** End of a frame: the frame's movement is dropped, also when a mixin cancelled its handling, never carried over. */
    public void endFrame() {
        accumulatedDX = 0.0D;
        accumulatedDY = 0.0D;
    }

    public void setIgnoreFirstMove() {
        ignoreFirstMove = true;
    }
}
