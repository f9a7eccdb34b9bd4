// Stand-in for Cloth Config's AbstractConfigListEntry: one entry of a config screen with its value and save consumer.
package me.shedaniel.clothconfig2.api;

import java.util.List;
import java.util.Optional;
import java.util.function.Consumer;

import net.minecraft.network.chat.Component;

public abstract class AbstractConfigListEntry<T> {
    private final Component fieldName;
    private T value;
    private final Consumer<T> saveConsumer;
    private final Requirement requirement;

    /**
     * defaultValue and tooltip are dropped, so there is no reset button or tooltip here, unlike
     * Cloth Config.
     */
    protected AbstractConfigListEntry(Component fieldName, T value, T defaultValue, Component[] tooltip, Consumer<T> saveConsumer, Requirement requirement) {
        this.fieldName = fieldName;
        this.value = value;
        this.saveConsumer = saveConsumer;
        this.requirement = requirement;
    }

    public Component getFieldName() {
        return fieldName;
    }

    public T getValue() {
        return value;
    }

    /** What a player's edit does: only enabled entries can change. */
    public void setValue(T value) {
        if (!isEnabled()) {
            throw new IllegalStateException(fieldName.getString() + " is disabled");
        }
        this.value = value;
    }

    /** Parses typed text the way the entry's widget does. */
    public void setValueFromString(String text) {
        setValue(parse(text.trim()));
    }

    protected abstract T parse(String text);

    public boolean isEnabled() {
        return requirement == null || requirement.check();
    }

    public Optional<Component> getError() {
        return Optional.empty();
    }

    public List<AbstractConfigListEntry<?>> getChildren() {
        return List.of();
    }

    public void save() {
        if (saveConsumer != null) {
            saveConsumer.accept(value);
        }
    }

    public String displayValue() {
        return String.valueOf(value);
    }
}
