// Stand-in for Brigadier's ParsedArgument: a parsed value and where it was typed.
package com.mojang.brigadier.context;

public record ParsedArgument<S, T>(StringRange getRange, T getResult) {
}
