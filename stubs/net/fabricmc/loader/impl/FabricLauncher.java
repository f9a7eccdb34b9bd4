// Stand-in for Fabric Loader's start-up: reads fabric.mod.json, marks the mods present and calls the entry points.
package net.fabricmc.loader.impl;

import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import net.fabricmc.api.ClientModInitializer;
import net.fabricmc.api.ModInitializer;
import net.fabricmc.loader.api.FabricLoader;

public final class FabricLauncher {
    private FabricLauncher() {
    }

    /**
     * Runs the "main" then the "client" entry points of the mod on the class path (game and client share one
     * process) and returns the instances of its "modmenu" entry points.
     */
    public static List<Object> launch(Path gameDir, Collection<String> otherMods) throws Exception {
        ClassLoader loader = Thread.currentThread().getContextClassLoader();
        JsonObject metadata;
        // Reads only the first fabric.mod.json the class loader finds, so one mod's metadata is
        // used, unlike Fabric Loader, which reads every mod.
        try (InputStream in = loader.getResourceAsStream("fabric.mod.json")) {
            metadata = JsonParser.parseReader(new InputStreamReader(in, StandardCharsets.UTF_8)).getAsJsonObject();
        }
        FabricLoader.getInstance().setGameDir(gameDir);
        List<String> mods = new ArrayList<>(List.of(metadata.get("id").getAsString(), "minecraft", "fabricloader", "fabric-api"));
        mods.addAll(otherMods);
        FabricLoader.getInstance().addLoadedMods(mods);
        FabricHooks.install();
        JsonObject entrypoints = metadata.getAsJsonObject("entrypoints");
        for (Object main : instances(loader, entrypoints, "main")) {
            ((ModInitializer) main).onInitialize();
        }
        for (Object client : instances(loader, entrypoints, "client")) {
            ((ClientModInitializer) client).onInitializeClient();
        }
        return instances(loader, entrypoints, "modmenu");
    }

    private static List<Object> instances(ClassLoader loader, JsonObject entrypoints, String key) throws Exception {
        List<Object> instances = new ArrayList<>();
        if (entrypoints.has(key)) {
            for (JsonElement entry : entrypoints.getAsJsonArray(key)) {
                String className = entry.isJsonObject() ? entry.getAsJsonObject().get("value").getAsString() : entry.getAsString();
                // Only a public no-argument constructor is used; Fabric's default adapter also
                // accepts "Class::member" references and honours an "adapter" field.
                instances.add(loader.loadClass(className).getDeclaredConstructor().newInstance());
            }
        }
        return instances;
    }
}
