/*
 * Holds the server-side settings as plain public fields whose initializers are the defaults. The
 * field names are the keys Gson reads and writes, and ServerConfigSnapshot copies each of the
 * fourteen fields in both directions.
 */
package com.brarilia.flytransitions.config;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

/**
 * Server config: world rules and which teleport sources are allowed.
 */
public final class ServerFlyTransitionConfig {
    public boolean enableMod = true;
    public boolean enableForCommands = true;
    public boolean enableFlyToCommand = false;
    public boolean enableForExternalTeleports = true;
    /**
     * Gson writes this field under its own name but also reads the alternate key
     * enableForCrossDimensionTeleports, so files using that key still load into this field.
     */
    @SerializedName(value = "enableForCrossDimensionWaystones", alternate = "enableForCrossDimensionTeleports")
    public boolean enableForCrossDimensionWaystones = true;
    public boolean enableForWaystones = true;
    public boolean enableMapTeleport = false;
    public boolean requireFlyingCompatiblePokemon = false;
    public boolean requireFlyingPokemonNotFainted = false;
    public boolean ignoreSpawnAndHubCommands = false;
    public List<String> ignoredTeleportCommands = new ArrayList<>();
    public boolean enableTransitionInvulnerability = true;
    public int invulnerabilityGraceSeconds = 3;
    public boolean debugLogging = false;
}
