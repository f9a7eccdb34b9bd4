// Stand-in for FML's @Mod annotation: only the members this mod calls.
package net.neoforged.fml.common;

public @interface Mod {
}
