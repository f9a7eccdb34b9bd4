// Stand-in for Cobblemon's RidingStyle: only the members this mod calls.
package com.cobblemon.mod.common.api.riding;

public enum RidingStyle {
    LAND,
    LIQUID,
    AIR
}
