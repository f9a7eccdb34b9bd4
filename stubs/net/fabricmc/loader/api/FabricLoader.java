// Stand-in for Fabric Loader's FabricLoader: only the members this mod calls.
package net.fabricmc.loader.api;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Collection;
import java.util.LinkedHashSet;
import java.util.Set;

public class FabricLoader {
    private static final FabricLoader INSTANCE = new FabricLoader();
    private Path gameDir = Path.of(".").toAbsolutePath().normalize();
    private final Set<String> loadedMods = new LinkedHashSet<>();

    public static FabricLoader getInstance() {
        return INSTANCE;
    }

    public Path getConfigDir() {
        Path dir = gameDir.resolve("config");
        try {
            Files.createDirectories(dir);
        } catch (IOException e) {
            throw new UncheckedIOException("Creating config directory", e);
        }
        return dir;
    }

    /**
     * Answers only from ids given to addLoadedMods; no mods folder or metadata is scanned.
     */
    public boolean isModLoaded(String id) {
        return loadedMods.contains(id);
    }

    /** Launcher side: where the game runs and which mod ids are present. */
    public void setGameDir(Path gameDir) {
        this.gameDir = gameDir.toAbsolutePath().normalize();
    }

    public void addLoadedMods(Collection<String> modIds) {
        loadedMods.addAll(modIds);
    }
}
