/*
 * Guards client setup behind a physical-side check, so a dedicated server never runs or loads
 * NeoForgeClientSetup.
 */
package com.brarilia.flytransitions.neoforge;

import net.neoforged.api.distmarker.Dist;
import net.neoforged.fml.loading.FMLEnvironment;

final class NeoForgeClientSetupBridge {
    private NeoForgeClientSetupBridge() {
    }

    static void initialize() {
        if (FMLEnvironment.dist == Dist.CLIENT) {
            NeoForgeClientSetup.initialize();
        }
    }
}
