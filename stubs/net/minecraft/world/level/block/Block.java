// Stand-in for Minecraft's Block: only the members this mod calls.
package net.minecraft.world.level.block;

import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.material.FluidState;
import net.minecraft.world.phys.shapes.VoxelShape;

/** A kind of block: its id, collision shape and fluid; each block has one state here. */
public class Block {
    private final String id;
    private final BlockState defaultState;

    public Block(String id, VoxelShape collisionShape, FluidState fluid) {
        this.id = id;
        this.defaultState = new BlockState(this, collisionShape, fluid);
    }

    public String getId() { return id; }

    public BlockState defaultBlockState() { return defaultState; }

    @Override public String toString() { return "Block{" + id + "}"; }
}
