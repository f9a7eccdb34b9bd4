// Stand-in for NeoForge's IPayloadContext: only the members this mod calls.
package net.neoforged.neoforge.network.handling;

import java.util.concurrent.CompletableFuture;

import net.minecraft.world.entity.player.Player;

public interface IPayloadContext {
    /** Runs the task on the receiving side's main thread at its next tick. */
    CompletableFuture<Void> enqueueWork(Runnable task);

    /** The sending player on the server, the local player on the client. */
    Player player();
}
