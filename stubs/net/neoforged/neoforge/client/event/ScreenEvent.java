// Stand-in for NeoForge's ScreenEvent: only the members this mod calls.
package net.neoforged.neoforge.client.event;

public abstract class ScreenEvent extends net.neoforged.bus.api.Event {
}
