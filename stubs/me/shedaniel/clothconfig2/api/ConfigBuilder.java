// Stand-in for Cloth Config's ConfigBuilder: only the members this mod calls.
package me.shedaniel.clothconfig2.api;

public class ConfigBuilder {
}
