/*
 * Holds the mod's shared identity: the mod id, which is also the namespace for its resource
 * locations, a shared logger, and a one-time startup that loads configuration from the given
 * directory before logging that the mod is ready.
 */
package com.brarilia.flytransitions;

import com.brarilia.flytransitions.config.ConfigManager;

import java.nio.file.Path;
import java.util.concurrent.atomic.AtomicBoolean;

import net.minecraft.resources.ResourceLocation;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public final class PokemonFlyTransitions {
    public static final String MOD_ID = "pokemon_fly_transitions";
    public static final Logger LOGGER = LoggerFactory.getLogger("PokemonFlyTransitions");

    private static final AtomicBoolean INITIALIZED = new AtomicBoolean(false);

    private PokemonFlyTransitions() {
    }

    public static void init(Path configDirectory) {
        // compareAndSet lets only the first call, from any thread, run config initialization;
        // every later call does nothing, even when it passes a different directory.
        if (INITIALIZED.compareAndSet(false, true)) {
            ConfigManager.initialize(configDirectory);
            LOGGER.info("Initialized {}", MOD_ID);
        }
    }

    /**
     * Builds a location in this mod's namespace; for example, id("fly") gives
     * pokemon_fly_transitions:fly.
     */
    public static ResourceLocation id(String path) {
        return ResourceLocation.fromNamespaceAndPath(MOD_ID, path);
    }
}
