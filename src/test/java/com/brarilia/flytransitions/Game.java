/*
 * Shared test fixture. It points ConfigManager at a temp directory, starts a server and connects
 * Steve at permission level 4. It then clears ServerTeleportManager's flights and Steve's
 * per-player state, because that state is held behind static methods and so outlives one fixture.
 * Last, it replaces the network sender with an append to sent, so tests read outgoing payloads
 * from a list instead of a client. tick advances the server and the manager together, and out
 * captures what an action prints.
 */
package com.brarilia.flytransitions;

import com.brarilia.flytransitions.config.ConfigManager;
import com.brarilia.flytransitions.config.ServerFlyTransitionConfig;
import com.brarilia.flytransitions.network.PFTNetworkBridge;
import com.brarilia.flytransitions.teleport.ServerTeleportManager;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.level.Level;

/** Shared fixture: config in a temp dir, a started server with Steve, payloads to clients recorded, the manager ticked. */
public final class Game {
    public final MinecraftServer server;
    public final ServerPlayer player;
    public final ServerLevel overworld;
    public final ServerLevel nether;
    /**
     * Every payload sent to any client, in send order; the receiving player is not kept.
     */
    public final List<CustomPacketPayload> sent = new ArrayList<>();

    public Game(Path dir) {
        ConfigManager.initialize(dir.resolve("config"));
        server = new MinecraftServer(dir);
        server.start();
        player = server.connectPlayer("Steve", 4);
        overworld = server.overworld();
        nether = server.getLevel(Level.NETHER);
        ServerTeleportManager.onServerStopping();
        ServerTeleportManager.onPlayerDisconnect(player);
        PFTNetworkBridge.setServerSender((p, payload) -> sent.add(payload));
    }

    /**
     * Returns the live config object, so tests switch features by assigning its fields directly.
     */
    public static ServerFlyTransitionConfig config() {
        return ConfigManager.server();
    }

    /**
     * Each tick runs the server first and then the teleport manager; a count of 0 or less does
     * nothing.
     */
    public void tick(int ticks) {
        for (int i = 0; i < ticks; i++) {
            server.tickServer();
            ServerTeleportManager.tick(server);
        }
    }

    public <T> List<T> sent(Class<T> type) {
        // Keeps send order and returns an unmodifiable list.
        return sent.stream().filter(type::isInstance).map(type::cast).toList();
    }

    public <T> T last(Class<T> type) {
        List<T> all = sent(type);
        // Null when no payload of that type was sent.
        return all.isEmpty() ? null : all.get(all.size() - 1);
    }

    /** What the action runs prints (chat, action bar, console). */
    public static String out(Runnable action) {
        // Restored in finally, so a failing assertion inside the action does not leave System.out
        // redirected; the bytes are decoded with the default charset.
        PrintStream old = System.out;
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        System.setOut(new PrintStream(bytes, true));
        try {
            action.run();
        } finally {
            System.setOut(old);
        }
        return bytes.toString();
    }
}
