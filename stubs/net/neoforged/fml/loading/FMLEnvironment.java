// Stand-in for FML's FMLEnvironment: only the members this mod calls.
package net.neoforged.fml.loading;

public final class FMLEnvironment {
}
