// Stand-in for Cloth Config's IntFieldBuilder: a number field with optional min and max.
package me.shedaniel.clothconfig2.impl.builders;

import me.shedaniel.clothconfig2.gui.entries.NumberListEntry;
import net.minecraft.network.chat.Component;

public class IntFieldBuilder extends FieldBuilder<Integer, IntFieldBuilder> {
    private Integer min;
    private Integer max;

    public IntFieldBuilder(Component fieldName, int value) {
        super(fieldName, value);
    }

    public IntFieldBuilder setMin(int min) {
        this.min = min;
        return this;
    }

    public IntFieldBuilder setMax(int max) {
        this.max = max;
        return this;
    }

    @Override
    public NumberListEntry<Integer> build() {
        return new NumberListEntry<>(fieldName, value, defaultValue, tooltip, saveConsumer, requirement, min, max, Integer::parseInt);
    }
}
