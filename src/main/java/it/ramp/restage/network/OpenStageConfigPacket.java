/*
 * Carries the server's list of UIStageRule entries to the client and opens the Stage Config screen
 * with them. CODEC pairs encode and decode. encode writes the rule count as a VarInt, then each
 * rule through UIStageRule.STREAM_CODEC, and decode reads them back in the same order into an
 * unmodifiable list. handle defers to the main client thread, where openScreen builds a
 * StageConfigScreen from a mutable copy of the rules and installs it.
 */
package it.ramp.restage.network;

import it.ramp.restage.client.StageConfigScreen;
import it.ramp.restage.ui.UIStageRule;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.api.distmarker.OnlyIn;
import net.neoforged.neoforge.network.handling.IPayloadContext;

// =============================================================================
// S2C – OpenStageConfigPacket
// =============================================================================

/**
 * Sent from server to client to open the Stage Config screen.
 * Carries the full list of {@link UIStageRule}s so the screen can populate
 * its UI immediately.
 *
 * Rules are serialized one by one with {@link UIStageRule#STREAM_CODEC},
 * prefixed by the rule count.
 */
public record OpenStageConfigPacket(List<UIStageRule> rules) implements CustomPacketPayload {

    /**
     * TYPE wraps this id, and the network layer uses it to match an incoming payload to this
     * record's CODEC.
     */
    public static final ResourceLocation ID =
            ResourceLocation.fromNamespaceAndPath("restage", "open_stage_config");
    public static final CustomPacketPayload.Type<OpenStageConfigPacket> TYPE =
            new CustomPacketPayload.Type<>(ID);
    public static final StreamCodec<FriendlyByteBuf, OpenStageConfigPacket> CODEC =
            StreamCodec.of(OpenStageConfigPacket::encode, OpenStageConfigPacket::decode);

    @Override
    public CustomPacketPayload.Type<? extends CustomPacketPayload> type() { return TYPE; }

    private static void encode(FriendlyByteBuf buf, OpenStageConfigPacket p) {
        buf.writeVarInt(p.rules().size());
        for (UIStageRule rule : p.rules()) {
            UIStageRule.STREAM_CODEC.encode(buf, rule);
        }
    }

    private static OpenStageConfigPacket decode(FriendlyByteBuf buf) {
        int size = buf.readVarInt();
        // Initial capacity is capped by the bytes left in the buffer, so a large count read off
        // the wire does not reserve a huge array up front. The list still grows to the full count
        // as rules are read; size 5 with 200 readable bytes gives capacity 5.
        List<UIStageRule> rules = new ArrayList<>(Math.min(size, buf.readableBytes()));
        for (int i = 0; i < size; i++) {
            rules.add(UIStageRule.STREAM_CODEC.decode(buf));
        }
        // Wrapped unmodifiable so consumers of the record cannot change its list. openScreen
        // copies it before handing it to the screen.
        return new OpenStageConfigPacket(Collections.unmodifiableList(rules));
    }

    public static void handle(OpenStageConfigPacket packet, IPayloadContext context) {
        // enqueueWork runs the lambda on the main game thread rather than the network thread the
        // handler is called on, so the screen is opened from the main thread.
        context.enqueueWork(() -> openScreen(packet.rules()));
    }

    /**
     * The client-only marker keeps this method, with its references to Minecraft and
     * StageConfigScreen, limited to the client distribution.
     */
    @OnlyIn(Dist.CLIENT)
    private static void openScreen(List<UIStageRule> rules) {
        // Copied into an ArrayList so the screen gets a mutable list of its own, separate from the
        // packet's unmodifiable one.
        StageConfigScreen controller = new StageConfigScreen(new ArrayList<>(rules));
        Minecraft.getInstance().setScreen(controller.asScreen());
    }
}
