// Stand-in for Fabric API's CommandRegistrationCallback: only the members this mod calls.
package net.fabricmc.fabric.api.command.v2;

public interface CommandRegistrationCallback {
}
