/*
 * Carries every server setting as one record so the in-game editor can show and edit it. The from
 * method copies a live ServerFlyTransitionConfig into a snapshot for sending, and toConfig builds
 * a fresh config from a snapshot the client sent back. The snapshot also carries whether Cobblemon
 * integration is available, which from reads from CobblemonCompat at snapshot time and toConfig
 * never writes back. Adding a config field means updating both methods.
 */
package com.brarilia.flytransitions.config;

import com.brarilia.flytransitions.compat.CobblemonCompat;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

/**
 * Immutable view of the server-side config shown in the in-game config editor.
 */
public record ServerConfigSnapshot(
        boolean enableMod,
        boolean enableForCommands,
        boolean enableFlyToCommand,
        boolean enableForExternalTeleports,
        boolean enableForCrossDimensionWaystones,
        boolean enableForWaystones,
        boolean enableMapTeleport,
        boolean requireFlyingCompatiblePokemon,
        boolean requireFlyingPokemonNotFainted,
        boolean ignoreSpawnAndHubCommands,
        List<String> ignoredTeleportCommands,
        boolean enableTransitionInvulnerability,
        int invulnerabilityGraceSeconds,
        boolean debugLogging,
        boolean cobblemonIntegrationAvailable
) {
    /**
     * A null ignoredTeleportCommands becomes an empty list and null entries are filtered out, so
     * ["spawn", null, "hub"] becomes ["spawn", "hub"]. Stream.toList returns an unmodifiable list,
     * so the snapshot does not share the config's mutable list.
     */
    public static ServerConfigSnapshot from(ServerFlyTransitionConfig config) {
        return new ServerConfigSnapshot(
                config.enableMod,
                config.enableForCommands,
                config.enableFlyToCommand,
                config.enableForExternalTeleports,
                config.enableForCrossDimensionWaystones,
                config.enableForWaystones,
                config.enableMapTeleport,
                config.requireFlyingCompatiblePokemon,
                config.requireFlyingPokemonNotFainted,
                config.ignoreSpawnAndHubCommands,
                config.ignoredTeleportCommands == null
                        ? List.of()
                        : config.ignoredTeleportCommands.stream().filter(Objects::nonNull).toList(),
                config.enableTransitionInvulnerability,
                config.invulnerabilityGraceSeconds,
                config.debugLogging,
                CobblemonCompat.isAvailable());
    }

    /**
     * Builds a new config instead of editing the live one, so ConfigManager.replaceServer gets a
     * whole object. cobblemonIntegrationAvailable has no config field and is dropped here.
     */
    public ServerFlyTransitionConfig toConfig() {
        ServerFlyTransitionConfig config = new ServerFlyTransitionConfig();
        config.enableMod = enableMod;
        config.enableForCommands = enableForCommands;
        config.enableFlyToCommand = enableFlyToCommand;
        config.enableForExternalTeleports = enableForExternalTeleports;
        config.enableForCrossDimensionWaystones = enableForCrossDimensionWaystones;
        config.enableForWaystones = enableForWaystones;
        config.enableMapTeleport = enableMapTeleport;
        config.requireFlyingCompatiblePokemon = requireFlyingCompatiblePokemon;
        config.requireFlyingPokemonNotFainted = requireFlyingPokemonNotFainted;
        config.ignoreSpawnAndHubCommands = ignoreSpawnAndHubCommands;
        // Copies into a new ArrayList so the config owns a mutable list independent of the
        // snapshot's list, and a null list becomes empty. Null entries are not filtered on this
        // path.
        config.ignoredTeleportCommands = ignoredTeleportCommands == null
                ? new ArrayList<>()
                : new ArrayList<>(ignoredTeleportCommands);
        config.enableTransitionInvulnerability = enableTransitionInvulnerability;
        config.invulnerabilityGraceSeconds = invulnerabilityGraceSeconds;
        config.debugLogging = debugLogging;
        return config;
    }
}
