// Stand-in for Minecraft's AlertScreen: only the members this mod calls.
package net.minecraft.client.gui.screens;

public class AlertScreen extends Screen {
}
