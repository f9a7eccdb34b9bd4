// Stand-in for Brigadier's built-in errors, with the English texts Minecraft shows for them.
package com.mojang.brigadier.exceptions;

import com.mojang.brigadier.ImmutableStringReader;
import com.mojang.brigadier.LiteralMessage;

public final class BuiltInExceptions {
    public static final CommandExceptionType PARSING = new CommandExceptionType() { };
    public static final SimpleCommandExceptionType DISPATCHER_UNKNOWN_COMMAND =
            new SimpleCommandExceptionType(new LiteralMessage("Unknown or incomplete command, see below for error"));
    public static final SimpleCommandExceptionType DISPATCHER_UNKNOWN_ARGUMENT =
            new SimpleCommandExceptionType(new LiteralMessage("Incorrect argument for command"));
    public static final SimpleCommandExceptionType DISPATCHER_EXPECTED_ARGUMENT_SEPARATOR =
            new SimpleCommandExceptionType(new LiteralMessage("Expected whitespace to end one argument, but found trailing data"));

    private BuiltInExceptions() {
    }

    /** A parsing error with the given text at the reader's cursor. */
    public static CommandSyntaxException error(String text, ImmutableStringReader reader) {
        // Brigadier's BuiltInExceptions has no such helper. Each parse error there has its own
        // exception type.
        return new CommandSyntaxException(PARSING, new LiteralMessage(text), reader.getString(), reader.getCursor());
    }
}
