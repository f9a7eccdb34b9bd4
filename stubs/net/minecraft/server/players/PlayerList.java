// Stand-in for Minecraft's PlayerList: the connected players, their permission levels and the view distance.
package net.minecraft.server.players;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import com.mojang.authlib.GameProfile;

import net.minecraft.LoaderHooks;
import net.minecraft.network.Connection;
import net.minecraft.network.chat.Component;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.server.network.ServerGamePacketListenerImpl;

public class PlayerList {
    private final MinecraftServer server;
    private final List<ServerPlayer> players = new ArrayList<>();
    private final Map<UUID, Integer> permissionLevels = new HashMap<>();
    private int viewDistance = 10;

    public PlayerList(MinecraftServer server) {
        this.server = server;
    }

    public List<ServerPlayer> getPlayers() { return players; }
    public int getViewDistance() { return viewDistance; }
    public void setViewDistance(int viewDistance) { this.viewDistance = viewDistance; }

    public ServerPlayer getPlayer(UUID id) {
        return players.stream().filter(p -> p.getUUID().equals(id)).findFirst().orElse(null);
    }

    public int getPermissionLevel(GameProfile profile) { return permissionLevels.getOrDefault(profile.getId(), 0); }
    public void setPermissionLevel(GameProfile profile, int level) { permissionLevels.put(profile.getId(), level); }

    /** Attaches the player to its connection, puts it in its level and announces it. */
    public void placeNewPlayer(Connection connection, ServerPlayer player) {
        new ServerGamePacketListenerImpl(server, connection, player);
        players.add(player);
        player.serverLevel().addNewPlayer(player);
        // A literal message here; Minecraft's sends the translatable join message.
        broadcastSystemMessage(Component.literal(player.getGameProfile().getName() + " joined the game"), false);
        LoaderHooks.INSTANCE.onPlayerJoin(player);
    }

    public void remove(ServerPlayer player) {
        player.serverLevel().removePlayerImmediately(player);
        player.setRemoved();
        players.remove(player);
    }

    /** Replaces a (dead) player by a new player object at the overworld spawn, on the same connection. */
    public ServerPlayer respawn(ServerPlayer oldPlayer, boolean keepEverything) {
        remove(oldPlayer);
        // Always the overworld spawn here; Minecraft's respawns at the player's set respawn point
        // and dimension when it has one.
        ServerPlayer player = new ServerPlayer(server, server.overworld(), oldPlayer.getGameProfile());
        player.connection = oldPlayer.connection;
        player.connection.player = player;
        player.restoreFrom(oldPlayer, keepEverything);
        players.add(player);
        player.serverLevel().addNewPlayer(player);
        return player;
    }

    public void broadcastSystemMessage(Component message, boolean actionBar) {
        for (ServerPlayer player : players) {
            player.displayClientMessage(message, actionBar);
        }
    }
}
