// Stand-in for Cloth Config's BooleanListEntry: a Yes/No toggle.
package me.shedaniel.clothconfig2.gui.entries;

import java.util.function.Consumer;

import me.shedaniel.clothconfig2.api.AbstractConfigListEntry;
import me.shedaniel.clothconfig2.api.Requirement;
import net.minecraft.network.chat.Component;

public class BooleanListEntry extends AbstractConfigListEntry<Boolean> {
    public BooleanListEntry(Component fieldName, Boolean value, Boolean defaultValue, Component[] tooltip, Consumer<Boolean> saveConsumer, Requirement requirement) {
        super(fieldName, value, defaultValue, tooltip, saveConsumer, requirement);
    }

    @Override
    protected Boolean parse(String text) {
        // Text parsing exists only in this stub; Cloth Config's toggle changes its value by click.
        return switch (text.toLowerCase()) {
            case "true", "yes", "on" -> true;
            case "false", "no", "off" -> false;
            default -> throw new IllegalArgumentException("Not a boolean: " + text);
        };
    }

    @Override
    public String displayValue() {
        return getValue() ? "Yes" : "No";
    }
}
