// Stand-in for FML's FMLPaths: only the members this mod calls.
package net.neoforged.fml.loading;

public enum FMLPaths {
}
