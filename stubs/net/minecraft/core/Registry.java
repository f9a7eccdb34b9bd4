// Stand-in for Minecraft's Registry: only a type marker, used for registry keys such as Registries.DIMENSION.
package net.minecraft.core;

public interface Registry<T> {
}
