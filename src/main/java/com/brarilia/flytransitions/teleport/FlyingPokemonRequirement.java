/*
 * Decides whether a player's Cobblemon party can supply a Pokémon for flying travel. check walks
 * the party in order and tests each member through isFlyingCompatible, which accepts a Pokémon
 * that has the Flying type, has Fly among its form's legal moves, or whose form defines air riding
 * behaviour. The first compatible member that meets the health rule ends the search with PASS.
 * Otherwise the result separates a party with no compatible member from one whose compatible
 * members are all fainted. Name comparisons ignore case.
 */
package com.brarilia.flytransitions.teleport;

import com.cobblemon.mod.common.Cobblemon;
import com.cobblemon.mod.common.api.moves.MoveTemplate;
import com.cobblemon.mod.common.api.riding.RidingProperties;
import com.cobblemon.mod.common.api.riding.RidingStyle;
import com.cobblemon.mod.common.api.storage.party.PlayerPartyStore;
import com.cobblemon.mod.common.api.types.ElementalType;
import com.cobblemon.mod.common.pokemon.Pokemon;
import com.brarilia.flytransitions.compat.FlyingRequirementProvider;
import com.brarilia.flytransitions.compat.FlyingRequirementResult;

import net.minecraft.server.level.ServerPlayer;

public final class FlyingPokemonRequirement implements FlyingRequirementProvider {
    public enum Result {
        PASS,
        NO_COMPATIBLE_POKEMON,
        NO_AVAILABLE_POKEMON
    }

    @Override
    public FlyingRequirementResult check(ServerPlayer player, boolean requireHealthyPokemon) {
        boolean foundCompatible = false;
        PlayerPartyStore party = Cobblemon.INSTANCE.getStorage().getParty(player);
        for (Pokemon pokemon : party) {
            if (pokemon == null || !isFlyingCompatible(pokemon)) {
                continue;
            }

            foundCompatible = true;
            if (!requireHealthyPokemon || !pokemon.isFainted()) {
                return FlyingRequirementResult.PASS;
            }
        }

        // Reached only when no member passed: NO_AVAILABLE_POKEMON means a compatible member was
        // seen but every one was fainted, while an empty party gives NO_COMPATIBLE_POKEMON.
        return foundCompatible ? FlyingRequirementResult.NO_AVAILABLE_POKEMON : FlyingRequirementResult.NO_COMPATIBLE_POKEMON;
    }

    private static boolean isFlyingCompatible(Pokemon pokemon) {
        return isFlyingType(pokemon) || canLearnFly(pokemon) || hasAirRidingBehaviour(pokemon);
    }

    private static boolean isFlyingType(Pokemon pokemon) {
        for (ElementalType type : pokemon.getTypes()) {
            // A match on the name or either showdown id accessor counts; null entries in the type
            // list are skipped.
            if (type != null && (isFlying(type.getName()) || isFlying(type.getShowdownId()) || isFlying(type.showdownId()))) {
                return true;
            }
        }
        return false;
    }

    private static boolean canLearnFly(Pokemon pokemon) {
        // Uses the form's full legal move list, not the moves this Pokémon currently knows, so one
        // that could learn Fly qualifies.
        for (MoveTemplate template : pokemon.getForm().getMoves().getAllLegalMoves()) {
            if (template != null && isFlyMove(template.getName())) {
                return true;
            }
        }
        return false;
    }

    private static boolean hasAirRidingBehaviour(Pokemon pokemon) {
        RidingProperties riding = pokemon.getForm().getRiding();
        // Both the riding properties and their behaviour map must be non-null; only the presence
        // of the AIR key matters, not its value.
        return riding != null && riding.getBehaviours() != null && riding.getBehaviours().containsKey(RidingStyle.AIR);
    }

    private static boolean isFlying(String value) {
        return value != null && value.equalsIgnoreCase("flying");
    }

    private static boolean isFlyMove(String value) {
        return value != null && value.equalsIgnoreCase("fly");
    }
}
