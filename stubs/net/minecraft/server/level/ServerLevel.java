// Stand-in for Minecraft's ServerLevel: only the members this mod calls.
package net.minecraft.server.level;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.MinecraftServer;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.levelgen.Heightmap;

/** A level on the server: holds its players and ticks them. */
public class ServerLevel extends Level {
    private final MinecraftServer server;
    private final List<ServerPlayer> players = new ArrayList<>();

    public ServerLevel(MinecraftServer server, ResourceKey<Level> dimension) {
        super(dimension);
        this.server = server;
    }

    @Override
    public MinecraftServer getServer() { return server; }

    /**
     * Always column (0, 0)'s top here; Minecraft's reads the level data's spawn.
     */
    public BlockPos getSharedSpawnPos() { return new BlockPos(0, getHeight(Heightmap.Types.MOTION_BLOCKING, 0, 0), 0); }

    public void addNewPlayer(ServerPlayer player) {
        players.add(player);
    }

    public void removePlayerImmediately(ServerPlayer player) {
        players.remove(player);
    }

    /**
     * Ticks only time and players; Minecraft's also ticks entities, chunks and weather.
     */
    public void tick() {
        setGameTime(getGameTime() + 1);
        for (ServerPlayer player : List.copyOf(players)) {
            player.tick();
        }
    }

    @Override
    public void playSound(Player player, BlockPos pos, SoundEvent sound, SoundSource source, float volume, float pitch) {
        super.playSound(player, pos, sound, source, volume, pitch);
    }

    @Override public String toString() { return "ServerLevel[" + dimension().location() + "]"; }
}
