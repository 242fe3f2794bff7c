// Stand-in for Minecraft's ClientGamePacketListener: names the client as the side the game packets go to.
package net.minecraft.network.protocol.game;

public interface ClientGamePacketListener {}
