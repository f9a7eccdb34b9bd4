package othermod;

import com.brarilia.flytransitions.api.PokemonFlyTransitionsApi;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;

/**
 * Another mod in the example's session: it teleports the player through the player's own teleport methods and can
 * register itself with the public API, by its package, as a teleport source.
 */
public final class OtherMod {
    private OtherMod() {
    }

    public static void register() {
        // The source is registered by package name, here "othermod".
        PokemonFlyTransitionsApi.registerTeleportSource(OtherMod.class.getPackageName());
    }

    /** A target given with ~ on every axis is a relative move; a level makes it a move into that level. */
    public static void teleport(ServerPlayer player, String x, String y, String z, ServerLevel level) {
        // Only x decides between the relative and absolute forms. y and z are then read the same
        // way as x.
        if (x.startsWith("~")) {
            player.teleportRelative(offset(x), offset(y), offset(z));
        } else if (level != null) {
            player.teleportTo(level, Double.parseDouble(x), Double.parseDouble(y), Double.parseDouble(z), player.getYRot(), player.getXRot());
        } else {
            player.teleportTo(Double.parseDouble(x), Double.parseDouble(y), Double.parseDouble(z));
        }
    }

    private static double offset(String value) {
        // A bare "~" means no offset. "~2.5" gives 2.5.
        return value.length() == 1 ? 0.0 : Double.parseDouble(value.substring(1));
    }
}
