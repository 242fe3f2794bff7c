// Stand-in for Minecraft's ServerGamePacketListenerImpl (a player's connection): title packets sent to the
// player are shown at once through GameOutput, as the client would show them.
package net.minecraft.server.network;

import launcher.GameOutput;
import net.minecraft.network.protocol.Packet;
import net.minecraft.network.protocol.game.ClientboundSetSubtitleTextPacket;
import net.minecraft.network.protocol.game.ClientboundSetTitleTextPacket;
import net.minecraft.network.protocol.game.ClientboundSetTitlesAnimationPacket;
import net.minecraft.server.level.ServerPlayer;

public class ServerGamePacketListenerImpl {
    public final ServerPlayer player;

    public ServerGamePacketListenerImpl(ServerPlayer player) {
        this.player = player;
    }

    public void send(Packet<?> packet) {
        String name = player.getName().getString();
        if (packet instanceof ClientboundSetTitleTextPacket p) {
            GameOutput.show(name, "title", p.text().getString());
        } else if (packet instanceof ClientboundSetSubtitleTextPacket p) {
            GameOutput.show(name, "subtitle", p.text().getString());
        } else if (packet instanceof ClientboundSetTitlesAnimationPacket p) {
            GameOutput.show(name, "title-times", p.fadeIn() + "/" + p.stay() + "/" + p.fadeOut());
        } else {
            // Any other packet throws here, unlike Minecraft, which sends every packet on to the
            // client.
            throw new IllegalArgumentException("No client handling for " + packet.getClass().getName());
        }
    }
}
