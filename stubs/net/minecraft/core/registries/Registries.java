// Stand-in for Minecraft's Registries: only the members this mod calls.
package net.minecraft.core.registries;

public final class Registries {
}
