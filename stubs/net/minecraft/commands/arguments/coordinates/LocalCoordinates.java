// Stand-in for Minecraft's LocalCoordinates: ^left ^up ^forwards, relative to where the source looks.
package net.minecraft.commands.arguments.coordinates;

import com.mojang.brigadier.StringReader;
import com.mojang.brigadier.exceptions.BuiltInExceptions;
import com.mojang.brigadier.exceptions.CommandSyntaxException;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.world.phys.Vec3;

public record LocalCoordinates(double left, double up, double forwards) implements Coordinates {
    public static LocalCoordinates parse(StringReader reader) throws CommandSyntaxException {
        int start = reader.getCursor();
        double left = readLocal(reader);
        WorldCoordinates.expectSeparator(reader, start);
        double up = readLocal(reader);
        WorldCoordinates.expectSeparator(reader, start);
        return new LocalCoordinates(left, up, readLocal(reader));
    }

    private static double readLocal(StringReader reader) throws CommandSyntaxException {
        if (!reader.canRead() || reader.peek() != '^') {
            throw BuiltInExceptions.error("Cannot mix world & local coordinates (everything must either use ^ or not)", reader);
        }
        reader.skip();
        return reader.canRead() && reader.peek() != ' ' ? reader.readDouble() : 0.0;
    }

    @Override
    public Vec3 getPosition(CommandSourceStack source) {
        double yaw = Math.toRadians(source.getYRot());
        double pitch = Math.toRadians(source.getXRot());
        Vec3 forward = new Vec3(-Math.sin(yaw) * Math.cos(pitch), -Math.sin(pitch), Math.cos(yaw) * Math.cos(pitch));
        Vec3 leftDir = new Vec3(Math.cos(yaw), 0.0, Math.sin(yaw));
        Vec3 upDir = forward.cross(leftDir);
        // Offsets start from source.getPosition(); the game starts from the source's anchor (feet
        // or eyes) instead, so an eyes anchor moves the origin there but not here.
        return source.getPosition().add(leftDir.scale(left)).add(upDir.scale(up)).add(forward.scale(forwards));
    }

    @Override public boolean isXRelative() { return true; }
    @Override public boolean isYRelative() { return true; }
    @Override public boolean isZRelative() { return true; }
}
