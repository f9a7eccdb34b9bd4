// Stand-in for Fabric Loader's FabricLoader: only the members this mod calls.
package net.fabricmc.loader.api;

public class FabricLoader {
}
