/*
 * Checks FlyingPokemonRequirement both directly and as a gate on
 * ServerTeleportManager.interceptStandardTeleport. The pokemon helper builds a single-form Pokemon
 * with one type, one learnable move and an optional riding style. The party is then filled step by
 * step to reach each FlyingRequirementResult. CobblemonCompat.initialize picks the requirement by
 * class name. The last part shows that an unknown name lets an empty party fly, so the check is no
 * longer applied.
 */
package com.brarilia.flytransitions;

import static com.brarilia.flytransitions.compat.FlyingRequirementResult.*;
import static org.junit.jupiter.api.Assertions.*;

import com.brarilia.flytransitions.compat.CobblemonCompat;
import com.brarilia.flytransitions.network.StartFlyTransitionPayload;
import com.brarilia.flytransitions.teleport.FlyingPokemonRequirement;
import com.brarilia.flytransitions.teleport.ServerTeleportManager;
import com.brarilia.flytransitions.teleport.TeleportSource;
import com.cobblemon.mod.common.Cobblemon;
import com.cobblemon.mod.common.api.moves.MoveTemplate;
import com.cobblemon.mod.common.api.pokemon.moves.Learnset;
import com.cobblemon.mod.common.api.riding.RidingProperties;
import com.cobblemon.mod.common.api.riding.RidingStyle;
import com.cobblemon.mod.common.api.storage.party.PlayerPartyStore;
import com.cobblemon.mod.common.api.types.ElementalType;
import com.cobblemon.mod.common.api.types.ElementalTypes;
import com.cobblemon.mod.common.pokemon.FormData;
import com.cobblemon.mod.common.pokemon.Pokemon;
import com.cobblemon.mod.common.pokemon.Species;

import java.nio.file.Path;
import java.util.List;
import java.util.Map;
import java.util.Set;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.phys.Vec3;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class FlyingPokemonRequirementTest {
    @TempDir Path dir;

    /**
     * Health 0 is the fainted case and 40 the healthy one. Naming the species after its type and
     * move gives each combination its own species.
     */
    static Pokemon pokemon(ElementalType type, String move, RidingStyle riding, boolean fainted) {
        FormData form = new FormData("standard", List.of(type), new Learnset(List.of(new MoveTemplate(move))),
                riding == null ? null : new RidingProperties(Map.of(riding, "ride")));
        Pokemon pokemon = new Pokemon(new Species(type + move, form, 40));
        pokemon.setCurrentHealth(fainted ? 0 : 40);
        return pokemon;
    }

    // Flying type, Fly or air riding makes a Pokemon compatible; only fainted ones give NO_AVAILABLE when health is required.
    @Test
    void threeResults() {
        Game g = new Game(dir);
        ServerPlayer p = g.player;
        PlayerPartyStore party = Cobblemon.INSTANCE.getStorage().getParty(p);
        FlyingPokemonRequirement requirement = new FlyingPokemonRequirement();
        // An empty party counts as having nothing compatible, even when health is required.
        assertEquals(NO_COMPATIBLE_POKEMON, requirement.check(p, true));
        party.add(pokemon(ElementalTypes.WATER, "Surf", RidingStyle.LIQUID, false));
        // A Water Pokemon with liquid riding is not compatible; the false argument means health is
        // not required.
        assertEquals(NO_COMPATIBLE_POKEMON, requirement.check(p, false));
        party.add(pokemon(ElementalTypes.FLYING, "Gust", null, true));
        // A fainted Flying type is compatible but not available when health is required; without
        // that requirement it passes.
        assertEquals(NO_AVAILABLE_POKEMON, requirement.check(p, true));
        assertEquals(PASS, requirement.check(p, false));
        // Each candidate passes alone: Flying type, a move spelled "FLY" in capitals (so the move
        // name matches regardless of case), or air riding.
        for (Pokemon healthy : new Pokemon[] {pokemon(ElementalTypes.FLYING, "Gust", null, false),
                pokemon(ElementalTypes.FIRE, "FLY", null, false), pokemon(ElementalTypes.WATER, "Surf", RidingStyle.AIR, false)}) {
            party.add(healthy);
            assertEquals(PASS, requirement.check(p, true), healthy.toString());
            // Removed again, so each round has only one healthy candidate next to the fainted
            // Flying one.
            party.remove(healthy);
        }
        Game.config().requireFlyingCompatiblePokemon = true;
        Game.config().requireFlyingPokemonNotFainted = true;
        // True means the teleport was taken over, either refused with a message or turned into a
        // flight; false leaves it to the game.
        java.util.function.Predicate<TeleportSource> tp = source -> ServerTeleportManager.interceptStandardTeleport(p, g.overworld, new Vec3(9, 64, 9), 0, 0, Set.of(), source);
        // Points CobblemonCompat at the real requirement class by name, so the gate checks the
        // party.
        CobblemonCompat.initialize(true, FlyingPokemonRequirement.class.getName());
        // Two refused attempts 39 ticks apart print the fainted message just once, as counted
        // below.
        String shown = Game.out(() -> {
            assertTrue(tp.test(TeleportSource.COMMAND));
            g.tick(39);
            assertTrue(tp.test(TeleportSource.API));
        });
        assertEquals(1, shown.split("All your flying Pokemon have fainted.", -1).length - 1);
        // A dimension change is not intercepted and is left to the game.
        assertFalse(tp.test(TeleportSource.DIMENSION_CHANGE));
        party.clearParty();
        // One more tick makes the gap 40 ticks since the first message.
        g.tick(1);
        assertTrue(Game.out(() -> tp.test(TeleportSource.COMMAND))
                .contains("You need a Pokemon that can fly in your party to fly there."));
        // Neither refusal started a flight.
        assertTrue(g.sent(StartFlyTransitionPayload.class).isEmpty());
        party.add(pokemon(ElementalTypes.FLYING, "Gust", null, false));
        assertTrue(tp.test(TeleportSource.COMMAND));
        assertEquals(1, g.sent(StartFlyTransitionPayload.class).size());
        // An unknown provider name; after this the empty party still gets a flight below.
        CobblemonCompat.initialize(true, "no.such.Provider");
        party.clearParty();
        // Clears the flight started by the previous accepted request.
        ServerTeleportManager.onServerStopping();
        assertTrue(tp.test(TeleportSource.COMMAND));
        assertEquals(2, g.sent(StartFlyTransitionPayload.class).size());
    }
}
