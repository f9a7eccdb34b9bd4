// Stand-in for Minecraft's CommandSourceStack: only the members this mod calls. Wraps a player or the server console.
package net.minecraft.commands;

import com.mojang.brigadier.LiteralMessage;
import com.mojang.brigadier.exceptions.CommandSyntaxException;
import com.mojang.brigadier.exceptions.SimpleCommandExceptionType;
import java.util.function.Supplier;
import net.minecraft.ChatFormatting;
import net.minecraft.network.chat.Component;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.phys.Vec3;
import org.jetbrains.annotations.Nullable;

public class CommandSourceStack {
    public static final SimpleCommandExceptionType ERROR_NOT_PLAYER =
            new SimpleCommandExceptionType(new LiteralMessage("A player is required to run this command here"));
    private final MinecraftServer server;
    private final @Nullable Entity entity;
    private final Vec3 position;
    private final float yRot;
    private final float xRot;
    private final ServerLevel level;
    private final int permissionLevel;
    private final String textName;

    /**
     * The display name is accepted but not kept, whereas the game's class stores it for
     * getDisplayName.
     */
    public CommandSourceStack(MinecraftServer server, @Nullable Entity entity, Vec3 position, float yRot, float xRot,
                              ServerLevel level, int permissionLevel, String textName, Component displayName) {
        this.server = server;
        this.entity = entity;
        this.position = position;
        this.yRot = yRot;
        this.xRot = xRot;
        this.level = level;
        this.permissionLevel = permissionLevel;
        this.textName = textName;
    }

    /** A player typing in chat, with the given permission level (0 for a plain player, 2 to 4 for an operator). */
    public static CommandSourceStack forPlayer(ServerPlayer player, int permissionLevel) {
        return new CommandSourceStack(player.server, player, player.position(), player.getYRot(), player.getXRot(),
                player.serverLevel(), permissionLevel, player.getName().getString(), player.getDisplayName());
    }

    /** The server console: level 4, at the overworld's origin. */
    public static CommandSourceStack forConsole(MinecraftServer server) {
        return new CommandSourceStack(server, null, Vec3.ZERO, 0.0F, 0.0F, server.overworld(), 4, "Server", Component.literal("Server"));
    }

    public MinecraftServer getServer() { return server; }
    public @Nullable Entity getEntity() { return entity; }
    public ServerLevel getLevel() { return level; }
    public Vec3 getPosition() { return position; }
    public float getYRot() { return yRot; }
    public float getXRot() { return xRot; }
    public String getTextName() { return textName; }
    public boolean hasPermission(int level) { return permissionLevel >= level; }

    public ServerPlayer getPlayerOrException() throws CommandSyntaxException {
        if (entity instanceof ServerPlayer player) {
            return player;
        }
        throw ERROR_NOT_PLAYER.create();
    }

    /** Shows the message to this source; with broadcastToAdmins other operators see "[name: message]" too. */
    public void sendSuccess(Supplier<Component> message, boolean broadcastToAdmins) {
        Component text = message.get();
        sendSystemMessage(text);
        if (broadcastToAdmins) {
            Component notice = Component.literal("[" + textName + ": " + text.getString() + "]").withStyle(ChatFormatting.GRAY, ChatFormatting.ITALIC);
            for (ServerPlayer op : server.getPlayerList().getPlayers()) {
                if (op != entity && op.hasPermissions(2)) {
                    op.sendSystemMessage(notice);
                }
            }
        }
    }

    public void sendFailure(Component message) {
        sendSystemMessage(message.copy().withStyle(ChatFormatting.RED));
    }

    public void sendSystemMessage(Component message) {
        if (entity instanceof ServerPlayer player) {
            player.sendSystemMessage(message);
        } else {
            System.out.println("[console] " + message.getString());
        }
    }
}
