// Stand-in for Minecraft's BlockState: only the members this mod calls.
package net.minecraft.world.level.block.state;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.material.FluidState;
import net.minecraft.world.phys.shapes.VoxelShape;

public class BlockState {
    private final Block block;
    private final VoxelShape collisionShape;
    private final FluidState fluid;

    public BlockState(Block block, VoxelShape collisionShape, FluidState fluid) {
        this.block = block;
        this.collisionShape = collisionShape;
        this.fluid = fluid;
    }

    public boolean is(Block other) { return block == other; }
    public FluidState getFluidState() { return fluid; }
    /**
     * The level and position are ignored, so a block's shape never depends on where it stands,
     * whereas Minecraft lets a block's shape depend on its position.
     */
    public VoxelShape getCollisionShape(BlockGetter level, BlockPos pos) { return collisionShape; }
    public boolean blocksMotion() { return !collisionShape.isEmpty(); }

    /** Only a full cube offers a sturdy face in every direction. */
    public boolean isFaceSturdy(BlockGetter level, BlockPos pos, Direction face) { return collisionShape == VoxelShape.BLOCK; }

    @Override public String toString() { return "Block{" + block.getId() + "}"; }
}
