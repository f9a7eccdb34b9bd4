// Stand-in for Minecraft's Blocks: only the members this mod calls.
package net.minecraft.world.level.block;

import net.minecraft.world.level.material.FluidState;
import net.minecraft.world.phys.shapes.VoxelShape;

public final class Blocks {
    /**
     * Each block here has a single fixed state, so properties such as a campfire's lit flag do not
     * exist, unlike in Minecraft.
     */
    public static final Block AIR = of("air", VoxelShape.EMPTY);
    public static final Block STONE = of("stone", VoxelShape.BLOCK);
    public static final Block DIRT = of("dirt", VoxelShape.BLOCK);
    public static final Block GRASS_BLOCK = of("grass_block", VoxelShape.BLOCK);
    public static final Block BEDROCK = of("bedrock", VoxelShape.BLOCK);
    public static final Block NETHERRACK = of("netherrack", VoxelShape.BLOCK);
    public static final Block END_STONE = of("end_stone", VoxelShape.BLOCK);
    public static final Block MAGMA_BLOCK = of("magma_block", VoxelShape.BLOCK);
    public static final Block CACTUS = of("cactus", VoxelShape.PARTIAL);
    public static final Block CAMPFIRE = of("campfire", VoxelShape.PARTIAL);
    public static final Block SOUL_CAMPFIRE = of("soul_campfire", VoxelShape.PARTIAL);
    public static final Block FIRE = of("fire", VoxelShape.EMPTY);
    public static final Block SOUL_FIRE = of("soul_fire", VoxelShape.EMPTY);
    public static final Block SWEET_BERRY_BUSH = of("sweet_berry_bush", VoxelShape.EMPTY);
    public static final Block POWDER_SNOW = of("powder_snow", VoxelShape.EMPTY);
    public static final Block LAVA = new Block("minecraft:lava", VoxelShape.EMPTY, new FluidState("minecraft:lava"));

    private Blocks() {
    }

    private static Block of(String name, VoxelShape shape) {
        return new Block("minecraft:" + name, shape, FluidState.EMPTY);
    }
}
