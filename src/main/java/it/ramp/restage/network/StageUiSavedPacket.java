/*
 * Returns the outcome of a rules save from the server to the client. The success flag and the
 * message travel as a boolean followed by a UTF-8 string. handle forwards both to
 * StageConfigScreen.onSaveResult on the main client thread, through a static call that needs no
 * screen instance.
 */
package it.ramp.restage.network;

import it.ramp.restage.client.StageConfigScreen;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.codec.ByteBufCodecs;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;
import net.neoforged.neoforge.network.handling.IPayloadContext;

// =============================================================================
// S2C – StageUiSavedPacket
// =============================================================================

/**
 * Sent from server → client with the result of saving the rules, passed on to
 * {@link StageConfigScreen#onSaveResult}.
 */
public record StageUiSavedPacket(boolean success, String message)
        implements CustomPacketPayload {

    public static final  ResourceLocation ID =
            ResourceLocation.fromNamespaceAndPath("restage", "stage_ui_saved");
    public static final CustomPacketPayload.Type<StageUiSavedPacket> TYPE =
            new CustomPacketPayload.Type<>(ID);
    /**
     * The boolean comes first, then the message, matching the constructor's parameter order;
     * decode relies on that order.
     */
    public static final StreamCodec<FriendlyByteBuf, StageUiSavedPacket> CODEC =
            StreamCodec.composite(
                    ByteBufCodecs.BOOL,         StageUiSavedPacket::success,
                    ByteBufCodecs.STRING_UTF8,  StageUiSavedPacket::message,
                    StageUiSavedPacket::new
            );

    @Override
    public CustomPacketPayload.Type<? extends CustomPacketPayload> type() { return TYPE; }

    public static void handle(StageUiSavedPacket packet, IPayloadContext context) {
        // enqueueWork moves the screen call from the network thread onto the main client thread.
        context.enqueueWork(() ->
                StageConfigScreen
                        .onSaveResult(packet.success(), packet.message()));
    }
}
