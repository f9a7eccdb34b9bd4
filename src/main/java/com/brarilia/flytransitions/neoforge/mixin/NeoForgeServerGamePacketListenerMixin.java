/*
 * Catches server-side connection teleports at the head of ServerGamePacketListenerImpl.teleport.
 * It asks ServerTeleportManager whether the current teleport comes from a waystone, because the
 * method's arguments do not carry the teleport's origin. Only waystone teleports are offered to
 * interceptStandardTeleport, together with the raw coordinates, rotation and relative-movement
 * flags. The vanilla teleport is cancelled only when the manager accepts the teleport, so in every
 * other case it goes ahead unchanged.
 */
package com.brarilia.flytransitions.neoforge.mixin;

import com.brarilia.flytransitions.teleport.ServerTeleportManager;
import com.brarilia.flytransitions.teleport.TeleportSource;

import java.util.Set;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.server.network.ServerGamePacketListenerImpl;
import net.minecraft.world.entity.RelativeMovement;
import net.minecraft.world.phys.Vec3;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/**
 * Intercepts server-side connection teleports attributed to a waystone and
 * hands them to {@link ServerTeleportManager} for a transition teleport.
 */
@Mixin(ServerGamePacketListenerImpl.class)
abstract class NeoForgeServerGamePacketListenerMixin {

    /**
     * This is the listener's own player field, read through a shadow.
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
            Set<RelativeMovement> relativeMovements,
            CallbackInfo callbackInfo
    ) {
        ServerPlayer targetPlayer = this.player;
        // A listener with no player yet runs the vanilla teleport.
        if (targetPlayer == null) {
            return;
        }

        TeleportSource source = ServerTeleportManager.resolveConnectionTeleportSource();
        if (source != TeleportSource.WAYSTONE) {
            return;
        }

        // The player's current level is passed as the world, and the relative-movement set is
        // passed through unchanged. The manager has to interpret that set itself.
        if (ServerTeleportManager.interceptStandardTeleport(
                targetPlayer,
                targetPlayer.serverLevel(),
                new Vec3(x, y, z),
                yaw,
                pitch,
                relativeMovements,
                source
        )) {
            // Cancelling only on true means a refused interception still teleports the player the
            // normal way.
            callbackInfo.cancel();
        }
    }
}
