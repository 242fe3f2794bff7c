// Stand-in for NeoForge's IPayloadContext: the receiving side of a payload: who sent it or gets it, and the game thread.
package net.neoforged.neoforge.network.handling;

import java.util.concurrent.CompletableFuture;

import net.minecraft.world.entity.player.Player;

public interface IPayloadContext {

    /** On the server the ServerPlayer that sent the payload; on the client the local player. */
    Player player();

    /** Runs the task on the game thread; here it is run at once. */
    CompletableFuture<Void> enqueueWork(Runnable task);
}
