// Stand-in for Cloth Config's StringListBuilder: only the members this mod calls.
package me.shedaniel.clothconfig2.impl.builders;

import java.util.List;

import me.shedaniel.clothconfig2.gui.entries.StringListListEntry;
import net.minecraft.network.chat.Component;

public class StringListBuilder extends FieldBuilder<List<String>, StringListBuilder> {
    public StringListBuilder(Component fieldName, List<String> value) {
        super(fieldName, value);
    }

    @Override
    public StringListListEntry build() {
        return new StringListListEntry(fieldName, value, defaultValue, tooltip, saveConsumer, requirement);
    }
}
