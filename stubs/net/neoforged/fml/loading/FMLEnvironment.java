// Stand-in for FML's FMLEnvironment: only the members this mod calls.
package net.neoforged.fml.loading;

import net.neoforged.api.distmarker.Dist;

public final class FMLEnvironment {
    /** The physical side; the launcher may set it (game and client run in one process, so CLIENT by default). */
    public static Dist dist = Dist.CLIENT;

    private FMLEnvironment() {
    }
}
