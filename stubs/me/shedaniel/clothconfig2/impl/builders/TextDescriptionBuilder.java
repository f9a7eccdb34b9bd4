// Stand-in for Cloth Config's TextDescriptionBuilder: only the members this mod calls.
package me.shedaniel.clothconfig2.impl.builders;

import me.shedaniel.clothconfig2.gui.entries.TextListEntry;
import net.minecraft.network.chat.Component;

public class TextDescriptionBuilder {
    private final Component text;
    private Component[] tooltip = new Component[0];

    public TextDescriptionBuilder(Component text) {
        this.text = text;
    }

    public TextListEntry build() {
        return new TextListEntry(text, tooltip);
    }
}
