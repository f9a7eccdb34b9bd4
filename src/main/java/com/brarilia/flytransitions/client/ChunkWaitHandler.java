/*
 * Decides whether the client can reveal a destination. It returns true only when the client level
 * is already in the destination dimension and the chunk holding the destination position is
 * loaded.
 */
package com.brarilia.flytransitions.client;

import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.core.BlockPos;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.phys.Vec3;

public final class ChunkWaitHandler {
    private ChunkWaitHandler() {
    }

    public static boolean isReady(ClientLevel level, ResourceLocation destinationDimensionId, Vec3 destination) {
        if (!level.dimension().location().equals(destinationDimensionId)) {
            return false;
        }
        BlockPos blockPos = BlockPos.containing(destination);
        // Shifting right by 4 turns block coordinates into chunk coordinates with floor rounding,
        // so x = -17 lands in chunk -2.
        return level.hasChunk(blockPos.getX() >> 4, blockPos.getZ() >> 4);
    }
}
