// Stand-in for Minecraft's CustomPacketPayload: a mod's network message, named by its Type's id.
package net.minecraft.network.protocol.common.custom;

import net.minecraft.resources.ResourceLocation;

public interface CustomPacketPayload {

    Type<? extends CustomPacketPayload> type();

    /** The id under which a payload kind and its codec are registered. */
    record Type<T extends CustomPacketPayload>(ResourceLocation id) {}
}
