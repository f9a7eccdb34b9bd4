// Stand-in for Minecraft's ClientLevel: the client's copy of one server level, with the chunks around the player.
package net.minecraft.client.multiplayer;

import java.util.HashSet;
import java.util.Set;
import net.minecraft.core.BlockPos;
import net.minecraft.util.Mth;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;

public class ClientLevel extends Level {
    public static final int VIEW_DISTANCE = 4;
    private final Level serverLevel;
    private final Set<Long> loadedChunks = new HashSet<>();
    private int centerX = Integer.MIN_VALUE;
    private int centerZ = Integer.MIN_VALUE;
    private int loadedRadius;

    public ClientLevel(Level serverLevel) {
        super(serverLevel.dimension());
        this.serverLevel = serverLevel;
    }

    public Level getServerLevel() {
        return serverLevel;
    }

    @Override
    public BlockState getBlockState(BlockPos pos) {
        // Reads the server level directly and ignores hasChunk; in the game, an unloaded chunk on
        // the client reads as void air.
        return serverLevel.getBlockState(pos);
    }

    @Override
    public BlockEntity getBlockEntity(BlockPos pos) {
        return serverLevel.getBlockEntity(pos);
    }

    @Override
    public long getGameTime() {
        return serverLevel.getGameTime();
    }

    public boolean hasChunk(int chunkX, int chunkZ) {
        return loadedChunks.contains(key(chunkX, chunkZ));
    }

    /**
     * Chunks arrive around the player one ring per tick, starting the tick after the player enters a chunk
     * (its own chunk first), up to the view distance; chunks beyond the view distance are dropped.
     */
    public void tickChunks(double x, double z) {
        int chunkX = Mth.floor(x) >> 4;
        int chunkZ = Mth.floor(z) >> 4;
        if (chunkX != centerX || chunkZ != centerZ) {
            centerX = chunkX;
            centerZ = chunkZ;
            loadedRadius = -1;
            loadedChunks.removeIf(k -> Math.max(Math.abs((int) (k >> 32) - chunkX), Math.abs((int) (long) k - chunkZ)) > VIEW_DISTANCE);
        } else if (loadedRadius < VIEW_DISTANCE) {
            loadedRadius++;
            for (int dx = -loadedRadius; dx <= loadedRadius; dx++) {
                for (int dz = -loadedRadius; dz <= loadedRadius; dz++) {
                    if (Math.max(Math.abs(dx), Math.abs(dz)) == loadedRadius) {
                        loadedChunks.add(key(chunkX + dx, chunkZ + dz));
                    }
                }
            }
        }
    }

    private static long key(int chunkX, int chunkZ) {
        return ((long) chunkX << 32) | (chunkZ & 0xFFFFFFFFL);
    }
}
