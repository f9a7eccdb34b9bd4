// Stand-in for Cobblemon's MoveTemplate: only the members this mod calls.
package com.cobblemon.mod.common.api.moves;

public class MoveTemplate {
}
