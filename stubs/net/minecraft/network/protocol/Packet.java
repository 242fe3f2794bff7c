// Stand-in for Minecraft's Packet: what a connection sends; T names the side that handles it.
package net.minecraft.network.protocol;

public interface Packet<T> {}
