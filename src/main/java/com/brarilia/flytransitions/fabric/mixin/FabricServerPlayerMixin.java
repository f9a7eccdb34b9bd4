/*
 * Routes the server-side player teleport paths through ServerTeleportManager so it can replace
 * them with fly transitions. Each teleport overload is reduced to a target level, position,
 * rotation and relative-movement set tagged EXTERNAL, and a true answer cancels vanilla.
 * changeDimension is handled separately, with a RETURN hook telling the manager when vanilla's
 * change ends. Damage is blocked while the manager reports the player invulnerable, and hooks on
 * disconnect, death and respawn let the manager react to those events.
 */
package com.brarilia.flytransitions.fabric.mixin;

import com.brarilia.flytransitions.teleport.ServerTeleportManager;
import com.brarilia.flytransitions.teleport.TeleportSource;

import java.util.Set;

import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.phys.Vec3;
import net.minecraft.world.entity.RelativeMovement;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.level.portal.DimensionTransition;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

@Mixin(ServerPlayer.class)
abstract class FabricServerPlayerMixin {
    @Inject(method = "hurt", at = @At("HEAD"), cancellable = true)
    private void cobblemonFlyTransitions$blockDamageDuringTransition(
            DamageSource source,
            float amount,
            CallbackInfoReturnable<Boolean> cir
    ) {
        // Returning false from hurt reports that no damage was taken and skips vanilla's damage
        // handling for as long as the manager marks the player invulnerable.
        if (ServerTeleportManager.isTransitionInvulnerable((ServerPlayer)(Object)this)) {
            cir.setReturnValue(false);
        }
    }

    @Inject(method = "teleportTo(DDD)V", at = @At("HEAD"), cancellable = true)
    private void cobblemonFlyTransitions$interceptSimpleTeleport(
            double x,
            double y,
            double z,
            CallbackInfo ci
    ) {
        ServerPlayer serverPlayer = (ServerPlayer)(Object)this;
        // This overload has no level or rotation, so the current level and rotation are used, with
        // ROTATION marked relative to keep the player's facing.
        if (ServerTeleportManager.interceptStandardTeleport(
                serverPlayer,
                serverPlayer.serverLevel(),
                new Vec3(x, y, z),
                serverPlayer.getYRot(),
                serverPlayer.getXRot(),
                RelativeMovement.ROTATION,
                TeleportSource.EXTERNAL
        )) {
            ci.cancel();
        }
    }

    @Inject(method = "teleportRelative(DDD)V", at = @At("HEAD"), cancellable = true)
    private void cobblemonFlyTransitions$interceptRelativeTeleport(
            double x,
            double y,
            double z,
            CallbackInfo ci
    ) {
        // Worked case: a player at (10, 64, 10) moved by (1, 0, -2) gets a target of (11, 64, 8).
        ServerPlayer serverPlayer = (ServerPlayer)(Object)this;
        // Relative offsets are turned into an absolute target here, while ALL still marks
        // the move as relative.
        if (ServerTeleportManager.interceptStandardTeleport(
                serverPlayer,
                serverPlayer.serverLevel(),
                new Vec3(serverPlayer.getX() + x, serverPlayer.getY() + y, serverPlayer.getZ() + z),
                serverPlayer.getYRot(),
                serverPlayer.getXRot(),
                RelativeMovement.ALL,
                TeleportSource.EXTERNAL
        )) {
            ci.cancel();
        }
    }

    @Inject(
            method = "teleportTo(Lnet/minecraft/server/level/ServerLevel;DDDLjava/util/Set;FF)Z",
            at = @At("HEAD"),
            cancellable = true
    )
    private void cobblemonFlyTransitions$interceptTeleport(
            ServerLevel level,
            double x,
            double y,
            double z,
            Set<RelativeMovement> relatives,
            float yaw,
            float pitch,
            CallbackInfoReturnable<Boolean> cir
    ) {
        ServerPlayer serverPlayer = (ServerPlayer)(Object)this;
        if (ServerTeleportManager.interceptStandardTeleport(
                serverPlayer,
                level,
                new Vec3(x, y, z),
                yaw,
                pitch,
                relatives,
                TeleportSource.EXTERNAL
        )) {
            // This overload returns whether the teleport happened; an intercepted teleport reports
            // true so callers treat it as done.
            cir.setReturnValue(true);
        }
    }

    @Inject(
            method = "teleportTo(Lnet/minecraft/server/level/ServerLevel;DDDFF)V",
            at = @At("HEAD"),
            cancellable = true
    )
    private void cobblemonFlyTransitions$interceptSimpleLevelTeleport(
            ServerLevel level,
            double x,
            double y,
            double z,
            float yaw,
            float pitch,
            CallbackInfo ci
    ) {
        ServerPlayer serverPlayer = (ServerPlayer)(Object)this;
        // An empty relative set marks position and rotation as absolute.
        if (ServerTeleportManager.interceptStandardTeleport(
                serverPlayer,
                level,
                new Vec3(x, y, z),
                yaw,
                pitch,
                Set.of(),
                TeleportSource.EXTERNAL
        )) {
            ci.cancel();
        }
    }

    @Inject(method = "changeDimension", at = @At("HEAD"), cancellable = true)
    private void cobblemonFlyTransitions$interceptDimensionChange(
            DimensionTransition transition,
            CallbackInfoReturnable<Entity> cir
    ) {
        ServerPlayer serverPlayer = (ServerPlayer)(Object)this;
        if (ServerTeleportManager.interceptDimensionChange(serverPlayer, transition)) {
            // The caller receives the same player instance as the result, in place of the entity
            // vanilla would return.
            cir.setReturnValue(serverPlayer);
        }
    }

    /**
     * Runs on every normal return; the early return made by the HEAD cancel above skips it.
     */
    @Inject(method = "changeDimension", at = @At("RETURN"))
    private void cobblemonFlyTransitions$clearDimensionChangeBypass(
            DimensionTransition transition,
            CallbackInfoReturnable<Entity> cir
    ) {
        // Tells the manager that a vanilla dimension change has finished, with a label naming
        // where it ended.
        ServerTeleportManager.endVanillaDimensionChange((ServerPlayer)(Object)this, "changeDimension return");
    }

    @Inject(method = "disconnect", at = @At("HEAD"))
    private void cobblemonFlyTransitions$clearPendingOnDisconnect(CallbackInfo ci) {
        ServerTeleportManager.onPlayerDisconnect((ServerPlayer)(Object)this);
    }

    @Inject(method = "die", at = @At("HEAD"))
    private void cobblemonFlyTransitions$abortOnDeath(CallbackInfo ci) {
        ServerTeleportManager.onPlayerDeath((ServerPlayer)(Object)this);
    }

    /**
     * require = 0 lets the mixin apply even if this injection finds no target.
     */
    @Inject(method = "restoreFrom", at = @At("HEAD"), require = 0)
    private void cobblemonFlyTransitions$abortOnPlayerRestore(ServerPlayer oldPlayer, boolean keepEverything, CallbackInfo ci) {
        // Both the old instance and the new one that receives its data are reported, so manager
        // state tied to either player is reached.
        ServerTeleportManager.onPlayerRespawn(oldPlayer);
        ServerTeleportManager.onPlayerRespawn((ServerPlayer)(Object)this);
    }
}
