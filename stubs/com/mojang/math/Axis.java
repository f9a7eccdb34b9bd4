// Stand-in for Minecraft's com.mojang.math.Axis: only the members this mod calls.
package com.mojang.math;

public interface Axis {
}
