package com.brarilia.flytransitions.fabric.mixin;

import com.brarilia.flytransitions.fabric.compat.FabricWraithWaystonesCompat;

import net.minecraft.class_1297;
import net.minecraft.class_1657;
import net.minecraft.class_1937;
import net.minecraft.class_2338;
import net.minecraft.class_3218;
import net.minecraft.class_3222;
import net.minecraft.class_3414;
import net.minecraft.class_3419;
import net.minecraft.class_5454;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Pseudo;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Coerce;
import org.spongepowered.asm.mixin.injection.Redirect;

/**
 * Pseudo with require = 0 on each redirect lets this mixin load without failure when the waystones
 * mod is missing.
 */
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
    private class_1297 pokemonFlyTransitions$captureWraithTeleport(
            class_3222 player,
            class_5454 transition,
            class_3222 originalPlayer,
            class_3218 originalLevel,
            class_5454 originalTransition,
            @Coerce Object originalSource,
            boolean requiresPermission
    ) {
        // Wraps the mod's own dimension change so the waystone source and cooldown are in context
        // while it runs.
        return FabricWraithWaystonesCompat.invokeWraithDimensionChange(player, transition, originalSource);
    }

    /**
     * The origin sound is played through Level and the destination sound through ServerLevel, so
     * two redirects are needed to cover both calls.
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
            class_1937 level,
            class_1657 listener,
            class_2338 pos,
            class_3414 sound,
            class_3419 source,
            float volume,
            float pitch,
            class_3222 player,
            class_3218 destinationLevel,
            class_5454 transition,
            @Coerce Object originalSource,
            boolean requiresPermission
    ) {
        // When not suppressed, the original call is replayed with its arguments unchanged.
        if (!FabricWraithWaystonesCompat.shouldSuppressTeleportSound(player, destinationLevel, originalSource)) {
            level.method_8396(listener, pos, sound, source, volume, pitch);
        }
    }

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
            class_3218 level,
            class_1657 listener,
            class_2338 pos,
            class_3414 sound,
            class_3419 source,
            float volume,
            float pitch,
            class_3222 player,
            class_3218 destinationLevel,
            class_5454 transition,
            @Coerce Object originalSource,
            boolean requiresPermission
    ) {
        // Uses the same suppression rule as the origin sound, so both sounds are either kept or
        // skipped together.
        if (!FabricWraithWaystonesCompat.shouldSuppressTeleportSound(player, destinationLevel, originalSource)) {
            level.method_8396(listener, pos, sound, source, volume, pitch);
        }
    }
}
