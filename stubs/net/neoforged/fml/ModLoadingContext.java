// Stand-in for FML's ModLoadingContext: only the members this mod calls.
package net.neoforged.fml;

public class ModLoadingContext {
}
