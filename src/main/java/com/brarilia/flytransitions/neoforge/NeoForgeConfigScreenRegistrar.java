/*
 * Registers the mod's config screen with NeoForge so the mods list can open it. The factory builds
 * the screen through ClientConfigScreenOpener.create, passing the given parent screen and null as
 * its second argument.
 */
package com.brarilia.flytransitions.neoforge;

import com.brarilia.flytransitions.client.ClientConfigScreenOpener;

import net.neoforged.fml.ModLoadingContext;
import net.neoforged.neoforge.client.gui.IConfigScreenFactory;

final class NeoForgeConfigScreenRegistrar {
    private NeoForgeConfigScreenRegistrar() {
    }

    static void register() {
        ModLoadingContext.get().registerExtensionPoint(
                IConfigScreenFactory.class,
                () -> (container, parent) -> ClientConfigScreenOpener.create(parent, null));
    }
}
