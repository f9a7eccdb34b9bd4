// Stand-in for Minecraft's DimensionTransition: only the members this mod calls.
package net.minecraft.world.level.portal;

public class DimensionTransition {
}
