// Stand-in for Minecraft's EntityArgument: only the members this mod calls (player forms: @s @a @p @r and names).
package net.minecraft.commands.arguments;

import com.mojang.brigadier.LiteralMessage;
import com.mojang.brigadier.StringReader;
import com.mojang.brigadier.arguments.ArgumentType;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.BuiltInExceptions;
import com.mojang.brigadier.exceptions.CommandSyntaxException;
import com.mojang.brigadier.exceptions.SimpleCommandExceptionType;
import java.util.Collection;
import java.util.List;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.arguments.selector.EntitySelector;
import net.minecraft.server.level.ServerPlayer;

public class EntityArgument implements ArgumentType<EntitySelector> {
    public static final SimpleCommandExceptionType NO_PLAYERS_FOUND = new SimpleCommandExceptionType(new LiteralMessage("No player was found"));
    public static final SimpleCommandExceptionType ERROR_NOT_SINGLE_PLAYER =
            new SimpleCommandExceptionType(new LiteralMessage("Only one player is allowed, but the provided selector allows more than one"));
    private final boolean single;

    private EntityArgument(boolean single) {
        this.single = single;
    }

    public static EntityArgument player() { return new EntityArgument(true); }
    public static EntityArgument players() { return new EntityArgument(false); }

    public static ServerPlayer getPlayer(CommandContext<CommandSourceStack> context, String name) throws CommandSyntaxException {
        List<ServerPlayer> players = context.getArgument(name, EntitySelector.class).findPlayers(context.getSource());
        if (players.isEmpty()) {
            throw NO_PLAYERS_FOUND.create();
        }
        if (players.size() > 1) {
            throw ERROR_NOT_SINGLE_PLAYER.create();
        }
        return players.get(0);
    }

    public static Collection<ServerPlayer> getPlayers(CommandContext<CommandSourceStack> context, String name) throws CommandSyntaxException {
        List<ServerPlayer> players = context.getArgument(name, EntitySelector.class).findPlayers(context.getSource());
        if (players.isEmpty()) {
            throw NO_PLAYERS_FOUND.create();
        }
        return players;
    }

    @Override
    public EntitySelector parse(StringReader reader) throws CommandSyntaxException {
        int start = reader.getCursor();
        EntitySelector selector;
        if (reader.canRead() && reader.peek() == '@') {
            reader.skip();
            // With nothing after '@', kind becomes a space and the error reads "Unknown selector
            // type '@ '", where the game instead reports a missing selector type.
            char kind = reader.canRead() ? reader.read() : ' ';
            if (kind == 'e') {
                reader.setCursor(start);
                throw BuiltInExceptions.error("Only players may be affected by this command, but the provided selector includes entities", reader);
            }
            if ("sapr".indexOf(kind) < 0) {
                reader.setCursor(start);
                throw BuiltInExceptions.error("Unknown selector type '@" + kind + "'", reader);
            }
            // Any '[' after the selector is refused here, where the game parses selector options
            // such as [distance=..5].
            if (reader.canRead() && reader.peek() == '[') {
                throw BuiltInExceptions.error("Selector options are not supported by this stand-in", reader);
            }
            selector = new EntitySelector(kind, null);
        } else {
            String name = reader.readUnquotedString();
            // Any 36-character word passes here, while the game accepts such a word only if it
            // parses as a UUID; other words over 16 characters are refused, as in the game.
            if (name.isEmpty() || name.length() > 16 && name.length() != 36) {
                reader.setCursor(start);
                throw BuiltInExceptions.error("Invalid name or UUID", reader);
            }
            selector = new EntitySelector('\0', name);
        }
        if (single && selector.getMaxResults() > 1) {
            reader.setCursor(start);
            throw ERROR_NOT_SINGLE_PLAYER.createWithContext(reader);
        }
        return selector;
    }
}
