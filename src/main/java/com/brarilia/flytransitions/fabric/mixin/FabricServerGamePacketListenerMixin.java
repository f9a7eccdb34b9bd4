/*
 * Intercepts the server's connection-level player teleport so that waystone teleports can become
 * fly transitions. ServerTeleportManager works out from its current context which source caused
 * the call. Only a WAYSTONE source is passed on, and if the manager takes over, the vanilla
 * teleport is cancelled.
 */
package com.brarilia.flytransitions.fabric.mixin;

import com.brarilia.flytransitions.teleport.ServerTeleportManager;
import com.brarilia.flytransitions.teleport.TeleportSource;

import java.util.Set;

import net.minecraft.world.phys.Vec3;
import net.minecraft.world.entity.RelativeMovement;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.server.network.ServerGamePacketListenerImpl;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(ServerGamePacketListenerImpl.class)
abstract class FabricServerGamePacketListenerMixin {
    /**
     * Shadow of the listener's player field, copied into a local and null-checked before use.
     */
    @Shadow
    public ServerPlayer player;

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
            Set<RelativeMovement> relatives,
            CallbackInfo ci
    ) {
        ServerPlayer targetPlayer = player;
        if (targetPlayer == null) {
            return;
        }
        TeleportSource source = ServerTeleportManager.resolveConnectionTeleportSource();
        if (source != TeleportSource.WAYSTONE) {
            // Only waystone teleports are intercepted at the connection level.
            return;
        }
        // This overload carries no level, so the player's current one is used; relatives are
        // passed on unchanged so the manager reads x, y and z the way vanilla would.
        if (ServerTeleportManager.interceptStandardTeleport(
                targetPlayer,
                targetPlayer.serverLevel(),
                new Vec3(x, y, z),
                yaw,
                pitch,
                relatives,
                source
        )) {
            // A true result means the manager now owns the teleport, so vanilla's teleport does
            // not run.
            ci.cancel();
        }
    }
}
