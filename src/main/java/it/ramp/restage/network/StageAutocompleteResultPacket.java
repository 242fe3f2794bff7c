/*
 * Carries autocomplete suggestions from the server back to the client and hands them to
 * StageRuleEditScreen.onAutocompleteResult on the main client thread. On the wire it is the type
 * string, a VarInt count, then each suggestion as a UTF-8 string. decode reads them in the same
 * order into an ArrayList whose initial capacity is capped by the bytes still readable.
 */
package it.ramp.restage.network;

import it.ramp.restage.client.StageRuleEditScreen;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;
import net.neoforged.neoforge.network.handling.IPayloadContext;

// =============================================================================
// S2C – StageAutocompleteResultPacket
// =============================================================================

public record StageAutocompleteResultPacket(String autocompleteType, List<String> suggestions)
        implements CustomPacketPayload {

    public static final  ResourceLocation ID =
            ResourceLocation.fromNamespaceAndPath("restage", "stage_autocomplete_result");
    public static final CustomPacketPayload.Type<StageAutocompleteResultPacket> TYPE =
            new CustomPacketPayload.Type<>(ID);
    public static final StreamCodec<FriendlyByteBuf, StageAutocompleteResultPacket> CODEC =
            StreamCodec.of(StageAutocompleteResultPacket::encode, StageAutocompleteResultPacket::decode);

    @Override
    public CustomPacketPayload.Type<? extends CustomPacketPayload> type() { return TYPE; }

    private static void encode(FriendlyByteBuf buf, StageAutocompleteResultPacket p) {
        // The type is echoed first so the receiver can tell which kind of request this list
        // answers.
        buf.writeUtf(p.autocompleteType());
        buf.writeVarInt(p.suggestions().size());
        for (String s : p.suggestions()) buf.writeUtf(s);
    }

    private static StageAutocompleteResultPacket decode(FriendlyByteBuf buf) {
        String type = buf.readUtf();
        int    size = buf.readVarInt();
        // A count of 20 with 300 bytes left reserves 20 slots. A count larger than the remaining
        // bytes reserves only that many, and the list still grows as strings are read.
        List<String> list = new ArrayList<>(Math.min(size, buf.readableBytes()));
        for (int i = 0; i < size; i++) list.add(buf.readUtf());
        return new StageAutocompleteResultPacket(type, list);
    }

    public static void handle(StageAutocompleteResultPacket packet, IPayloadContext context) {
        // Dispatch goes through a static method, so the result reaches the screen code without
        // holding a reference to any screen instance.
        context.enqueueWork(() ->
                StageRuleEditScreen
                        .onAutocompleteResult(packet.autocompleteType(), packet.suggestions()));
    }
}
