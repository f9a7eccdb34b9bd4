/*
 * Receives a server config snapshot sent from the in-game editor and checks that the sender holds
 * permission level 2. If so, it swaps in the new server config, refreshes map teleport permissions
 * for the whole server and confirms the save to the player.
 */
package com.brarilia.flytransitions.config;

import com.brarilia.flytransitions.PokemonFlyTransitions;
import com.brarilia.flytransitions.teleport.MapTeleportCompatNotifier;

import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;

/**
 * Applies server config changes received from the client config editor.
 */
public final class ServerConfigNetworking {
    private ServerConfigNetworking() {
    }

    public static void applyRemoteUpdate(ServerPlayer player, ServerConfigSnapshot snapshot) {
        if (player == null || !player.hasPermissions(2)) {
            PokemonFlyTransitions.LOGGER.warn("Rejected server config update from {}", player == null ? "unknown" : player.getGameProfile().getName());
            return;
        }

        ConfigManager.replaceServer(snapshot.toConfig());
        // Runs after replaceServer, so whatever the refresh reads from the server config is
        // already the new values.
        MapTeleportCompatNotifier.refreshMapPermissions(player.server);

        player.sendSystemMessage(Component.translatable("commands.pokemon_fly_transitions.config.saved_server"));
        PokemonFlyTransitions.LOGGER.info("Server config updated in-game by {}", player.getGameProfile().getName());
    }
}
