// Stand-in for NeoForge's ClientTickEvent: only the members this mod calls.
package net.neoforged.neoforge.client.event;

public abstract class ClientTickEvent extends net.neoforged.bus.api.Event {
}
