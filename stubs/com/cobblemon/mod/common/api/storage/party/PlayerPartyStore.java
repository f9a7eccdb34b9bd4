// Stand-in for Cobblemon's PlayerPartyStore: only the members this mod calls.
package com.cobblemon.mod.common.api.storage.party;

import com.cobblemon.mod.common.pokemon.Pokemon;

import java.util.Arrays;
import java.util.Iterator;
import java.util.UUID;

/** Six slots; empty slots are null, as the mod's loop expects. */
public class PlayerPartyStore implements Iterable<Pokemon> {
    private final Pokemon[] slots = new Pokemon[6];

    /**
     * The UUID is ignored here; Cobblemon keeps it as the store's id.
     */
    public PlayerPartyStore(UUID playerUUID) {
    }

    /** Puts the Pokemon in the first free slot; false when the party is full. */
    public boolean add(Pokemon pokemon) {
        for (int i = 0; i < slots.length; i++) {
            if (slots[i] == null) {
                slots[i] = pokemon;
                return true;
            }
        }
        return false;
    }

    public void remove(Pokemon pokemon) {
        for (int i = 0; i < slots.length; i++) {
            if (slots[i] == pokemon) {
                slots[i] = null;
            }
        }
    }

    public void clearParty() {
        Arrays.fill(slots, null);
    }

    @Override
    public Iterator<Pokemon> iterator() {
        return Arrays.asList(slots).iterator();
    }
}
