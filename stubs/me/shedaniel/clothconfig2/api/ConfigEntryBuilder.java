// Stand-in for Cloth Config's ConfigEntryBuilder: only the members this mod calls.
package me.shedaniel.clothconfig2.api;

public class ConfigEntryBuilder {
}
