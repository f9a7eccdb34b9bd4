// Stand-in for Brigadier's IntegerArgumentType: only the members this mod calls.
package com.mojang.brigadier.arguments;

public class IntegerArgumentType {
}
