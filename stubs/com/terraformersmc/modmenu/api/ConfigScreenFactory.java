// Stand-in for Mod Menu's ConfigScreenFactory: only the members this mod calls.
package com.terraformersmc.modmenu.api;

public interface ConfigScreenFactory<S extends net.minecraft.client.gui.screens.Screen> {
}
