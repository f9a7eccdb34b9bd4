package com.brarilia.flytransitions.fabric.mixin;

import com.brarilia.flytransitions.teleport.ServerTeleportManager;
import com.brarilia.flytransitions.teleport.TeleportSource;

import java.util.Set;

import net.minecraft.class_1282;
import net.minecraft.class_1297;
import net.minecraft.class_243;
import net.minecraft.class_2709;
import net.minecraft.class_3218;
import net.minecraft.class_3222;
import net.minecraft.class_5454;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

/**
 * Routes every vanilla player teleport entry point through the teleport manager and tidies its
 * state on disconnect, death and respawn.
 */
@Mixin(class_3222.class)
abstract class FabricServerPlayerMixin {
    @Inject(method = "hurt", at = @At("HEAD"), cancellable = true)
    private void cobblemonFlyTransitions$blockDamageDuringTransition(
            class_1282 source,
            float amount,
            CallbackInfoReturnable<Boolean> cir
    ) {
        // Returning false at HEAD reports that no damage was taken and skips all damage handling.
        if (ServerTeleportManager.isTransitionInvulnerable((class_3222)(Object)this)) {
            cir.setReturnValue(false);
        }
    }

    /**
     * This overload carries no rotation, so the player's current yaw and pitch are kept.
     */
    @Inject(method = "teleportTo(DDD)V", at = @At("HEAD"), cancellable = true)
    private void cobblemonFlyTransitions$interceptSimpleTeleport(
            double x,
            double y,
            double z,
            CallbackInfo ci
    ) {
        class_3222 serverPlayer = (class_3222)(Object)this;
        if (ServerTeleportManager.interceptStandardTeleport(
                serverPlayer,
                serverPlayer.method_51469(),
                new class_243(x, y, z),
                serverPlayer.method_36454(),
                serverPlayer.method_36455(),
                class_2709.field_40711,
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
        class_3222 serverPlayer = (class_3222)(Object)this;
        // Relative offsets are turned into an absolute target here, while field_40710 still marks
        // the move as relative.
        if (ServerTeleportManager.interceptStandardTeleport(
                serverPlayer,
                serverPlayer.method_51469(),
                new class_243(serverPlayer.method_23317() + x, serverPlayer.method_23318() + y, serverPlayer.method_23321() + z),
                serverPlayer.method_36454(),
                serverPlayer.method_36455(),
                class_2709.field_40710,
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
            class_3218 level,
            double x,
            double y,
            double z,
            Set<class_2709> relatives,
            float yaw,
            float pitch,
            CallbackInfoReturnable<Boolean> cir
    ) {
        class_3222 serverPlayer = (class_3222)(Object)this;
        if (ServerTeleportManager.interceptStandardTeleport(
                serverPlayer,
                level,
                new class_243(x, y, z),
                yaw,
                pitch,
                relatives,
                TeleportSource.EXTERNAL
        )) {
            // Reporting true tells callers the teleport succeeded, though the manager now carries
            // it out.
            cir.setReturnValue(true);
        }
    }

    @Inject(
            method = "teleportTo(Lnet/minecraft/server/level/ServerLevel;DDDFF)V",
            at = @At("HEAD"),
            cancellable = true
    )
    private void cobblemonFlyTransitions$interceptSimpleLevelTeleport(
            class_3218 level,
            double x,
            double y,
            double z,
            float yaw,
            float pitch,
            CallbackInfo ci
    ) {
        class_3222 serverPlayer = (class_3222)(Object)this;
        // An empty set marks every coordinate as absolute.
        if (ServerTeleportManager.interceptStandardTeleport(
                serverPlayer,
                level,
                new class_243(x, y, z),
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
            class_5454 transition,
            CallbackInfoReturnable<class_1297> cir
    ) {
        class_3222 serverPlayer = (class_3222)(Object)this;
        if (ServerTeleportManager.interceptDimensionChange(serverPlayer, transition)) {
            // Returning the same player stands in for the entity that would come back after a
            // completed dimension change.
            cir.setReturnValue(serverPlayer);
        }
    }

    /**
     * Runs on every normal return, including the one triggered by the HEAD cancel above.
     */
    @Inject(method = "changeDimension", at = @At("RETURN"))
    private void cobblemonFlyTransitions$clearDimensionChangeBypass(
            class_5454 transition,
            CallbackInfoReturnable<class_1297> cir
    ) {
        ServerTeleportManager.endVanillaDimensionChange((class_3222)(Object)this, "changeDimension return");
    }

    @Inject(method = "disconnect", at = @At("HEAD"))
    private void cobblemonFlyTransitions$clearPendingOnDisconnect(CallbackInfo ci) {
        ServerTeleportManager.onPlayerDisconnect((class_3222)(Object)this);
    }

    @Inject(method = "die", at = @At("HEAD"))
    private void cobblemonFlyTransitions$abortOnDeath(CallbackInfo ci) {
        ServerTeleportManager.onPlayerDeath((class_3222)(Object)this);
    }

    /**
     * require = 0 lets the mixin apply even if this target is not found. Both the old and the new
     * player object are cleared, since either may still hold pending state.
     */
    @Inject(method = "restoreFrom", at = @At("HEAD"), require = 0)
    private void cobblemonFlyTransitions$abortOnPlayerRestore(class_3222 oldPlayer, boolean keepEverything, CallbackInfo ci) {
        ServerTeleportManager.onPlayerRespawn(oldPlayer);
        ServerTeleportManager.onPlayerRespawn((class_3222)(Object)this);
    }
}
