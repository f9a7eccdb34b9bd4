// Stand-in for Minecraft's ServerLevel: only the members this mod calls.
package net.minecraft.server.level;

public class ServerLevel extends net.minecraft.world.level.Level {
}
