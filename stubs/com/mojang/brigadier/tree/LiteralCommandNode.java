// Stand-in for Brigadier's LiteralCommandNode: a fixed word.
package com.mojang.brigadier.tree;

import com.mojang.brigadier.Command;
import com.mojang.brigadier.StringReader;
import com.mojang.brigadier.context.CommandContextBuilder;
import com.mojang.brigadier.context.StringRange;
import com.mojang.brigadier.exceptions.BuiltInExceptions;
import com.mojang.brigadier.exceptions.CommandSyntaxException;
import java.util.function.Predicate;

public class LiteralCommandNode<S> extends CommandNode<S> {
    private final String literal;

    public LiteralCommandNode(String literal, Command<S> command, Predicate<S> requirement) {
        super(command, requirement);
        this.literal = literal;
    }

    @Override
    public String getName() { return literal; }

    @Override
    public void parse(StringReader reader, CommandContextBuilder<S> context) throws CommandSyntaxException {
        int start = reader.getCursor();
        int end = start + literal.length();
        if (reader.getString().startsWith(literal, start) && (end == reader.getString().length() || reader.getString().charAt(end) == ' ')) {
            reader.setCursor(end);
            context.withNode(this, StringRange.between(start, end));
            return;
        }
        // Here the error has the generic parsing type; Brigadier throws its literalIncorrect type
        // with the same text.
        throw BuiltInExceptions.error("Expected literal " + literal, reader);
    }

    @Override
    public String toString() { return "<literal " + literal + ">"; }
}
