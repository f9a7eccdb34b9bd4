// Stand-in for FML's ModList: only the members this mod calls.
package net.neoforged.fml;

public class ModList {
}
