// Stand-in for Minecraft's MouseHandler: only the members this mod calls.
package net.minecraft.client;

public class MouseHandler {
}
