// Stand-in for Minecraft's AlertScreen: a title, a wrapped message and one button.
package net.minecraft.client.gui.screens;

import java.util.List;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.network.chat.Component;

public class AlertScreen extends Screen {
    private final Component messageText;
    private final Component okButton;
    private List<String> lines = List.of();

    public AlertScreen(Runnable callback, Component title, Component messageText) {
        this(callback, title, messageText, Component.literal("Back"));
    }

    /**
     * This stub ignores the callback and only draws the button as a grey box, whereas the game's
     * AlertScreen adds a real button that runs the callback.
     */
    public AlertScreen(Runnable callback, Component title, Component messageText, Component okButton) {
        super(title);
        this.messageText = messageText;
        this.okButton = okButton;
    }

    @Override
    protected void init() {
        lines = font.split(messageText.getString(), width - 50);
    }

    @Override
    public void render(GuiGraphics graphics, int mouseX, int mouseY, float partialTick) {
        super.render(graphics, mouseX, mouseY, partialTick);
        graphics.drawCenteredString(font, title, width / 2, 70, 0xFFFFFF);
        int y = 90;
        for (String line : lines) {
            graphics.drawCenteredString(font, line, width / 2, y, 0xFFFFFF);
            y += font.lineHeight;
        }
        int buttonY = y + 12;
        graphics.fill(width / 2 - 75, buttonY, width / 2 + 75, buttonY + 20, 0xFF6F6F6F);
        graphics.drawCenteredString(font, okButton, width / 2, buttonY + 6, 0xFFFFFF);
    }
}
