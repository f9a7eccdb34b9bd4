// Stand-in for Cobblemon's FormData: only the members this mod calls.
package com.cobblemon.mod.common.pokemon;

import com.cobblemon.mod.common.api.pokemon.moves.Learnset;
import com.cobblemon.mod.common.api.riding.RidingProperties;
import com.cobblemon.mod.common.api.types.ElementalType;

import java.util.List;

public class FormData {
    private final List<ElementalType> types;
    private final Learnset moves;
    private final RidingProperties riding;

    /** riding may be null: most forms cannot be ridden. */
    public FormData(String name, List<ElementalType> types, Learnset moves, RidingProperties riding) {
        this.types = List.copyOf(types);
        this.moves = moves;
        this.riding = riding;
    }

    public List<ElementalType> getTypes() {
        return types;
    }

    public Learnset getMoves() {
        return moves;
    }

    public RidingProperties getRiding() {
        return riding;
    }
}
