// Stand-in for Minecraft's KeyboardInput: only the members this mod calls.
package net.minecraft.client.player;

public class KeyboardInput extends Input {
}
