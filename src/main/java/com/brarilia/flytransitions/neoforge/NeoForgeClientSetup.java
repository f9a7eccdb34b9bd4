/*
 * Wires the client half of the mod: the config screen factory, optional replay mod compatibility,
 * the client-to-server packet sender and five game event bus listeners. It is reached only through
 * NeoForgeClientSetupBridge on a physical client.
 */
package com.brarilia.flytransitions.neoforge;

import com.brarilia.flytransitions.network.PFTNetworkBridge;

import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.network.PacketDistributor;

final class NeoForgeClientSetup {
    private NeoForgeClientSetup() {
    }

    static void initialize() {
        NeoForgeConfigScreenRegistrar.register();
        NeoForgeReForgedPlayCompat.initialize();
        // Common code sends server-bound packets through PFTNetworkBridge, so it needs no direct
        // reference to NeoForge's PacketDistributor.
        PFTNetworkBridge.setClientSender(packet -> PacketDistributor.sendToServer(packet));
        NeoForge.EVENT_BUS.addListener(PokemonFlyTransitionsNeoForgeClient::onClientTick);
        NeoForge.EVENT_BUS.addListener(PokemonFlyTransitionsNeoForgeClient::onHudRender);
        NeoForge.EVENT_BUS.addListener(PokemonFlyTransitionsNeoForgeClient::onScreenRender);
        NeoForge.EVENT_BUS.addListener(PokemonFlyTransitionsNeoForgeClient::onLogin);
        NeoForge.EVENT_BUS.addListener(PokemonFlyTransitionsNeoForgeClient::onLogout);
    }
}
