// Stand-in for Brigadier's ParseResults: only the members this mod calls.
package com.mojang.brigadier;

public class ParseResults<S> {
}
