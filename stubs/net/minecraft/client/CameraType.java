// Stand-in for Minecraft's CameraType: only the members this mod calls.
package net.minecraft.client;

public enum CameraType {
}
