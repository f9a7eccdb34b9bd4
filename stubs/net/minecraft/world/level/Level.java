// Stand-in for Minecraft's Level: only the members this mod calls.
package net.minecraft.world.level;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.border.WorldBorder;
import net.minecraft.world.level.levelgen.Heightmap;

/**
 * One dimension of plain flat ground: every column starts as the same stack of layers (chosen by
 * the dimension) and placed blocks are kept per position on top of it.
 */
public abstract class Level implements BlockGetter {
    public static final ResourceKey<Level> OVERWORLD = ResourceKey.create(Registries.DIMENSION, ResourceLocation.withDefaultNamespace("overworld"));
    public static final ResourceKey<Level> NETHER = ResourceKey.create(Registries.DIMENSION, ResourceLocation.withDefaultNamespace("the_nether"));
    public static final ResourceKey<Level> END = ResourceKey.create(Registries.DIMENSION, ResourceLocation.withDefaultNamespace("the_end"));

    private final ResourceKey<Level> dimension;
    private final int minBuildHeight;
    private final BlockState[] flatColumn;
    private final Map<Long, BlockState> placedBlocks = new HashMap<>();
    private final Map<Long, BlockEntity> blockEntities = new HashMap<>();
    private final WorldBorder worldBorder = new WorldBorder();
    private long gameTime;

    protected Level(ResourceKey<Level> dimension) {
        this.dimension = dimension;
        this.minBuildHeight = dimension == NETHER || dimension == END ? 0 : -64;
        this.flatColumn = new BlockState[dimension == NETHER || dimension == END ? 256 : 384];
        Arrays.fill(flatColumn, Blocks.AIR.defaultBlockState());
        if (dimension == NETHER) {
            layer(0, 0, Blocks.BEDROCK);
            layer(1, 63, Blocks.NETHERRACK);
            layer(127, 127, Blocks.BEDROCK);
        } else if (dimension == END) {
            layer(48, 63, Blocks.END_STONE);
        } else {
            layer(-64, -64, Blocks.BEDROCK);
            layer(-63, 59, Blocks.STONE);
            layer(60, 62, Blocks.DIRT);
            layer(63, 63, Blocks.GRASS_BLOCK);
        }
    }

    private void layer(int fromY, int toY, Block block) {
        Arrays.fill(flatColumn, fromY - minBuildHeight, toY - minBuildHeight + 1, block.defaultBlockState());
    }

    private static long key(BlockPos pos) {
        return ((pos.getX() & 0x3FFFFFFL) << 38) | ((pos.getZ() & 0x3FFFFFFL) << 12) | (pos.getY() & 0xFFFL);
    }

    public ResourceKey<Level> dimension() { return dimension; }
    /** A level without a server is the client's copy. */
    public boolean isClientSide() { return getServer() == null; }
    public int getMinBuildHeight() { return minBuildHeight; }
    public int getMaxBuildHeight() { return minBuildHeight + flatColumn.length; }
    public boolean isOutsideBuildHeight(int y) { return y < getMinBuildHeight() || y >= getMaxBuildHeight(); }
    public WorldBorder getWorldBorder() { return worldBorder; }
    public long getGameTime() { return gameTime; }
    public void setGameTime(long gameTime) { this.gameTime = gameTime; }

    /** The server owning this level; null on the client. */
    public MinecraftServer getServer() { return null; }

    @Override
    public BlockState getBlockState(BlockPos pos) {
        if (isOutsideBuildHeight(pos.getY())) {
            return Blocks.AIR.defaultBlockState();
        }
        BlockState placed = placedBlocks.get(key(pos));
        return placed != null ? placed : flatColumn[pos.getY() - minBuildHeight];
    }

    /**
     * The flags argument is ignored and no neighbour or client updates happen, whereas Minecraft
     * uses these flags to decide which block updates and notifications to send.
     */
    public boolean setBlock(BlockPos pos, BlockState state, int flags) {
        if (isOutsideBuildHeight(pos.getY())) {
            return false;
        }
        placedBlocks.put(key(pos), state);
        blockEntities.remove(key(pos));
        return true;
    }

    @Override
    public BlockEntity getBlockEntity(BlockPos pos) { return blockEntities.get(key(pos)); }

    public void setBlockEntity(BlockEntity blockEntity) {
        blockEntities.put(key(blockEntity.getBlockPos()), blockEntity);
    }

    /** The y just above the highest block that the heightmap type counts, or the bottom if none. */
    public int getHeight(Heightmap.Types type, int x, int z) {
        // The whole column is scanned from the top on every call, unlike Minecraft, which reads
        // heights it keeps per chunk.
        for (int y = getMaxBuildHeight() - 1; y >= minBuildHeight; y--) {
            if (type.isOpaque().test(getBlockState(new BlockPos(x, y, z)))) {
                return y + 1;
            }
        }
        return minBuildHeight;
    }

    /**
     * The sound is only printed to standard output, whereas Minecraft plays it or sends it to
     * nearby players.
     */
    public void playSound(Player player, BlockPos pos, SoundEvent sound, SoundSource source, float volume, float pitch) {
        System.out.println("[sound] " + sound.getLocation() + " at " + pos.getX() + " " + pos.getY() + " " + pos.getZ());
    }
}
