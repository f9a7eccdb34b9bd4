// Stand-in for Cobblemon's Learnset: only the members this mod calls.
package com.cobblemon.mod.common.api.pokemon.moves;

import com.cobblemon.mod.common.api.moves.MoveTemplate;

import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

public class Learnset {
    private final Set<MoveTemplate> legalMoves = new LinkedHashSet<>();

    public Learnset(List<MoveTemplate> moves) {
        legalMoves.addAll(moves);
    }

    public Set<MoveTemplate> getAllLegalMoves() {
        return legalMoves;
    }
}
