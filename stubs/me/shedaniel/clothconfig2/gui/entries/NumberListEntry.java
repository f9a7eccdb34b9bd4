// Stand-in for Cloth Config's number field entries (double and int): the value must stay within min and max.
package me.shedaniel.clothconfig2.gui.entries;

import java.util.Optional;
import java.util.function.Consumer;
import java.util.function.Function;

import me.shedaniel.clothconfig2.api.AbstractConfigListEntry;
import me.shedaniel.clothconfig2.api.Requirement;
import net.minecraft.network.chat.Component;

/**
 * One class serves both int and double fields here, where Cloth Config has a separate entry class
 * for each; a null min or max means no bound.
 */
public class NumberListEntry<T extends Comparable<T>> extends AbstractConfigListEntry<T> {
    private final T min;
    private final T max;
    private final Function<String, T> parser;

    public NumberListEntry(Component fieldName, T value, T defaultValue, Component[] tooltip, Consumer<T> saveConsumer,
                           Requirement requirement, T min, T max, Function<String, T> parser) {
        super(fieldName, value, defaultValue, tooltip, saveConsumer, requirement);
        this.min = min;
        this.max = max;
        this.parser = parser;
    }

    @Override
    protected T parse(String text) {
        return parser.apply(text);
    }

    @Override
    public Optional<Component> getError() {
        if (min != null && getValue().compareTo(min) < 0) {
            return Optional.of(Component.literal("Value too small! Min: " + min));
        }
        if (max != null && getValue().compareTo(max) > 0) {
            return Optional.of(Component.literal("Value too large! Max: " + max));
        }
        return Optional.empty();
    }
}
