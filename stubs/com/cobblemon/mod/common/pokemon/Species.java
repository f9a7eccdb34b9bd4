// Stand-in for Cobblemon's Species: only the members this mod calls.
package com.cobblemon.mod.common.pokemon;

public class Species {
    private final String name;
    private final FormData standardForm;
    private final int baseHp;

    public Species(String name, FormData standardForm, int baseHp) {
        this.name = name;
        this.standardForm = standardForm;
        this.baseHp = baseHp;
    }

    public String getName() {
        return name;
    }

    public FormData getStandardForm() {
        return standardForm;
    }

    public int getBaseHp() {
        return baseHp;
    }
}
