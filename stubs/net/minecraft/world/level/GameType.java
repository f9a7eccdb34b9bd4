// Stand-in for Minecraft's GameType: the game modes a player can be in.
package net.minecraft.world.level;

/**
 * Minecraft's GameType also has ADVENTURE, which this stub leaves out.
 */
public enum GameType {
    SURVIVAL, CREATIVE, SPECTATOR
}
