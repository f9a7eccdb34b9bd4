// Stand-in for Minecraft's WorldCoordinates: absolute or ~relative x y z.
package net.minecraft.commands.arguments.coordinates;

import com.mojang.brigadier.StringReader;
import com.mojang.brigadier.exceptions.BuiltInExceptions;
import com.mojang.brigadier.exceptions.CommandSyntaxException;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.world.phys.Vec3;

public record WorldCoordinates(WorldCoordinate x, WorldCoordinate y, WorldCoordinate z) implements Coordinates {
    /** One axis: relative marks a leading ~, value is the number (or the offset after ~). */
    public record WorldCoordinate(boolean relative, double value) {
        public double get(double origin) { return relative ? origin + value : value; }

        /** A whole absolute number gets +0.5 when centerCorrect, so it names the middle of a block. */
        public static WorldCoordinate parse(StringReader reader, boolean centerCorrect) throws CommandSyntaxException {
            if (reader.canRead() && reader.peek() == '^') {
                throw BuiltInExceptions.error("Cannot mix world & local coordinates (everything must either use ^ or not)", reader);
            }
            if (!reader.canRead()) {
                throw BuiltInExceptions.error("Expected double", reader);
            }
            boolean relative = reader.peek() == '~';
            if (relative) {
                reader.skip();
            }
            int start = reader.getCursor();
            double value = reader.canRead() && reader.peek() != ' ' ? reader.readDouble() : 0.0;
            String typed = reader.getString().substring(start, reader.getCursor());
            if (!relative && !typed.contains(".") && centerCorrect) {
                value += 0.5;
            }
            return new WorldCoordinate(relative, value);
        }
    }

    public static WorldCoordinates parse(StringReader reader, boolean centerCorrect) throws CommandSyntaxException {
        int start = reader.getCursor();
        WorldCoordinate x = WorldCoordinate.parse(reader, centerCorrect);
        expectSeparator(reader, start);
        WorldCoordinate y = WorldCoordinate.parse(reader, false);
        expectSeparator(reader, start);
        return new WorldCoordinates(x, y, WorldCoordinate.parse(reader, centerCorrect));
    }

    static void expectSeparator(StringReader reader, int start) throws CommandSyntaxException {
        if (!reader.canRead() || reader.peek() != ' ') {
            reader.setCursor(start);
            throw BuiltInExceptions.error("Incomplete (expected 3 coordinates)", reader);
        }
        reader.skip();
    }

    @Override
    public Vec3 getPosition(CommandSourceStack source) {
        Vec3 origin = source.getPosition();
        return new Vec3(x.get(origin.x), y.get(origin.y), z.get(origin.z));
    }

    @Override public boolean isXRelative() { return x.relative(); }
    @Override public boolean isYRelative() { return y.relative(); }
    @Override public boolean isZRelative() { return z.relative(); }
}
