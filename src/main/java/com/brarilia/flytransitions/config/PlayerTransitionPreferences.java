/*
 * Stores per-player opt-outs of the transition animation as a set of UUID strings in
 * player-preferences.json. Players count as enabled unless listed. setAnimationEnabled writes the
 * file only when the set actually changes. Until initialize sets the path, load and save return
 * early, so changes stay in memory only.
 */
package com.brarilia.flytransitions.config;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.brarilia.flytransitions.PokemonFlyTransitions;

import java.io.IOException;
import java.io.Reader;
import java.io.Writer;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.HashSet;
import java.util.Set;
import java.util.UUID;

public final class PlayerTransitionPreferences {
    private static final Gson GSON = new GsonBuilder().setPrettyPrinting().create();

    private static Path path;
    private static Data data = new Data();

    private PlayerTransitionPreferences() {
    }

    public static void initialize(Path configDirectory) {
        path = configDirectory.resolve("player-preferences.json");
        load();
    }

    public static boolean isAnimationEnabled(UUID playerId) {
        // A null id counts as enabled.
        return playerId == null || !data.disabledPlayerUuids.contains(playerId.toString());
    }

    public static boolean setAnimationEnabled(UUID playerId, boolean enabled) {
        if (playerId == null) {
            return false;
        }

        // add and remove report whether the set changed; disabling an already disabled player
        // returns false and skips the write.
        boolean changed = enabled
                ? data.disabledPlayerUuids.remove(playerId.toString())
                : data.disabledPlayerUuids.add(playerId.toString());
        if (changed) {
            save();
        }
        return changed;
    }

    private static void load() {
        // Reset first, so a missing or unreadable file leaves an empty set rather than stale data.
        data = new Data();
        if (path == null || !Files.exists(path)) {
            return;
        }

        try (Reader reader = Files.newBufferedReader(path)) {
            Data loaded = GSON.fromJson(reader, Data.class);
            // An explicit null list is rejected, so later contains, add and remove never run
            // against null.
            if (loaded != null && loaded.disabledPlayerUuids != null) {
                data = loaded;
            }
        } catch (IOException | RuntimeException exception) {
            PokemonFlyTransitions.LOGGER.error("Failed to load player transition preferences from {}", path, exception);
        }
    }

    private static void save() {
        if (path == null) {
            return;
        }

        try {
            Files.createDirectories(path.getParent());
            try (Writer writer = Files.newBufferedWriter(path)) {
                GSON.toJson(data, writer);
            }
        } catch (IOException exception) {
            PokemonFlyTransitions.LOGGER.error("Failed to save player transition preferences to {}", path, exception);
        }
    }

    /**
     * Its single field is what Gson writes, so the file holds one disabledPlayerUuids array.
     */
    private static final class Data {
        private Set<String> disabledPlayerUuids = new HashSet<>();
    }
}
