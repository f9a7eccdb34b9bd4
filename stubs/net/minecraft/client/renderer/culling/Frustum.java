// Stand-in for Minecraft's Frustum: only the members this mod calls.
package net.minecraft.client.renderer.culling;

/** The camera's view volume; the stand-in world draws everything, so it carries no planes. */
public class Frustum {
}
