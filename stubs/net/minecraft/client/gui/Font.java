// Stand-in for Minecraft's Font: 6-pixel advance, 9-pixel lines, a blocky 5x7 glyph per character.
package net.minecraft.client.gui;

import java.util.ArrayList;
import java.util.List;
import net.minecraft.network.chat.Component;

public class Font {
    public final int lineHeight = 9;

    public int width(String text) {
        return text == null || text.isEmpty() ? 0 : text.length() * 6 - 1;
    }

    public int width(Component text) {
        return width(text.getString());
    }

    /** Word-wraps text to lines no wider than maxWidth. */
    public List<String> split(String text, int maxWidth) {
        List<String> lines = new ArrayList<>();
        for (String paragraph : text.split("\n", -1)) {
            StringBuilder line = new StringBuilder();
            for (String word : paragraph.split(" ")) {
                String candidate = line.length() == 0 ? word : line + " " + word;
                if (line.length() > 0 && width(candidate) > maxWidth) {
                    lines.add(line.toString());
                    line = new StringBuilder(word);
                } else {
                    line = new StringBuilder(candidate);
                }
            }
            lines.add(line.toString());
        }
        return lines;
    }

    /** Draws the text with its top-left at (x, y); returns the x after the last glyph. */
    int drawInBatch(GuiGraphics graphics, String text, int x, int y, int color, boolean dropShadow) {
        // A colour with no alpha bits counts as opaque, as in the game.
        if ((color & 0xFC000000) == 0) {
            color |= 0xFF000000;
        }
        if (dropShadow) {
            int shadow = (color & 0xFF000000) | ((color & 0xFCFCFC) >> 2);
            drawGlyphs(graphics, text, x + 1, y + 1, shadow);
        }
        drawGlyphs(graphics, text, x, y, color);
        return x + width(text) + (dropShadow ? 1 : 0);
    }

    private void drawGlyphs(GuiGraphics graphics, String text, int x, int y, int color) {
        for (int i = 0; i < text.length(); i++) {
            char c = text.charAt(i);
            if (Character.isWhitespace(c)) {
                continue;
            }
            long bits = (c * 0x9E3779B97F4A7C15L) ^ (c * 0xC2B2AE3D27D4EB4FL >>> 17);
            int gx = x + i * 6;
            for (int row = 0; row < 7; row++) {
                for (int col = 0; col < 5; col++) {
                    // The outline is always set so each glyph reads as a block; the inside varies per character.
                    boolean edge = row == 0 || row == 6 || col == 0 || col == 4;
                    if (edge || ((bits >>> (row * 5 + col)) & 1L) != 0) {
                        graphics.fill(gx + col, y + row, gx + col + 1, y + row + 1, color);
                    }
                }
            }
        }
    }
}
