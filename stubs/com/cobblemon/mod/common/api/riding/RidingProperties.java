// Stand-in for Cobblemon's RidingProperties: only the members this mod calls.
package com.cobblemon.mod.common.api.riding;

public class RidingProperties {
}
