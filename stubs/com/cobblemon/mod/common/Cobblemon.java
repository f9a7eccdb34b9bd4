// Stand-in for Cobblemon's main object: only the members this mod calls.
package com.cobblemon.mod.common;

public final class Cobblemon {
}
