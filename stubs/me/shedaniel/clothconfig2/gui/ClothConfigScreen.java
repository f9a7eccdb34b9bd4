// Stand-in for Cloth Config's ClothConfigScreen: holds the categories; the host edits entries and presses save.
package me.shedaniel.clothconfig2.gui;

import java.util.ArrayList;
import java.util.List;
import java.util.Optional;

import me.shedaniel.clothconfig2.api.AbstractConfigListEntry;
import me.shedaniel.clothconfig2.api.ConfigCategory;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;

public class ClothConfigScreen extends Screen {
    private final Screen parent;
    private final List<ConfigCategory> categories;
    private final Runnable savingRunnable;

    public ClothConfigScreen(Screen parent, Component title, List<ConfigCategory> categories, Runnable savingRunnable) {
        super(title);
        this.parent = parent;
        this.categories = categories;
        this.savingRunnable = savingRunnable;
    }

    /** Every entry, sub-category children included, in screen order. */
    public List<AbstractConfigListEntry<?>> getAllEntries() {
        List<AbstractConfigListEntry<?>> all = new ArrayList<>();
        categories.forEach(category -> category.getEntries().forEach(entry -> collect(entry, all)));
        return all;
    }

    private static void collect(AbstractConfigListEntry<?> entry, List<AbstractConfigListEntry<?>> all) {
        all.add(entry);
        entry.getChildren().forEach(child -> collect(child, all));
    }

    /** Finds an entry by its shown (translated) name, ignoring case. */
    public Optional<AbstractConfigListEntry<?>> findEntry(String name) {
        return getAllEntries().stream().filter(e -> e.getFieldName().getString().equalsIgnoreCase(name.trim())).findFirst();
    }

    /** The Save button: refused while an entry shows an error; otherwise each entry's save consumer, then the saving runnable. */
    public boolean save() {
        // Only leaf entries are checked, because a sub-category's error is just its child's. An
        // error makes save print it and return false, where Cloth Config stops saving from the
        // screen itself.
        Optional<AbstractConfigListEntry<?>> invalid = getAllEntries().stream().filter(e -> e.getChildren().isEmpty() && e.getError().isPresent()).findFirst();
        if (invalid.isPresent()) {
            System.out.println("[screen] cannot save: " + invalid.get().getFieldName().getString() + ": " + invalid.get().getError().get().getString());
            return false;
        }
        categories.forEach(category -> category.getEntries().forEach(AbstractConfigListEntry::save));
        savingRunnable.run();
        return true;
    }

    public void saveAndClose() {
        if (save()) {
            onClose();
        }
    }

    @Override
    public void onClose() {
        Minecraft.getInstance().setScreen(parent);
    }

    /** The text the screen shows: title, categories, entries with their values. */
    public List<String> lines() {
        List<String> lines = new ArrayList<>();
        lines.add(getTitle().getString());
        for (ConfigCategory category : categories) {
            lines.add("== " + category.getCategoryKey().getString() + " ==");
            category.getEntries().forEach(entry -> addLines(entry, "", lines));
        }
        return lines;
    }

    private static void addLines(AbstractConfigListEntry<?> entry, String indent, List<String> lines) {
        String value = entry.displayValue();
        lines.add(indent + entry.getFieldName().getString() + (value.isEmpty() ? "" : ": " + value) + (entry.isEnabled() ? "" : " (disabled)")
                + entry.getError().map(e -> " !" + e.getString()).orElse(""));
        entry.getChildren().forEach(child -> addLines(child, indent + "  ", lines));
    }

    @Override
    public void render(GuiGraphics graphics, int mouseX, int mouseY, float partialTick) {
        // Draws the plain text from lines() in place of Cloth Config's entry widgets, ten pixels
        // per line starting at y = 6.
        super.render(graphics, mouseX, mouseY, partialTick);
        int y = 6;
        for (String line : lines()) {
            graphics.drawString(font, line, 8, y, 0xFFFFFF);
            y += 10;
        }
    }
}
