/*
 * Sends one player's stage state from the server to the client, where handle passes the decoded
 * packet to StageClientCache.update on the main thread. sendToPlayer wraps the six values in a
 * packet for a single ServerPlayer. encode writes the sections in record order, each collection
 * prefixed by a VarInt count, and decode reads them back in exactly that order, so a change to one
 * method must be mirrored in the other. Decoded sets and maps are LinkedHashSet and LinkedHashMap,
 * which keep the order in which the server wrote the entries.
 */
package it.ramp.restage.network;

import it.ramp.restage.client.StageClientCache;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.neoforged.neoforge.network.PacketDistributor;
import net.neoforged.neoforge.network.handling.IPayloadContext;

// =============================================================================
// S2C – StageSyncPacket
// =============================================================================

/**
 * Server → client sync packet. The client stores it in {@link StageClientCache}.
 *
 * <h3>Fields</h3>
 * <ul>
 *   <li><b>playerStages</b>      – stages the player currently holds.</li>
 *   <li><b>allDefinedStages</b>  – every stage known to the server.</li>
 *   <li><b>conditionDescs</b>    – per stage, a list of
 *       {@link StageSyncPacket.ConditionDesc} records describing its conditions.</li>
 *   <li><b>progress</b>          – current progress values, keyed by {@code progressKey}.</li>
 *   <li><b>blockedRecipes</b>    – recipe id → stage name.</li>
 *   <li><b>tooltipText</b>       – tooltip text for the client.</li>
 * </ul>
 */
public record StageSyncPacket(
        Set<String>                      playerStages,
        Set<String>                      allDefinedStages,
        Map<String, List<ConditionDesc>> conditionDescs,
        Map<String, Integer>             progress,
        Map<ResourceLocation, String>    blockedRecipes,
        String tooltipText
) implements CustomPacketPayload {

    /**
     * A single condition's display data.
     *
     * @param stage       Stage this condition belongs to.
     * @param displayText Server-formatted status string.
     * @param progressKey Key into {@link #progress()}.
     * @param maxProgress Maximum progress value.
     * @param isManual    Whether this condition is manual.
     */
    public record ConditionDesc(
            String stage, String displayText, String progressKey,
            int maxProgress, boolean isManual
    ) {}

    public static final  ResourceLocation ID =
            ResourceLocation.fromNamespaceAndPath("restage", "stage_sync");
    public static final CustomPacketPayload.Type<StageSyncPacket> TYPE =
            new CustomPacketPayload.Type<>(ID);
    public static final StreamCodec<FriendlyByteBuf, StageSyncPacket> CODEC =
            StreamCodec.of(StageSyncPacket::encode, StageSyncPacket::decode);

    @Override
    public CustomPacketPayload.Type<? extends CustomPacketPayload> type() { return TYPE; }

    // ------------------------------------------------------------------
    // Encode / Decode
    // ------------------------------------------------------------------

    private static void encode(FriendlyByteBuf buf, StageSyncPacket p) {
        // Player stages come before all defined stages, and decode reads them in that order.
        // Swapping the two calls here would swap the two sets on the client.
        writeStringSet(buf, p.playerStages());
        writeStringSet(buf, p.allDefinedStages());

        // conditionDescs — Map<stage, List<ConditionDesc>>
        buf.writeVarInt(p.conditionDescs().size());
        // Each entry is its map key, a count, then the conditions. Every ConditionDesc is five
        // fields: stage, display text, progress key, max progress as a VarInt, and the manual
        // flag.
        for (var entry : p.conditionDescs().entrySet()) {
            buf.writeUtf(entry.getKey());
            buf.writeVarInt(entry.getValue().size());
            for (var cd : entry.getValue()) {
                // The condition's own stage is written in addition to the map key, so the two
                // travel separately and are not required to match.
                buf.writeUtf(cd.stage());
                buf.writeUtf(cd.displayText());
                buf.writeUtf(cd.progressKey());
                // A VarInt takes one byte for 0 to 127 and more for larger values; negative
                // numbers take five bytes.
                buf.writeVarInt(cd.maxProgress());
                buf.writeBoolean(cd.isManual());
            }
        }

        // progress
        buf.writeVarInt(p.progress().size());
        for (var entry : p.progress().entrySet()) {
            buf.writeUtf(entry.getKey());
            // Values are unboxed for writeVarInt, so every entry in the progress map needs a
            // non-null Integer.
            buf.writeVarInt(entry.getValue());
        }

        // blockedRecipes — Map<ResourceLocation, stageName>
        buf.writeVarInt(p.blockedRecipes().size());
        for (var entry : p.blockedRecipes().entrySet()) {
            // Keys go through writeResourceLocation and values as strings; decode reads them with
            // readResourceLocation and readUtf in that order.
            buf.writeResourceLocation(entry.getKey());
            buf.writeUtf(entry.getValue());
        }

        // tooltipText
        buf.writeUtf(p.tooltipText());
    }

    private static StageSyncPacket decode(FriendlyByteBuf buf) {
        Set<String> playerStages     = readStringSet(buf);
        Set<String> allDefined       = readStringSet(buf);

        // conditionDescs
        int mapSize = buf.readVarInt();
        // Capacity is capped at the bytes still readable so a large count does not reserve a huge
        // table up front. The map still fills to the full count.
        Map<String, List<ConditionDesc>> condDescs = new LinkedHashMap<>(Math.min(mapSize, buf.readableBytes()));
        for (int i = 0; i < mapSize; i++) {
            String       stage = buf.readUtf();
            int          size  = buf.readVarInt();
            List<ConditionDesc> list = new ArrayList<>(Math.min(size, buf.readableBytes()));
            for (int j = 0; j < size; j++) {
                // Java evaluates constructor arguments left to right, so the five reads happen in
                // the order encode wrote them: stage, text, key, max, manual.
                list.add(new ConditionDesc(
                        buf.readUtf(), buf.readUtf(), buf.readUtf(),
                        buf.readVarInt(), buf.readBoolean()
                ));
            }
            // A repeated stage key replaces the earlier list, and the LinkedHashMap keeps the
            // position of the first insertion.
            condDescs.put(stage, list);
        }

        // progress
        int progSize = buf.readVarInt();
        Map<String, Integer> progress = new LinkedHashMap<>(Math.min(progSize, buf.readableBytes()));
        for (int i = 0; i < progSize; i++) {
            // The key is read before the value by the same left-to-right argument rule. When a key
            // repeats, only its last value is kept.
            progress.put(buf.readUtf(), buf.readVarInt());
        }

        // blockedRecipes
        int blockedSize = buf.readVarInt();
        Map<ResourceLocation, String> blocked = new LinkedHashMap<>(Math.min(blockedSize, buf.readableBytes()));
        for (int i = 0; i < blockedSize; i++) {
            // Recipe id, then stage name, matching the order used in encode.
            blocked.put(buf.readResourceLocation(), buf.readUtf());
        }

        String tooltipText = buf.readUtf();

        // The decoded sets and maps are mutable and are handed to the record as they are.
        return new StageSyncPacket(playerStages, allDefined, condDescs, progress, blocked, tooltipText);
    }

    // ------------------------------------------------------------------
    // Handle (client side)
    // ------------------------------------------------------------------

    public static void handle(StageSyncPacket packet, IPayloadContext context) {
        // The cache update runs on the main client thread, not on the network thread the handler
        // is called on.
        context.enqueueWork(() -> StageClientCache.update(packet));
    }

    /** Convenience factory for sending from the server. */
    public static void sendToPlayer(
            ServerPlayer                             player,
            Set<String>                              playerStages,
            Set<String>                              allDefined,
            Map<String, List<ConditionDesc>>         condDescs,
            Map<String, Integer>                     progress,
            Map<ResourceLocation, String>            blocked,
            String                                   tooltipText
    ) {
        // Builds the packet directly from the given collections without copying them.
        PacketDistributor.sendToPlayer(player,
                new StageSyncPacket(playerStages, allDefined, condDescs, progress, blocked, tooltipText));
    }

    // ------------------------------------------------------------------
    // Helpers
    // ------------------------------------------------------------------

    private static void writeStringSet(FriendlyByteBuf buf, Set<String> set) {
        buf.writeVarInt(set.size());
        for (String s : set) buf.writeUtf(s);
    }

    private static Set<String> readStringSet(FriendlyByteBuf buf) {
        int size = buf.readVarInt();
        Set<String> set = new LinkedHashSet<>(Math.min(size, buf.readableBytes()));
        // The set drops duplicate strings, so the decoded set can be smaller than the count read;
        // for example, a, b, a with count 3 gives a set of 2.
        for (int i = 0; i < size; i++) set.add(buf.readUtf());
        return set;
    }
}
