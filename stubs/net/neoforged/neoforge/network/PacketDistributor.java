// Stand-in for NeoForge's PacketDistributor: sends a payload between the integrated server and the local client
// (encoded and decoded by its registered codec, see NetworkRegistry).
package net.neoforged.neoforge.network;

import net.minecraft.client.Minecraft;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.neoforged.neoforge.network.registration.NetworkRegistry;
import net.neoforged.neoforge.server.ServerLifecycleHooks;

public final class PacketDistributor {

    private PacketDistributor() {}

    /**
     * Server to client. Only the local player's client exists in this process: a payload for
     * another player is encoded (checking its codec) but reaches no client.
     */
    public static void sendToPlayer(ServerPlayer player, CustomPacketPayload payload) {
        LocalPlayer local = Minecraft.getInstance().player;
        if (local != null && local.getUUID().equals(player.getUUID())) {
            NetworkRegistry.deliver(true, payload, local);
        } else {
            NetworkRegistry.encodeOnly(true, payload);
        }
    }

    /** Client to server: handled with the local player's ServerPlayer as the sender. */
    public static void sendToServer(CustomPacketPayload payload) {
        LocalPlayer local = Minecraft.getInstance().player;
        MinecraftServer server = ServerLifecycleHooks.getCurrentServer();
        if (local == null || server == null) {
            throw new IllegalStateException("Cannot send " + payload.type() + " to the server: not connected");
        }
        ServerPlayer sender = server.getPlayerList().getPlayers().stream()
                .filter(p -> p.getUUID().equals(local.getUUID()))
                .findFirst()
                .orElseThrow(() -> new IllegalStateException("The local player is not on the server"));
        NetworkRegistry.deliver(false, payload, sender);
    }
}
