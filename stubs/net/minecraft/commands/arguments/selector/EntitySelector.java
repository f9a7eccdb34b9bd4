// Stand-in for Minecraft's EntitySelector: a parsed @s/@a/@p/@r or player name, resolved against a command source.
package net.minecraft.commands.arguments.selector;

import com.mojang.brigadier.LiteralMessage;
import com.mojang.brigadier.exceptions.CommandSyntaxException;
import com.mojang.brigadier.exceptions.SimpleCommandExceptionType;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.concurrent.ThreadLocalRandom;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.server.level.ServerPlayer;
import org.jetbrains.annotations.Nullable;

public class EntitySelector {
    public static final SimpleCommandExceptionType ERROR_SELECTORS_NOT_ALLOWED = new SimpleCommandExceptionType(new LiteralMessage("Selector not allowed"));
    private final char kind;
    private final @Nullable String playerName;

    /** kind is 's', 'a', 'p' or 'r' for a selector, or '\0' with a player name or UUID. */
    public EntitySelector(char kind, @Nullable String playerName) {
        this.kind = kind;
        this.playerName = playerName;
    }

    public int getMaxResults() { return kind == 'a' ? Integer.MAX_VALUE : 1; }
    public boolean usesSelector() { return playerName == null; }

    public List<ServerPlayer> findPlayers(CommandSourceStack source) throws CommandSyntaxException {
        if (usesSelector() && !source.hasPermission(2)) {
            throw ERROR_SELECTORS_NOT_ALLOWED.create();
        }
        List<ServerPlayer> all = new ArrayList<>(source.getServer().getPlayerList().getPlayers());
        return switch (kind) {
            case 's' -> source.getEntity() instanceof ServerPlayer self ? List.of(self) : List.of();
            case 'a' -> all;
            case 'p' -> all.stream().filter(p -> p.serverLevel() == source.getLevel())
                    .min(Comparator.comparingDouble(p -> p.position().distanceToSqr(source.getPosition()))).map(List::of).orElse(List.of());
            case 'r' -> all.isEmpty() ? List.of() : List.of(all.get(ThreadLocalRandom.current().nextInt(all.size())));
            default -> all.stream().filter(p -> p.getGameProfile().getName().equalsIgnoreCase(playerName)
                    || p.getUUID().toString().equalsIgnoreCase(playerName)).limit(1).toList();
        };
    }

    @Override
    public String toString() { return playerName != null ? playerName : "@" + kind; }
}
