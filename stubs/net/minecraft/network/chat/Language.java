// Stand-in for Minecraft's Language: the en_us strings, loaded from assets/<namespace>/lang/en_us.json on the class path.
package net.minecraft.network.chat;

import com.google.gson.JsonElement;
import com.google.gson.JsonParser;
import java.io.InputStreamReader;
import java.io.Reader;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Enumeration;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import net.minecraft.resources.ResourceLocation;
import org.jetbrains.annotations.Nullable;

final class Language {
    private static final Map<String, String> TABLE = new ConcurrentHashMap<>();
    private static final Set<String> LOADED = ConcurrentHashMap.newKeySet();

    private Language() {
    }

    /** Loads the files of every namespace in use (ids created so far, and the key's own segments) before looking up. */
    static @Nullable String get(String key) {
        // The game reads its language files when resources load, but here a namespace's files are
        // read on the first lookup that names it; for example, key block.mymod.ore also tries the
        // namespaces block, mymod and ore.
        ResourceLocation.knownNamespaces().forEach(Language::load);
        String value = TABLE.get(key);
        if (value == null) {
            for (String part : key.split("\\.")) {
                load(part);
            }
            value = TABLE.get(key);
        }
        return value;
    }

    private static void load(String namespace) {
        if (!LOADED.add(namespace)) {
            return;
        }
        ClassLoader loader = Thread.currentThread().getContextClassLoader();
        if (loader == null) {
            loader = Language.class.getClassLoader();
        }
        try {
            Enumeration<URL> files = loader.getResources("assets/" + namespace + "/lang/en_us.json");
            while (files.hasMoreElements()) {
                try (Reader reader = new InputStreamReader(files.nextElement().openStream(), StandardCharsets.UTF_8)) {
                    for (Map.Entry<String, JsonElement> e : JsonParser.parseReader(reader).getAsJsonObject().entrySet()) {
                        TABLE.put(e.getKey(), e.getValue().getAsString());
                    }
                }
            }
        } catch (Exception e) {
            System.err.println("Could not load language file for " + namespace + ": " + e);
        }
    }
}
