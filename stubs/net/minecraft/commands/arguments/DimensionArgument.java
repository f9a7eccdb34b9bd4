// Stand-in for Minecraft's DimensionArgument: only the members this mod calls.
package net.minecraft.commands.arguments;

public class DimensionArgument {
}
