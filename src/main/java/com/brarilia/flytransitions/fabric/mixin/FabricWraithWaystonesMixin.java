/*
 * Hooks the Wraith Waystones block entity's doTeleport without a compile-time dependency. @Pseudo
 * lets the target class be missing, and each redirect has require = 0, so a changed signature
 * skips it instead of failing. The changeDimension call is redirected to
 * FabricWraithWaystonesCompat so the waystone source and cooldown are captured. The two playSound
 * calls, one on Level and one on ServerLevel, only play when the compat says the sound should not
 * be suppressed.
 */
package com.brarilia.flytransitions.fabric.mixin;

import com.brarilia.flytransitions.fabric.compat.FabricWraithWaystonesCompat;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.level.portal.DimensionTransition;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Pseudo;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Coerce;
import org.spongepowered.asm.mixin.injection.Redirect;

@Pseudo
@Mixin(targets = "wraith.fwaystones.block.WaystoneBlockEntity", remap = false)
abstract class FabricWraithWaystonesMixin {
    @Redirect(
            method = "doTeleport(Lnet/minecraft/server/level/ServerPlayer;Lnet/minecraft/server/level/ServerLevel;Lnet/minecraft/world/level/portal/DimensionTransition;Lwraith/fwaystones/util/TeleportSources;Z)Z",
            at = @At(
                    value = "INVOKE",
                    target = "Lnet/minecraft/server/level/ServerPlayer;changeDimension(Lnet/minecraft/world/level/portal/DimensionTransition;)Lnet/minecraft/world/entity/Entity;",
                    remap = true
            ),
            require = 0,
            remap = true
    )
    private Entity pokemonFlyTransitions$captureWraithTeleport(
            ServerPlayer player,
            DimensionTransition transition,
            ServerPlayer originalPlayer,
            ServerLevel originalLevel,
            DimensionTransition originalTransition,
            @Coerce Object originalSource,
            boolean requiresPermission
    ) {
        // The compat still calls changeDimension, so the teleport itself goes ahead, now with the
        // context pushed around it.
        return FabricWraithWaystonesCompat.invokeWraithDimensionChange(player, transition, originalSource);
    }

    /**
     * Matches the Level.playSound call; the ServerLevel call is a separate target below, so each
     * needs its own redirect.
     */
    @Redirect(
            method = "doTeleport(Lnet/minecraft/server/level/ServerPlayer;Lnet/minecraft/server/level/ServerLevel;Lnet/minecraft/world/level/portal/DimensionTransition;Lwraith/fwaystones/util/TeleportSources;Z)Z",
            at = @At(
                    value = "INVOKE",
                    target = "Lnet/minecraft/world/level/Level;playSound(Lnet/minecraft/world/entity/player/Player;Lnet/minecraft/core/BlockPos;Lnet/minecraft/sounds/SoundEvent;Lnet/minecraft/sounds/SoundSource;FF)V",
                    remap = true
            ),
            require = 0,
            remap = true
    )
    private void pokemonFlyTransitions$suppressOriginTeleportSound(
            Level level,
            Player listener,
            BlockPos pos,
            SoundEvent sound,
            SoundSource source,
            float volume,
            float pitch,
            ServerPlayer player,
            ServerLevel destinationLevel,
            DimensionTransition transition,
            @Coerce Object originalSource,
            boolean requiresPermission
    ) {
        // When not suppressed, the original call is replayed with its arguments unchanged, so the
        // sound matches what the mod would play.
        if (!FabricWraithWaystonesCompat.shouldSuppressTeleportSound(player, destinationLevel, originalSource)) {
            level.playSound(listener, pos, sound, source, volume, pitch);
        }
    }

    /**
     * Same decision as the Level variant, applied to the sound played through ServerLevel.
     */
    @Redirect(
            method = "doTeleport(Lnet/minecraft/server/level/ServerPlayer;Lnet/minecraft/server/level/ServerLevel;Lnet/minecraft/world/level/portal/DimensionTransition;Lwraith/fwaystones/util/TeleportSources;Z)Z",
            at = @At(
                    value = "INVOKE",
                    target = "Lnet/minecraft/server/level/ServerLevel;playSound(Lnet/minecraft/world/entity/player/Player;Lnet/minecraft/core/BlockPos;Lnet/minecraft/sounds/SoundEvent;Lnet/minecraft/sounds/SoundSource;FF)V",
                    remap = true
            ),
            require = 0,
            remap = true
    )
    private void pokemonFlyTransitions$suppressDestinationTeleportSound(
            ServerLevel level,
            Player listener,
            BlockPos pos,
            SoundEvent sound,
            SoundSource source,
            float volume,
            float pitch,
            ServerPlayer player,
            ServerLevel destinationLevel,
            DimensionTransition transition,
            @Coerce Object originalSource,
            boolean requiresPermission
    ) {
        if (!FabricWraithWaystonesCompat.shouldSuppressTeleportSound(player, destinationLevel, originalSource)) {
            level.playSound(listener, pos, sound, source, volume, pitch);
        }
    }
}
