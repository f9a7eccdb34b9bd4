package example;

import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import com.google.gson.JsonElement;
import com.google.gson.JsonParser;

import launch.LaunchClassLoader;

/**
 * Starts the game stand-in with one loader (argument fabric or neoforge): the loader's mixin configs are read from
 * its metadata and woven, then {@link Session} runs inside the weaving class loader and reads lines from standard
 * input.
 */
public final class Main {
    public static void main(String[] args) throws Exception {
        String loader = args.length > 0 ? args[0] : "fabric";
        // mvn -q sets slf4j-simple's level to error for the whole JVM; the mod's info (and debug) lines should show,
        // on standard output with the rest of the transcript.
        System.setProperty("org.slf4j.simpleLogger.defaultLogLevel", "info");
        System.setProperty("org.slf4j.simpleLogger.logFile", "System.out");
        System.setProperty("org.slf4j.simpleLogger.showThreadName", "false");
        // Only the configs named in the chosen loader's metadata are woven. A loader argument
        // other than neoforge reads the Fabric metadata.
        ClassLoader classLoader = LaunchClassLoader.boot(mixinConfigs(loader));
        Thread.currentThread().setContextClassLoader(classLoader);
        // Session is loaded by name through the weaving loader. A direct reference would resolve
        // it through Main's own loader, without the mixins.
        Class<?> session = classLoader.loadClass("example.Session");
        session.getMethod("main", String[].class).invoke(null, (Object) args);
    }

    /**
     * On NeoForge, each [[mixins]] table's quoted config value is one entry. On Fabric, a "mixins"
     * entry is either a plain string or an object with a "config" key. If nothing matches, the
     * list is empty.
     */
    static List<String> mixinConfigs(String loader) throws Exception {
        List<String> configs = new ArrayList<>();
        if (loader.equals("neoforge")) {
            String toml = read("META-INF/neoforge.mods.toml");
            Matcher matcher = Pattern.compile("\\[\\[mixins]]\\s*config\\s*=\\s*\"([^\"]+)\"").matcher(toml);
            while (matcher.find()) {
                configs.add(matcher.group(1));
            }
        } else {
            for (JsonElement mixin : JsonParser.parseString(read("fabric.mod.json")).getAsJsonObject().getAsJsonArray("mixins")) {
                configs.add(mixin.isJsonObject() ? mixin.getAsJsonObject().get("config").getAsString() : mixin.getAsString());
            }
        }
        return configs;
    }

    private static String read(String resource) throws Exception {
        // Resources come from Main's own loader, not the weaving one.
        try (InputStream in = Main.class.getClassLoader().getResourceAsStream(resource)) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }
}
