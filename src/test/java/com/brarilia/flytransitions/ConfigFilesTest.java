package com.brarilia.flytransitions;

import static org.junit.jupiter.api.Assertions.*;

import com.brarilia.flytransitions.config.ConfigManager;
import com.brarilia.flytransitions.config.PlayerTransitionPreferences;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.UUID;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class ConfigFilesTest {
    @TempDir Path dir;

    /**
     * Creates the parent folders, since most files go into a subfolder that does not exist yet.
     */
    static Path write(Path file, String text) throws IOException {
        Files.createDirectories(file.getParent());
        return Files.writeString(file, text);
    }

    static Path sub(Path root) {
        return root.resolve("pokemon_fly_transitions");
    }

    // The single legacy file is split (newer key wins), legacy split files are renamed and win over it; new files win over both.
    @Test
    void legacyLayoutsMigrated() throws IOException {
        Path a = dir.resolve("a");
        // The single legacy file mixes client and server keys. enableMod has the wrong type here.
        Path legacy = write(a.resolve("pokemon_fly_transitions.json"), "{\"cameraDistance\": 9.5, \"enableFlyToCommand\": true,"
                + " \"enableForCrossDimensionTeleports\": false, \"enableMod\": {}, \"freezePlayer\": false}");
        ConfigManager.initialize(a);
        // The legacy file is deleted once it has been split.
        assertFalse(Files.exists(legacy));
        assertEquals(9.5, ConfigManager.client().cameraDistance);
        assertTrue(ConfigManager.server().enableFlyToCommand);
        // The old key enableForCrossDimensionTeleports is read into
        // enableForCrossDimensionWaystones.
        assertFalse(ConfigManager.server().enableForCrossDimensionWaystones);
        // A wrong-typed field falls back to its default instead of failing the whole file.
        assertTrue(ConfigManager.server().enableMod);
        assertTrue(Files.readString(sub(a).resolve("pokemon_fly_transitions-server.json")).contains("\"enableFlyToCommand\": true"));
        assertTrue(Files.readString(sub(a).resolve("pokemon_fly_transitions-client.json")).contains("9.5"));
        Path b = dir.resolve("b");
        // Both the old and the new key are present, and the new key wins.
        write(b.resolve("pokemon_fly_transitions.json"), "{\"enableForCrossDimensionTeleports\": false, \"enableForCrossDimensionWaystones\": true}");
        ConfigManager.initialize(b);
        assertTrue(ConfigManager.server().enableForCrossDimensionWaystones);
        Path c = dir.resolve("c");
        legacy = write(c.resolve("pokemon_fly_transitions.json"), "{\"enableMapTeleport\": false, \"cameraDistance\": 11}");
        // Old split files in the subfolder beat the single legacy file.
        Path oldServer = write(sub(c).resolve("server.json"), "{\"enableMapTeleport\": true}");
        Path oldClient = write(sub(c).resolve("client.json"), "{\"cameraDistance\": 4}");
        ConfigManager.initialize(c);
        assertTrue(ConfigManager.server().enableMapTeleport);
        assertEquals(4, ConfigManager.client().cameraDistance);
        // All three old-layout files are removed after migration.
        assertFalse(Files.exists(legacy) || Files.exists(oldServer) || Files.exists(oldClient));
        Path d = dir.resolve("d");
        write(sub(d).resolve("pokemon_fly_transitions-server.json"), "{\"debugLogging\": true}");
        // The old server.json loses even for fields the new file lacks: enableMod keeps its
        // default. It is deleted anyway.
        oldServer = write(sub(d).resolve("server.json"), "{\"debugLogging\": false, \"enableMod\": false}");
        ConfigManager.initialize(d);
        assertTrue(ConfigManager.server().debugLogging);
        assertTrue(ConfigManager.server().enableMod);
        assertFalse(Files.exists(oldServer));
        Path e = dir.resolve("e");
        // An unparsable legacy file gives defaults, is still removed, and new files are written.
        legacy = write(e.resolve("pokemon_fly_transitions.json"), "{not json");
        ConfigManager.initialize(e);
        assertFalse(ConfigManager.server().enableFlyToCommand);
        assertFalse(Files.exists(legacy));
        assertTrue(Files.exists(sub(e).resolve("pokemon_fly_transitions-client.json")));
    }

    // Invalid files give defaults and are rewritten; missing fields are added; reload reads the server file only, and gives defaults when it fails.
    @Test
    void invalidFilesAndReload() throws IOException {
        // The old key is also honoured inside a current-layout file.
        Path server = write(sub(dir).resolve("pokemon_fly_transitions-server.json"), "{\"enableForCrossDimensionTeleports\": false, \"enableMod\": false}");
        Path client = write(sub(dir).resolve("pokemon_fly_transitions-client.json"), "{broken");
        ConfigManager.initialize(dir);
        assertFalse(ConfigManager.server().enableForCrossDimensionWaystones);
        assertFalse(ConfigManager.server().enableMod);
        // Fields missing from a valid file are added when it is rewritten.
        assertTrue(JsonParser.parseString(Files.readString(server)).getAsJsonObject().has("invulnerabilityGraceSeconds"));
        assertTrue(JsonParser.parseString(Files.readString(client)).getAsJsonObject().has("cameraDistance"));
        write(server, "{\"enableFlyToCommand\": true, \"invulnerabilityGraceSeconds\": 7}");
        write(client, "{\"cameraDistance\": 2}");
        // reloadServer rereads only the server file. The client value stays at 7.0, not the 2 on
        // disk.
        assertTrue(ConfigManager.reloadServer());
        assertTrue(ConfigManager.server().enableFlyToCommand);
        assertEquals(7, ConfigManager.server().invulnerabilityGraceSeconds);
        // A field absent from the reloaded file returns to its default, not to its previous value.
        assertTrue(ConfigManager.server().enableMod);
        assertEquals(7.0, ConfigManager.client().cameraDistance);
        // A malformed file still reloads as true. The defaults are used and written back.
        write(server, "[1, 2");
        assertTrue(ConfigManager.reloadServer());
        assertFalse(ConfigManager.server().enableFlyToCommand);
        assertTrue(JsonParser.parseString(Files.readString(server)).getAsJsonObject().has("enableFlyToCommand"));
        write(server, "");
        assertTrue(ConfigManager.reloadServer());
        assertEquals(3, ConfigManager.server().invulnerabilityGraceSeconds);
        write(server, "{\"enableFlyToCommand\": true}");
        assertTrue(ConfigManager.reloadServer());
        // Replaces the config folder with a plain file so the server file can be neither read nor
        // written. Only then does reload return false, and the config resets to defaults.
        try (var files = Files.list(sub(dir))) {
            for (Path file : files.toList()) {
                Files.delete(file);
            }
        }
        Files.delete(sub(dir));
        write(sub(dir), "");
        assertFalse(ConfigManager.reloadServer());
        assertFalse(ConfigManager.server().enableFlyToCommand);
    }

    // Disabled players are saved, read back and re-enabled; null ids count as enabled; a bad file leaves everyone enabled.
    @Test
    void playerPreferences() throws IOException {
        ConfigManager.initialize(dir);
        UUID steve = UUID.randomUUID();
        UUID alex = UUID.randomUUID();
        assertTrue(PlayerTransitionPreferences.isAnimationEnabled(steve));
        // Returns true only when the stored state changes. A repeat, or enabling someone already
        // enabled, returns false.
        assertTrue(PlayerTransitionPreferences.setAnimationEnabled(steve, false));
        assertFalse(PlayerTransitionPreferences.setAnimationEnabled(steve, false));
        assertFalse(PlayerTransitionPreferences.setAnimationEnabled(alex, true));
        // A null id is never stored.
        assertFalse(PlayerTransitionPreferences.setAnimationEnabled(null, false));
        assertTrue(PlayerTransitionPreferences.isAnimationEnabled(null));
        // Re-initialising reads from disk, which proves each change is written immediately.
        PlayerTransitionPreferences.initialize(sub(dir));
        assertFalse(PlayerTransitionPreferences.isAnimationEnabled(steve));
        assertTrue(PlayerTransitionPreferences.isAnimationEnabled(alex));
        assertTrue(PlayerTransitionPreferences.setAnimationEnabled(steve, true));
        PlayerTransitionPreferences.initialize(sub(dir));
        assertTrue(PlayerTransitionPreferences.isAnimationEnabled(steve));
        PlayerTransitionPreferences.setAnimationEnabled(steve, false);
        Path file = sub(dir).resolve("player-preferences.json");
        // A truncated file leaves everyone enabled.
        write(file, "{\"disabledPlayerUuids\": [\"" + steve + "\"");
        PlayerTransitionPreferences.initialize(sub(dir));
        assertTrue(PlayerTransitionPreferences.isAnimationEnabled(steve));
        // A null list reads as empty, and later changes still succeed.
        write(file, "{\"disabledPlayerUuids\": null}");
        PlayerTransitionPreferences.initialize(sub(dir));
        assertTrue(PlayerTransitionPreferences.isAnimationEnabled(steve));
        assertTrue(PlayerTransitionPreferences.setAnimationEnabled(steve, false));
    }
}
