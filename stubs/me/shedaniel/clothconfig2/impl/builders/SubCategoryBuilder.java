// Stand-in for Cloth Config's SubCategoryBuilder: only the members this mod calls.
package me.shedaniel.clothconfig2.impl.builders;

public class SubCategoryBuilder {
}
