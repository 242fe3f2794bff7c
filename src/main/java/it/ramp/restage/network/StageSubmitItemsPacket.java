/*
 * Asks the server to unlock a named stage through item submission. The only field, the stage name,
 * travels as one UTF-8 string. handle runs on the server thread and drops the request if the
 * sender is not a ServerPlayer; otherwise it passes the player and the name to
 * StageManager.tryUnlockViaItemSubmission.
 */
package it.ramp.restage.network;

import it.ramp.restage.StageManager;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.codec.ByteBufCodecs;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.neoforged.neoforge.network.handling.IPayloadContext;

// =============================================================================
// C2S – StageSubmitItemsPacket
// =============================================================================

/**
 * Sent from client → server when the player asks to unlock a stage by
 * submitting items. The server handles it through
 * {@link StageManager#tryUnlockViaItemSubmission}.
 *
 * No payload beyond the stage name is needed.
 */
public record StageSubmitItemsPacket(String stageName) implements CustomPacketPayload {

    public static final  ResourceLocation ID =
            ResourceLocation.fromNamespaceAndPath("restage", "stage_submit_items");
    public static final CustomPacketPayload.Type<StageSubmitItemsPacket> TYPE =
            new CustomPacketPayload.Type<>(ID);
    /**
     * composite with a single field: the string is the whole payload and is read back through the
     * record constructor.
     */
    public static final StreamCodec<FriendlyByteBuf, StageSubmitItemsPacket> CODEC =
            StreamCodec.composite(
                    ByteBufCodecs.STRING_UTF8, StageSubmitItemsPacket::stageName,
                    StageSubmitItemsPacket::new
            );

    @Override
    public CustomPacketPayload.Type<? extends CustomPacketPayload> type() { return TYPE; }

    public static void handle(StageSubmitItemsPacket packet, IPayloadContext context) {
        context.enqueueWork(() -> {
            // The check runs inside the queued task, after the switch to the server thread. A
            // sender that is not a ServerPlayer gets neither an unlock attempt nor a reply.
            if (!(context.player() instanceof ServerPlayer player)) return;
            StageManager.tryUnlockViaItemSubmission(player, packet.stageName());
        });
    }
}
