/*
 * Shows a short red-bordered notice at the top centre of the screen for map teleport feedback.
 * show stores the translated message and starts an 80-tick countdown. tick lowers the countdown by
 * one per call and clears the message at zero. The render methods draw the notice and fade it out
 * over its last ten ticks. renderHud draws only when no screen is open and renderScreen only when
 * one is, so calling both each frame draws the notice exactly once.
 */
package com.brarilia.flytransitions.client;

import com.brarilia.flytransitions.network.MapTeleportFeedbackPayload;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.network.chat.Component;
import net.minecraft.util.Mth;

public final class ClientMapTeleportFeedback {
    private static final int DISPLAY_TICKS = 80;
    private static final int BACKGROUND_COLOR = 0xD8201820;
    private static final int BORDER_COLOR = 0xE0FF6B6B;
    private static final int TEXT_COLOR = 0xFFFFEDED;

    /**
     * Static state shared by all methods; a new show replaces the current message and restarts the
     * countdown.
     */
    private static Component message;
    private static int ticksRemaining;

    private ClientMapTeleportFeedback() {
    }

    public static void show(MapTeleportFeedbackPayload payload) {
        // A null payload or a null or blank key is ignored, which leaves any message already
        // showing untouched.
        if (payload == null || payload.translationKey() == null || payload.translationKey().isBlank()) {
            return;
        }
        message = Component.translatable(payload.translationKey());
        ticksRemaining = DISPLAY_TICKS;
    }

    public static void tick() {
        // The counter is lowered only while it is positive, so calling tick when idle keeps it at
        // zero instead of going negative.
        if (ticksRemaining > 0 && --ticksRemaining == 0) {
            message = null;
        }
    }

    public static void renderHud(GuiGraphics graphics) {
        if (Minecraft.getInstance().screen == null) {
            render(graphics);
        }
    }

    public static void renderScreen(GuiGraphics graphics) {
        if (Minecraft.getInstance().screen != null) {
            render(graphics);
        }
    }

    private static void render(GuiGraphics graphics) {
        if (message == null || ticksRemaining <= 0) {
            return;
        }

        Minecraft minecraft = Minecraft.getInstance();
        Font font = minecraft.font;
        int screenWidth = minecraft.getWindow().getGuiScaledWidth();
        // Text width is capped at the screen width minus 48, but the cap never drops below 40. For
        // example, a screen 320 wide with text 400 wide gives 272 and a box 296 wide.
        int textWidth = Math.min(font.width(message), Math.max(40, screenWidth - 48));
        int boxWidth = textWidth + 24;
        int boxHeight = 24;
        int x = (screenWidth - boxWidth) / 2;
        int y = 18;
        // Alpha stays at 1 until the last 10 ticks, then falls linearly; with 5 ticks left it is
        // 0.5.
        float alpha = Mth.clamp(ticksRemaining / 10.0f, 0.0f, 1.0f);
        int background = withAlpha(BACKGROUND_COLOR, alpha);
        int border = withAlpha(BORDER_COLOR, alpha);
        int text = withAlpha(TEXT_COLOR, alpha);

        graphics.fill(x, y, x + boxWidth, y + boxHeight, background);
        graphics.fill(x, y, x + boxWidth, y + 1, border);
        graphics.fill(x, y + boxHeight - 1, x + boxWidth, y + boxHeight, border);
        graphics.fill(x, y, x + 1, y + boxHeight, border);
        graphics.fill(x + boxWidth - 1, y, x + boxWidth, y + boxHeight, border);
        graphics.drawCenteredString(font, message, screenWidth / 2, y + 8, text);
    }

    /**
     * Scales only the top alpha byte and keeps the RGB bits; for example, alpha 0xD8 (216) at 0.5
     * becomes 108.
     */
    private static int withAlpha(int argb, float alphaMultiplier) {
        int alpha = (argb >>> 24) & 0xFF;
        int scaledAlpha = Mth.clamp(Math.round(alpha * alphaMultiplier), 0, 255);
        return (argb & 0x00FFFFFF) | (scaledAlpha << 24);
    }
}
