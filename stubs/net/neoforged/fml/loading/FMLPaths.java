// Stand-in for FML's FMLPaths: only the members this mod calls.
package net.neoforged.fml.loading;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.nio.file.Path;

public enum FMLPaths {
    GAMEDIR(""),
    CONFIGDIR("config");

    private final String relative;
    private Path absolute;

    FMLPaths(String relative) {
        this.relative = relative;
    }

    /** Launcher side: resolves every path against the game directory and creates the directories. */
    public static void loadAbsolutePaths(Path gameDir) {
        for (FMLPaths path : values()) {
            path.absolute = gameDir.resolve(path.relative).toAbsolutePath().normalize();
            try {
                Files.createDirectories(path.absolute);
            } catch (IOException e) {
                throw new UncheckedIOException("Creating " + path.absolute, e);
            }
        }
    }

    public Path get() {
        if (absolute == null) {
            loadAbsolutePaths(Path.of("."));
        }
        return absolute;
    }
}
