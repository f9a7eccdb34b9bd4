// Stand-in for Minecraft's CommandBuildContext: handed to command registration callbacks; carries nothing here.
package net.minecraft.commands;

public interface CommandBuildContext {
}
