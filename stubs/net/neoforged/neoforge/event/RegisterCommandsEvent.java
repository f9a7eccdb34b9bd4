// Stand-in for NeoForge's RegisterCommandsEvent: only the members this mod calls.
package net.neoforged.neoforge.event;

public class RegisterCommandsEvent extends net.neoforged.bus.api.Event {
}
