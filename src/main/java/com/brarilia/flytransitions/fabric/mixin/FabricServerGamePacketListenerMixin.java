package com.brarilia.flytransitions.fabric.mixin;

import com.brarilia.flytransitions.teleport.ServerTeleportManager;
import com.brarilia.flytransitions.teleport.TeleportSource;

import java.util.Set;

import net.minecraft.class_243;
import net.minecraft.class_2709;
import net.minecraft.class_3222;
import net.minecraft.class_3244;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/**
 * Catches teleports sent straight through the player's connection, which skip the player-level
 * teleport hooks.
 */
@Mixin(class_3244.class)
abstract class FabricServerGamePacketListenerMixin {
    @Shadow
    public class_3222 field_14140;

    @Inject(
            method = "teleport(DDDFFLjava/util/Set;)V",
            at = @At("HEAD"),
            cancellable = true
    )
    private void cobblemonFlyTransitions$interceptConnectionTeleport(
            double x,
            double y,
            double z,
            float yaw,
            float pitch,
            Set<class_2709> relatives,
            CallbackInfo ci
    ) {
        class_3222 targetPlayer = field_14140;
        // The connection may have no player yet; in that case vanilla proceeds.
        if (targetPlayer == null) {
            return;
        }
        TeleportSource source = ServerTeleportManager.resolveConnectionTeleportSource();
        if (source != TeleportSource.WAYSTONE) {
            // Only waystone teleports are intercepted at the connection level.
            return;
        }
        // Rotation and relative flags are passed through unchanged so an intercepted teleport ends
        // where the original one would have.
        if (ServerTeleportManager.interceptStandardTeleport(
                targetPlayer,
                targetPlayer.method_51469(),
                new class_243(x, y, z),
                yaw,
                pitch,
                relatives,
                source
        )) {
            ci.cancel();
        }
    }
}
