/*
 * NeoForge constructs this entry point for the mod id pokemon_fly_transitions. The constructor
 * initializes the common code with the config directory and tells the Cobblemon and Waystones
 * compat layers whether those mods are loaded. It then gives PFTNetworkBridge a sender that pushes
 * payloads to a player. Finally it subscribes payload registration on the mod bus and the server
 * tick, command, stopping and login handlers on the game bus.
 */
package com.brarilia.flytransitions.neoforge;

import com.brarilia.flytransitions.PokemonFlyTransitions;
import com.brarilia.flytransitions.compat.CobblemonCompat;
import com.brarilia.flytransitions.neoforge.compat.WaystonesWarpPlateCompat;
import com.brarilia.flytransitions.network.PFTNetworkBridge;

import net.neoforged.bus.api.IEventBus;
import net.neoforged.fml.ModList;
import net.neoforged.fml.common.Mod;
import net.neoforged.fml.loading.FMLPaths;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.network.PacketDistributor;

@Mod("pokemon_fly_transitions")
public final class PokemonFlyTransitionsNeoForge {
    public PokemonFlyTransitionsNeoForge(final IEventBus modEventBus) {
        PokemonFlyTransitions.init(FMLPaths.CONFIGDIR.get());
        // The second argument names a class for CobblemonCompat as a string, so this constructor
        // holds no direct reference to it.
        CobblemonCompat.initialize(
                ModList.get().isLoaded("cobblemon"),
                "com.brarilia.flytransitions.teleport.FlyingPokemonRequirement");
        WaystonesWarpPlateCompat.initialize(ModList.get().isLoaded("waystones"));
        PFTNetworkBridge.setServerSender((player, payload) ->
                PacketDistributor.sendToPlayer(player, payload));

        modEventBus.addListener(NeoForgeNetworking::onRegisterPayloads);

        NeoForge.EVENT_BUS.addListener(PokemonFlyTransitionsNeoForgeEvents::onServerTick);
        NeoForge.EVENT_BUS.addListener(PokemonFlyTransitionsNeoForgeEvents::onRegisterCommands);
        NeoForge.EVENT_BUS.addListener(PokemonFlyTransitionsNeoForgeEvents::onServerStopping);
        NeoForge.EVENT_BUS.addListener(PokemonFlyTransitionsNeoForgeEvents::onPlayerLoggedIn);
        // Client setup runs last, and only on a physical client, through
        // NeoForgeClientSetupBridge.
        NeoForgeClientSetupBridge.initialize();
    }
}
