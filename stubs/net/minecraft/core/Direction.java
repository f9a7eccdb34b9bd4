// Stand-in for Minecraft's Direction: only the members this mod calls.
package net.minecraft.core;

/**
 * The game's enum has all six directions; only UP exists here.
 */
public enum Direction {
    UP
}
