// Stand-in for Cloth Config's ConfigCategory: only the members this mod calls.
package me.shedaniel.clothconfig2.api;

public class ConfigCategory {
}
