// Stand-in for Minecraft's Vec3Argument: only the members this mod calls.
package net.minecraft.commands.arguments.coordinates;

public class Vec3Argument {
}
