// Stand-in for Minecraft's MinecraftServer: only the members this mod calls.
package net.minecraft.server;

import java.nio.charset.StandardCharsets;
import java.nio.file.Path;
import java.util.ArrayDeque;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Queue;
import java.util.UUID;

import com.mojang.authlib.GameProfile;

import net.minecraft.LoaderHooks;
import net.minecraft.commands.Commands;
import net.minecraft.network.Connection;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.server.players.PlayerList;
import net.minecraft.world.level.Level;

/**
 * The game server, run on the caller's thread: start() builds the commands and the three levels,
 * each tickServer() call is one game tick.
 */
public class MinecraftServer {
    private final PlayerList playerList = new PlayerList(this);
    private final Map<ResourceKey<Level>, ServerLevel> levels = new LinkedHashMap<>();
    private final Queue<Runnable> tasks = new ArrayDeque<>();
    private Commands commands;
    private int tickCount;

    public MinecraftServer(Path gameDirectory) {
    }

    public void start() {
        commands = new Commands(Commands.CommandSelection.DEDICATED);
        // Always these three levels; the game builds them from world settings.
        for (ResourceKey<Level> key : List.of(Level.OVERWORLD, Level.NETHER, Level.END)) {
            levels.put(key, new ServerLevel(this, key));
        }
        LoaderHooks.INSTANCE.onServerStarted(this);
    }

    public void stop() {
        LoaderHooks.INSTANCE.onServerStopping(this);
        for (ServerPlayer player : List.copyOf(playerList.getPlayers())) {
            disconnect(player);
        }
    }

    /** One tick: count, queued tasks, levels (and their players), then the loaders' end-of-tick hook. */
    public void tickServer() {
        tickCount++;
        // Runs only tasks queued before this tick. The game drains its queue between ticks and
        // runs execute at once on the server thread.
        for (int pending = tasks.size(); pending > 0; pending--) {
            tasks.poll().run();
        }
        for (ServerLevel level : levels.values()) {
            level.tick();
        }
        LoaderHooks.INSTANCE.onServerTickEnd(this);
    }

    /** Queues the task for the start of the next tick. */
    public void execute(Runnable task) { tasks.add(task); }

    public ServerPlayer connectPlayer(String name, int permissionLevel) {
        return connectPlayer(name, permissionLevel, true);
    }

    /** withClient false: the player plays on another machine, not on the client in this process. */
    public ServerPlayer connectPlayer(String name, int permissionLevel, boolean withClient) {
        UUID id = UUID.nameUUIDFromBytes(("OfflinePlayer:" + name).getBytes(StandardCharsets.UTF_8));
        return connectPlayer(new GameProfile(id, name), permissionLevel, withClient);
    }

    /** Joins a player at the overworld spawn over a new in-memory connection. */
    public ServerPlayer connectPlayer(GameProfile profile, int permissionLevel, boolean withClient) {
        playerList.setPermissionLevel(profile, permissionLevel);
        ServerPlayer player = new ServerPlayer(this, overworld(), profile);
        playerList.placeNewPlayer(new Connection(withClient), player);
        return player;
    }

    public void disconnect(ServerPlayer player) { player.connection.onDisconnect(); }

    public int getTickCount() { return tickCount; }
    public PlayerList getPlayerList() { return playerList; }
    public Commands getCommands() { return commands; }
    public ServerLevel getLevel(ResourceKey<Level> key) { return levels.get(key); }
    public ServerLevel overworld() { return levels.get(Level.OVERWORLD); }
    public Iterable<ServerLevel> getAllLevels() { return levels.values(); }
}
