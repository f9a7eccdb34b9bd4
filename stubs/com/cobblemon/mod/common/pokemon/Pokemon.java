// Stand-in for Cobblemon's Pokemon: only the members this mod calls.
package com.cobblemon.mod.common.pokemon;

import com.cobblemon.mod.common.api.types.ElementalType;

/** A Pokemon of a species in its standard form; it is fainted when its health reaches 0. */
public class Pokemon {
    private final Species species;
    private final FormData form;
    private int currentHealth;

    public Pokemon(Species species) {
        this.species = species;
        this.form = species.getStandardForm();
        this.currentHealth = getMaxHealth();
    }

    public Species getSpecies() {
        return species;
    }

    public FormData getForm() {
        return form;
    }

    public Iterable<ElementalType> getTypes() {
        return form.getTypes();
    }

    /**
     * Max health is the base HP here; Cobblemon derives it from stats.
     */
    public int getMaxHealth() {
        return species.getBaseHp();
    }

    public void setCurrentHealth(int health) {
        currentHealth = Math.max(0, Math.min(health, getMaxHealth()));
    }

    public boolean isFainted() {
        return currentHealth <= 0;
    }

    @Override
    public String toString() {
        return species.getName() + (isFainted() ? " (fainted)" : "");
    }
}
