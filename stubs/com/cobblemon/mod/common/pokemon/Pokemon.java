// Stand-in for Cobblemon's Pokemon: only the members this mod calls.
package com.cobblemon.mod.common.pokemon;

public class Pokemon {
}
