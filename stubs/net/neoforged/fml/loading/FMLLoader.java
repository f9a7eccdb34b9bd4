// Stand-in for FML's start-up: reads META-INF/neoforge.mods.toml, finds the @Mod class of that id on the class path,
// constructs it with its mod event bus and makes the game post NeoForge's events.
package net.neoforged.fml.loading;

import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Stream;

import net.neoforged.fml.ModContainer;
import net.neoforged.fml.ModList;
import net.neoforged.fml.common.Mod;
import net.neoforged.neoforge.internal.NeoForgeLoaderHooks;

public final class FMLLoader {
    private FMLLoader() {
    }

    public static ModContainer launch(Path gameDir, Collection<String> otherMods) throws Exception {
        ClassLoader loader = Thread.currentThread().getContextClassLoader();
        URL toml = loader.getResource("META-INF/neoforge.mods.toml");
        String text;
        try (InputStream in = toml.openStream()) {
            text = new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
        // Only the first modId in the file is used, and the TOML is matched with a pattern rather
        // than parsed, whereas NeoForge's loader reads every mod entry.
        Matcher matcher = Pattern.compile("modId\\s*=\\s*\"([^\"]+)\"").matcher(text);
        if (!matcher.find()) {
            throw new IllegalStateException("No modId in " + toml);
        }
        String modId = matcher.group(1);
        FMLEnvironment.dist = net.neoforged.api.distmarker.Dist.CLIENT;
        FMLPaths.loadAbsolutePaths(gameDir);
        List<String> mods = new ArrayList<>(List.of(modId, "minecraft", "neoforge"));
        // The other ids only make ModList.isLoaded return true. None of their classes are
        // constructed, whereas a real launch constructs every mod.
        mods.addAll(otherMods);
        ModList.get().addLoadedMods(mods);
        ModContainer container = new ModContainer(modId);
        ModList.get().addContainer(container);
        container.constructMod(findModClass(loader, Path.of(toml.toURI()).getParent().getParent(), modId));
        NeoForgeLoaderHooks.install();
        return container;
    }

    /** Scans the classes beside the metadata for the class annotated @Mod with this id. */
    private static Class<?> findModClass(ClassLoader loader, Path root, String modId) throws Exception {
        try (Stream<Path> files = Files.walk(root)) {
            for (Path file : files.filter(path -> path.toString().endsWith(".class")).toList()) {
                byte[] bytes = Files.readAllBytes(file);
                if (!new String(bytes, StandardCharsets.ISO_8859_1).contains("Lnet/neoforged/fml/common/Mod;")) {
                    continue;
                }
                String name = root.relativize(file).toString().replace(java.io.File.separatorChar, '.').replaceAll("\\.class$", "");
                Mod mod = loader.loadClass(name).getAnnotation(Mod.class);
                if (mod != null && mod.value().equals(modId)) {
                    return loader.loadClass(name);
                }
            }
        }
        throw new ClassNotFoundException("No @Mod(\"" + modId + "\") class under " + root);
    }
}
