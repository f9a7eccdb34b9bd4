// Stand-in for Cobblemon's ElementalTypes registry: a few types for the host to build Pokemon with.
package com.cobblemon.mod.common.api.types;

public final class ElementalTypes {
    public static final ElementalType NORMAL = new ElementalType("normal");
    public static final ElementalType FLYING = new ElementalType("flying");
    public static final ElementalType WATER = new ElementalType("water");
    public static final ElementalType FIRE = new ElementalType("fire");
    public static final ElementalType GRASS = new ElementalType("grass");
    public static final ElementalType ELECTRIC = new ElementalType("electric");
    public static final ElementalType DRAGON = new ElementalType("dragon");

    private ElementalTypes() {
    }
}
