// Stand-in for Minecraft's VoxelShape: a block's collision shape, reduced to empty, partial or a full cube.
package net.minecraft.world.phys.shapes;

public final class VoxelShape {
    public static final VoxelShape EMPTY = new VoxelShape("empty");
    public static final VoxelShape PARTIAL = new VoxelShape("partial");
    public static final VoxelShape BLOCK = new VoxelShape("block");
    private final String kind;

    private VoxelShape(String kind) { this.kind = kind; }

    public boolean isEmpty() { return this == EMPTY; }

    @Override public String toString() { return "VoxelShape{" + kind + "}"; }
}
