// Stand-in for Cobblemon's ElementalType: only the members this mod calls.
package com.cobblemon.mod.common.api.types;

public class ElementalType {
}
