// Stand-in for NeoForge's NeoForge class: only the members this mod calls.
package net.neoforged.neoforge.common;

public final class NeoForge {
}
