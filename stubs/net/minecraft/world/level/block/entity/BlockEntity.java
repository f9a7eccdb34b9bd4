// Stand-in for Minecraft's BlockEntity: only the members this mod calls.
package net.minecraft.world.level.block.entity;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.block.state.BlockState;

/** Extra data attached to one block position; mods subclass it. */
public class BlockEntity {
    protected final BlockPos worldPosition;

    /**
     * This stub ignores the state, while Minecraft keeps it as the block entity's state.
     */
    public BlockEntity(BlockPos pos, BlockState state) {
        this.worldPosition = pos;
    }

    public BlockPos getBlockPos() { return worldPosition; }
}
