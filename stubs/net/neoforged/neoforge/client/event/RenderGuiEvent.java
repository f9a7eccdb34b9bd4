// Stand-in for NeoForge's RenderGuiEvent: only the members this mod calls.
package net.neoforged.neoforge.client.event;

public abstract class RenderGuiEvent extends net.neoforged.bus.api.Event {
}
