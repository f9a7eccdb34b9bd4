// Stand-in for Minecraft's ServerPlayer: only the members this mod calls.
package net.minecraft.server.level;

import java.util.Set;

import com.mojang.authlib.GameProfile;

import net.minecraft.commands.CommandSourceStack;
import net.minecraft.network.chat.Component;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.network.ServerGamePacketListenerImpl;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.RelativeMovement;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.GameType;
import net.minecraft.world.level.portal.DimensionTransition;
import net.minecraft.world.phys.Vec3;

/**
 * A connected player on the server. Every teleport entry point below is a separate method because
 * the mod's mixins hook each by its descriptor.
 */
public class ServerPlayer extends Player {
    public final MinecraftServer server;
    public ServerGamePacketListenerImpl connection;
    private boolean disconnected;
    private GameType gameMode = GameType.SURVIVAL;

    public ServerPlayer(MinecraftServer server, ServerLevel level, GameProfile profile) {
        super(level, level.getSharedSpawnPos(), 0.0F, profile);
        this.server = server;
    }

    public ServerLevel serverLevel() { return (ServerLevel) level(); }

    public void teleportTo(double x, double y, double z) {
        connection.teleport(x, y, z, getYRot(), getXRot(), RelativeMovement.ROTATION);
    }

    public void teleportRelative(double dx, double dy, double dz) {
        connection.teleport(getX() + dx, getY() + dy, getZ() + dz, getYRot(), getXRot(), RelativeMovement.ALL);
    }

    public boolean teleportTo(ServerLevel level, double x, double y, double z, Set<RelativeMovement> relatives, float yRot, float xRot) {
        if (level == level()) {
            connection.teleport(x, y, z, yRot, xRot, relatives);
        } else {
            teleportTo(level, x, y, z, yRot, xRot);
        }
        return true;
    }

    public void teleportTo(ServerLevel level, double x, double y, double z, float yRot, float xRot) {
        if (level == level()) {
            connection.teleport(x, y, z, yRot, xRot);
        } else {
            changeDimension(new DimensionTransition(level, new Vec3(x, y, z), new Vec3(0.0, 0.0, 0.0), yRot, xRot, DimensionTransition.DO_NOTHING));
        }
    }

    /** Moves the player into the transition's level (or within its own) and returns it; null if removed. */
    public Entity changeDimension(DimensionTransition transition) {
        if (isRemoved()) {
            return null;
        }
        ServerLevel newLevel = transition.newLevel();
        ServerLevel oldLevel = serverLevel();
        if (newLevel != oldLevel) {
            oldLevel.removePlayerImmediately(this);
            setLevel(newLevel);
            newLevel.addNewPlayer(this);
        }
        Vec3 pos = transition.pos();
        connection.teleport(pos.x, pos.y, pos.z, transition.yRot(), transition.xRot());
        transition.postDimensionTransition().onTransition(this);
        return this;
    }

    @Override
    public boolean hurt(DamageSource source, float amount) {
        if (gameMode == GameType.CREATIVE || gameMode == GameType.SPECTATOR) {
            return false;
        }
        return super.hurt(source, amount);
    }

    @Override
    public void die(DamageSource source) {
        super.die(source);
        // Always broadcast in this plain form; the game sends a combat-tracker message and honours
        // the showDeathMessages rule.
        server.getPlayerList().broadcastSystemMessage(Component.literal(getGameProfile().getName() + " died (" + source.getMsgId() + ")"), false);
    }

    /** Marks the player gone; called while its connection closes. */
    public void disconnect() {
        disconnected = true;
    }

    public boolean hasDisconnected() { return disconnected; }

    /** Copies what survives a respawn from the old player object onto this new one. */
    public void restoreFrom(ServerPlayer oldPlayer, boolean keepEverything) {
        // Copies only the game mode and, when kept, health; the game also carries inventory,
        // experience and more.
        gameMode = oldPlayer.gameMode;
        if (keepEverything) {
            setHealth(oldPlayer.getHealth());
        }
    }

    @Override
    public boolean isSpectator() { return gameMode == GameType.SPECTATOR; }

    public int getPermissionLevel() { return server.getPlayerList().getPermissionLevel(getGameProfile()); }
    public void setPermissionLevel(int level) { server.getPlayerList().setPermissionLevel(getGameProfile(), level); }

    @Override
    public boolean hasPermissions(int level) { return getPermissionLevel() >= level; }

    /** The source for commands this player types. */
    public CommandSourceStack createCommandSourceStack() { return CommandSourceStack.forPlayer(this, getPermissionLevel()); }

    @Override
    public void sendSystemMessage(Component message) {
        // Prints to standard output; the game sends the player a chat packet.
        System.out.println(chatTag("chat") + message.getString());
    }

    @Override
    public void displayClientMessage(Component message, boolean actionBar) {
        System.out.println(chatTag(actionBar ? "actionbar" : "chat") + message.getString());
    }

    /** Lines for a player without the host's client (a second player) carry that player's name. */
    private String chatTag(String kind) {
        return "[" + kind + (connection.connection.hasClient() ? "" : " to " + getGameProfile().getName()) + "] ";
    }
}
