// Stand-in for Minecraft's client (Minecraft): only the members this mod calls.
package net.minecraft.client;

public class Minecraft {
}
