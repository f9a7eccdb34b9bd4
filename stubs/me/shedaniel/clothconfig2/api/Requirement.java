// Stand-in for Cloth Config's Requirement: decides whether an entry is enabled.
package me.shedaniel.clothconfig2.api;

@FunctionalInterface
public interface Requirement {
    boolean check();
}
