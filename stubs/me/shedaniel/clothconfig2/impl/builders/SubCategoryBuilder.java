// Stand-in for Cloth Config's SubCategoryBuilder: only the members this mod calls.
package me.shedaniel.clothconfig2.impl.builders;

import java.util.ArrayList;
import java.util.List;

import me.shedaniel.clothconfig2.api.AbstractConfigListEntry;
import me.shedaniel.clothconfig2.gui.entries.SubCategoryListEntry;
import net.minecraft.network.chat.Component;

public class SubCategoryBuilder {
    private final Component fieldName;
    private final List<AbstractConfigListEntry<?>> entries = new ArrayList<>();
    private boolean expanded;
    private Component[] tooltip = new Component[0];

    public SubCategoryBuilder(Component fieldName) {
        this.fieldName = fieldName;
    }

    public boolean add(AbstractConfigListEntry<?> entry) {
        return entries.add(entry);
    }

    public SubCategoryBuilder setExpanded(boolean expanded) {
        this.expanded = expanded;
        return this;
    }

    public SubCategoryListEntry build() {
        return new SubCategoryListEntry(fieldName, entries, expanded, tooltip);
    }
}
