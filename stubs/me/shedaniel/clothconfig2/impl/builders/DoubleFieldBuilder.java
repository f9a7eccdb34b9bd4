// Stand-in for Cloth Config's DoubleFieldBuilder: a number field with optional min and max.
package me.shedaniel.clothconfig2.impl.builders;

import me.shedaniel.clothconfig2.gui.entries.NumberListEntry;
import net.minecraft.network.chat.Component;

public class DoubleFieldBuilder extends FieldBuilder<Double, DoubleFieldBuilder> {
    private Double min;
    private Double max;

    public DoubleFieldBuilder(Component fieldName, double value) {
        super(fieldName, value);
    }

    public DoubleFieldBuilder setMin(double min) {
        this.min = min;
        return this;
    }

    public DoubleFieldBuilder setMax(double max) {
        this.max = max;
        return this;
    }

    @Override
    public NumberListEntry<Double> build() {
        return new NumberListEntry<>(fieldName, value, defaultValue, tooltip, saveConsumer, requirement, min, max, Double::parseDouble);
    }
}
