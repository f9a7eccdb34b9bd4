// Stand-in for Cloth Config's TextListEntry: a read-only line of text.
package me.shedaniel.clothconfig2.gui.entries;

import me.shedaniel.clothconfig2.api.AbstractConfigListEntry;
import net.minecraft.network.chat.Component;

public class TextListEntry extends AbstractConfigListEntry<Component> {
    public TextListEntry(Component text, Component[] tooltip) {
        super(text, text, null, tooltip, null, null);
    }

    @Override
    protected Component parse(String text) {
        throw new UnsupportedOperationException("A text description cannot be edited");
    }

    @Override
    public String displayValue() {
        return "";
    }
}
