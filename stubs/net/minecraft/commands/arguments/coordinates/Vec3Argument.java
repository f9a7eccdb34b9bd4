// Stand-in for Minecraft's Vec3Argument: only the members this mod calls.
package net.minecraft.commands.arguments.coordinates;

import com.mojang.brigadier.StringReader;
import com.mojang.brigadier.arguments.ArgumentType;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.world.phys.Vec3;

public class Vec3Argument implements ArgumentType<Coordinates> {
    private final boolean centerCorrect;

    private Vec3Argument(boolean centerCorrect) {
        this.centerCorrect = centerCorrect;
    }

    /** Whole x and z numbers name block centres (+0.5), as in the game. */
    public static Vec3Argument vec3() { return new Vec3Argument(true); }

    public static Vec3 getVec3(CommandContext<CommandSourceStack> context, String name) {
        return getCoordinates(context, name).getPosition(context.getSource());
    }

    public static Coordinates getCoordinates(CommandContext<CommandSourceStack> context, String name) {
        return context.getArgument(name, Coordinates.class);
    }

    /**
     * This stub suggests nothing while typing; the game's argument offers coordinates.
     */
    @Override
    public Coordinates parse(StringReader reader) throws CommandSyntaxException {
        return reader.canRead() && reader.peek() == '^' ? LocalCoordinates.parse(reader) : WorldCoordinates.parse(reader, centerCorrect);
    }
}
