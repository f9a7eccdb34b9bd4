// Stand-in for Cloth Config's SubCategoryListEntry: a collapsible group of entries; saving saves each child.
package me.shedaniel.clothconfig2.gui.entries;

import java.util.List;
import java.util.Optional;

import me.shedaniel.clothconfig2.api.AbstractConfigListEntry;
import net.minecraft.network.chat.Component;

public class SubCategoryListEntry extends AbstractConfigListEntry<List<AbstractConfigListEntry<?>>> {
    private boolean expanded;

    public SubCategoryListEntry(Component categoryName, List<AbstractConfigListEntry<?>> entries, boolean expanded, Component[] tooltip) {
        super(categoryName, List.copyOf(entries), null, tooltip, null, null);
        this.expanded = expanded;
    }

    @Override
    protected List<AbstractConfigListEntry<?>> parse(String text) {
        throw new UnsupportedOperationException("A sub-category has no value of its own");
    }

    @Override
    public List<AbstractConfigListEntry<?>> getChildren() {
        return getValue();
    }

    @Override
    public Optional<Component> getError() {
        return getValue().stream().map(AbstractConfigListEntry::getError).flatMap(Optional::stream).findFirst();
    }

    @Override
    public void save() {
        getValue().forEach(AbstractConfigListEntry::save);
    }

    @Override
    public String displayValue() {
        // Expanded state only shows as [-] or [+]; nothing here toggles it, unlike Cloth Config's
        // clickable header.
        return expanded ? "[-]" : "[+]";
    }
}
