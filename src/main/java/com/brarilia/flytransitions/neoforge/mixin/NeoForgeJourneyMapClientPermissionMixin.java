/*
 * At the start of JourneyMap's client-side isPermitted check, the result is forced to true while
 * this mod's client map teleport permission is enabled. Otherwise JourneyMap's own check runs.
 */
package com.brarilia.flytransitions.neoforge.mixin;

import com.brarilia.flytransitions.client.ClientMapTeleportPermission;

import net.minecraft.client.Minecraft;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

/**
 * Shows JourneyMap's client-side waypoint teleport button whenever this mod's
 * map teleport permission is enabled on the client.
 */
@Mixin(targets = "journeymap/client/command/CmdTeleportWaypoint", remap = false)
abstract class NeoForgeJourneyMapClientPermissionMixin {

    /**
     * require = 0 lets the game load even when the JourneyMap target method is absent. Returning
     * from HEAD skips the whole original check.
     */
    @Inject(method = "isPermitted", at = @At("HEAD"),
            cancellable = true, require = 0)
    private static void cobblemonFlyTransitions$showTeleportButton(Minecraft minecraft,
                                                                   CallbackInfoReturnable<Boolean> callbackInfo) {
        if (ClientMapTeleportPermission.isEnabled()) {
            callbackInfo.setReturnValue(true);
        }
    }
}
