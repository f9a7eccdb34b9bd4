// Stand-in for Minecraft's Blocks: only the members this mod calls.
package net.minecraft.world.level.block;

public final class Blocks {
}
