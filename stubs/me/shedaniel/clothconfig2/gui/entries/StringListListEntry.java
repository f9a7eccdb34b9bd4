// Stand-in for Cloth Config's StringListListEntry: an editable list of strings (typed as comma-separated text).
package me.shedaniel.clothconfig2.gui.entries;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.function.Consumer;

import me.shedaniel.clothconfig2.api.AbstractConfigListEntry;
import me.shedaniel.clothconfig2.api.Requirement;
import net.minecraft.network.chat.Component;

public class StringListListEntry extends AbstractConfigListEntry<List<String>> {
    public StringListListEntry(Component fieldName, List<String> value, List<String> defaultValue, Component[] tooltip, Consumer<List<String>> saveConsumer, Requirement requirement) {
        super(fieldName, new ArrayList<>(value), defaultValue, tooltip, saveConsumer, requirement);
    }

    @Override
    protected List<String> parse(String text) {
        return text.isEmpty() ? new ArrayList<>() : new ArrayList<>(Arrays.stream(text.split(",")).map(String::trim).filter(s -> !s.isEmpty()).toList());
    }
}
