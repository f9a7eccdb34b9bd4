/*
 * Owns the client and server JSON configs under a pokemon_fly_transitions folder and holds the
 * loaded objects in static fields read through client() and server(). initialize sets every path,
 * loads player preferences, then calls load. load moves older file layouts forward, reads both
 * files and writes them back. Missing, empty or malformed files fall back to fresh defaults. Save
 * failures are only logged, so the objects in memory can differ from the files on disk.
 */
package com.brarilia.flytransitions.config;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.brarilia.flytransitions.PokemonFlyTransitions;

import java.io.IOException;
import java.io.Reader;
import java.io.Writer;
import java.nio.file.Files;
import java.nio.file.Path;

public final class ConfigManager {
    /**
     * Pretty-printed output; the default Gson settings leave transient fields out of both reading
     * and writing.
     */
    private static final Gson GSON = new GsonBuilder().setPrettyPrinting().create();

    /**
     * Null until initialize; load, reloadServer, saveConfig and mapExplorationDirectory check for
     * that and do nothing or return null.
     */
    private static Path configDirectory;
    private static Path clientPath;
    private static Path serverPath;
    private static Path legacyClientPath;
    private static Path legacyServerPath;
    private static Path legacyPath;
    /**
     * Start as defaults, and every later assignment substitutes defaults for null or failure, so
     * client() and server() never return null.
     */
    private static ClientFlyTransitionConfig clientConfig = new ClientFlyTransitionConfig();
    private static ServerFlyTransitionConfig serverConfig = new ServerFlyTransitionConfig();

    private ConfigManager() {
    }

    public static void initialize(Path rootConfigDirectory) {
        // For a root of config, files land in config/pokemon_fly_transitions/, while the
        // single-file legacy config sits directly in config.
        configDirectory = rootConfigDirectory.resolve("pokemon_fly_transitions");
        clientPath = configDirectory.resolve("pokemon_fly_transitions-client.json");
        serverPath = configDirectory.resolve("pokemon_fly_transitions-server.json");
        legacyClientPath = configDirectory.resolve("client.json");
        legacyServerPath = configDirectory.resolve("server.json");
        legacyPath = rootConfigDirectory.resolve("pokemon_fly_transitions.json");
        // Preferences use their own file in the same folder and load independently of the two
        // configs.
        PlayerTransitionPreferences.initialize(configDirectory);
        load();
    }

    public static ClientFlyTransitionConfig client() {
        return clientConfig;
    }

    public static ServerFlyTransitionConfig server() {
        return serverConfig;
    }

    public static Path mapExplorationDirectory() {
        return configDirectory == null ? null : configDirectory.resolve("map_exploration");
    }

    /**
     * Replaces the object in memory and writes it at once; a write failure is logged and the new
     * object stays in use.
     */
    public static void replaceClient(ClientFlyTransitionConfig config) {
        clientConfig = config == null ? new ClientFlyTransitionConfig() : config;
        saveConfig(clientPath, clientConfig);
    }

    public static void replaceServer(ServerFlyTransitionConfig config) {
        serverConfig = config == null ? new ServerFlyTransitionConfig() : config;
        saveConfig(serverPath, serverConfig);
    }

    public static void load() {
        // A no-op before initialize, which keeps the current in-memory objects.
        if (configDirectory == null || clientPath == null || serverPath == null) {
            return;
        }

        try {
            Files.createDirectories(configDirectory);
            // Order matters. Moving the old split files first makes the single-file migration see
            // the new files and skip. Example: with client.json and the legacy file present,
            // client.json is moved, the legacy migration is skipped, and the legacy file survives
            // this load because no server file exists yet. save then creates that file, and the
            // next load deletes the legacy file.
            migrateLegacySplitConfigIfNeeded();
            migrateLegacyConfigIfNeeded();
            cleanupLegacyConfigIfSplitExists();
            cleanupLegacySplitConfigIfNewExists();
            clientConfig = loadConfig(clientPath, ClientFlyTransitionConfig.class, new ClientFlyTransitionConfig());
            serverConfig = loadConfig(serverPath, ServerFlyTransitionConfig.class, new ServerFlyTransitionConfig());
            // Rewrites both files so fields added since a file was last written appear with their
            // defaults.
            save();
        } catch (IOException | RuntimeException exception) {
            PokemonFlyTransitions.LOGGER.error("Failed to load fly transition configs from {}", configDirectory, exception);
            clientConfig = new ClientFlyTransitionConfig();
            serverConfig = new ServerFlyTransitionConfig();
        }
    }

    /**
     * Returns false only for I/O failures; unreadable content still counts as a reload, with
     * defaults.
     */
    public static boolean reloadServer() {
        if (configDirectory == null || serverPath == null) {
            return false;
        }

        try {
            Files.createDirectories(configDirectory);
            // loadConfig already handles JSON syntax errors, so the RuntimeException branch below
            // sees only other runtime failures.
            serverConfig = loadConfig(serverPath, ServerFlyTransitionConfig.class, new ServerFlyTransitionConfig());
            saveConfig(serverPath, serverConfig);
            return true;
        } catch (IOException exception) {
            PokemonFlyTransitions.LOGGER.error("Failed to reload server fly transition config from {}", serverPath, exception);
            serverConfig = new ServerFlyTransitionConfig();
            return false;
        } catch (RuntimeException exception) {
            PokemonFlyTransitions.LOGGER.error("Invalid server fly transition config at {}, using defaults", serverPath, exception);
            serverConfig = new ServerFlyTransitionConfig();
            // Overwrites the offending file with defaults so the next reload starts clean.
            saveConfig(serverPath, serverConfig);
            return true;
        }
    }

    public static void save() {
        saveConfig(clientPath, clientConfig);
        saveConfig(serverPath, serverConfig);
    }

    private static void migrateLegacyConfigIfNeeded() throws IOException {
        // Runs only when the legacy file exists and none of the four newer files do, so any split
        // file takes precedence.
        if (legacyPath == null || !Files.exists(legacyPath) || Files.exists(clientPath) || Files.exists(serverPath)
                || Files.exists(legacyClientPath) || Files.exists(legacyServerPath)) {
            return;
        }

        JsonObject legacy;
        try (Reader reader = Files.newBufferedReader(legacyPath)) {
            JsonElement element = GSON.fromJson(reader, JsonElement.class);
            // An empty legacy file parses to null; nothing is written here, load then saves
            // defaults, and the next load deletes the legacy file.
            if (element == null || !element.isJsonObject()) {
                PokemonFlyTransitions.LOGGER.warn("Legacy fly transition config at {} is empty or not a JSON object, skipping migration", legacyPath);
                return;
            }

            legacy = element.getAsJsonObject();
        } catch (JsonParseException | IllegalStateException exception) {
            PokemonFlyTransitions.LOGGER.error("Invalid legacy fly transition config at {}, skipping migration and using split defaults", legacyPath, exception);
            saveConfig(clientPath, new ClientFlyTransitionConfig());
            saveConfig(serverPath, new ServerFlyTransitionConfig());
            return;
        }

        ClientFlyTransitionConfig migratedClient = new ClientFlyTransitionConfig();
        ServerFlyTransitionConfig migratedServer = new ServerFlyTransitionConfig();

        // Each key is read on its own; a missing or unusable key keeps that field's default.
        migratedClient.cameraDistance = getDouble(legacy, "cameraDistance", migratedClient.cameraDistance);
        migratedClient.cameraHeightOffset = getDouble(legacy, "cameraHeightOffset", migratedClient.cameraHeightOffset);
        migratedClient.cameraAngleDegrees = getDouble(legacy, "cameraAngleDegrees", migratedClient.cameraAngleDegrees);

        migratedServer.enableMod = getBoolean(legacy, "enableMod", migratedServer.enableMod);
        migratedServer.enableForCommands = getBoolean(legacy, "enableForCommands", migratedServer.enableForCommands);
        migratedServer.enableFlyToCommand = getBoolean(legacy, "enableFlyToCommand", migratedServer.enableFlyToCommand);
        migratedServer.enableForExternalTeleports = getBoolean(legacy, "enableForExternalTeleports", migratedServer.enableForExternalTeleports);
        // The older key is read first and the newer key second, so the newer key wins when both
        // are present.
        migratedServer.enableForCrossDimensionWaystones = getBoolean(legacy, "enableForCrossDimensionTeleports", migratedServer.enableForCrossDimensionWaystones);
        migratedServer.enableForCrossDimensionWaystones = getBoolean(legacy, "enableForCrossDimensionWaystones", migratedServer.enableForCrossDimensionWaystones);
        migratedServer.enableForWaystones = getBoolean(legacy, "enableForWaystones", migratedServer.enableForWaystones);
        migratedServer.enableMapTeleport = getBoolean(legacy, "enableMapTeleport", migratedServer.enableMapTeleport);

        // Both files are written before cleanup runs, which then removes the legacy file within
        // the same load.
        saveConfig(clientPath, migratedClient);
        saveConfig(serverPath, migratedServer);

        PokemonFlyTransitions.LOGGER.info("Migrated legacy {} into {}", legacyPath.getFileName(), configDirectory);
    }


    private static void migrateLegacySplitConfigIfNeeded() throws IOException {
        boolean migrated = false;
        if (legacyClientPath != null && Files.exists(legacyClientPath) && !Files.exists(clientPath)) {
            // A failed move throws IOException, which load catches and answers with defaults.
            Files.move(legacyClientPath, clientPath);
            migrated = true;
        }
        if (legacyServerPath != null && Files.exists(legacyServerPath) && !Files.exists(serverPath)) {
            Files.move(legacyServerPath, serverPath);
            migrated = true;
        }
        if (migrated) {
            PokemonFlyTransitions.LOGGER.info("Migrated split config files to {} and {}", clientPath.getFileName(), serverPath.getFileName());
        }
    }
    private static void cleanupLegacyConfigIfSplitExists() throws IOException {
        // Deletes the legacy file only once both new files exist, so values not yet migrated are
        // never lost.
        if (legacyPath == null || !Files.exists(legacyPath) || !Files.exists(clientPath) || !Files.exists(serverPath)) {
            return;
        }

        Files.deleteIfExists(legacyPath);
        PokemonFlyTransitions.LOGGER.info("Removed legacy {} after split config migration", legacyPath.getFileName());
    }

    private static void cleanupLegacySplitConfigIfNewExists() throws IOException {
        // An old split file still present beside its new counterpart is redundant; the new file
        // wins and the old one is deleted.
        if (legacyClientPath != null && Files.exists(legacyClientPath) && Files.exists(clientPath)) {
            Files.deleteIfExists(legacyClientPath);
        }
        if (legacyServerPath != null && Files.exists(legacyServerPath) && Files.exists(serverPath)) {
            Files.deleteIfExists(legacyServerPath);
        }
    }

    private static <T> T loadConfig(Path path, Class<T> type, T fallback) throws IOException {
        // A missing file returns the fallback without creating it; the caller's save writes it.
        if (!Files.exists(path)) {
            return fallback;
        }

        try (Reader reader = Files.newBufferedReader(path)) {
            T loaded = GSON.fromJson(reader, type);
            // Gson returns null for an empty file, which is treated like a missing one.
            return loaded == null ? fallback : loaded;
        } catch (JsonParseException | IllegalStateException exception) {
            PokemonFlyTransitions.LOGGER.error("Invalid fly transition config at {}, using defaults for {}", path, type.getSimpleName(), exception);
            return fallback;
        }
    }

    /**
     * Errors are logged rather than thrown, so callers carry on with the in-memory config.
     */
    private static void saveConfig(Path path, Object config) {
        if (path == null) {
            return;
        }

        try {
            Files.createDirectories(path.getParent());
            try (Writer writer = Files.newBufferedWriter(path)) {
                GSON.toJson(config, writer);
            }
        } catch (IOException exception) {
            PokemonFlyTransitions.LOGGER.error("Failed to save config to {}", path, exception);
        }
    }

    /**
     * Gson reads a string primitive with Boolean.parseBoolean, so "yes" or 1 becomes false rather
     * than the fallback.
     */
    private static boolean getBoolean(JsonObject object, String key, boolean fallback) {
        JsonElement element = object.get(key);
        try {
            return element != null && element.isJsonPrimitive() ? element.getAsBoolean() : fallback;
        } catch (RuntimeException exception) {
            PokemonFlyTransitions.LOGGER.warn("Invalid boolean value for legacy config key {}, using default {}", key, fallback);
            return fallback;
        }
    }

    /**
     * A non-numeric string or a boolean makes getAsDouble throw, which the catch turns into the
     * fallback.
     */
    private static double getDouble(JsonObject object, String key, double fallback) {
        JsonElement element = object.get(key);
        try {
            return element != null && element.isJsonPrimitive() ? element.getAsDouble() : fallback;
        } catch (RuntimeException exception) {
            PokemonFlyTransitions.LOGGER.warn("Invalid number value for legacy config key {}, using default {}", key, fallback);
            return fallback;
        }
    }
}
