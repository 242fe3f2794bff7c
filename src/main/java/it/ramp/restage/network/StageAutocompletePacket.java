/*
 * Answers a client's request for autocomplete suggestions with a StageAutocompleteResultPacket.
 * The request carries a type word and a filter, both as UTF-8 strings. handle runs on the server
 * thread and ignores senders that are not a ServerPlayer. It sends back the type unchanged,
 * together with the list fetchSuggestions builds, so the client can match the answer to its field.
 * fetchSuggestions picks a source by type, keeps ids whose lower-cased form contains the
 * lower-cased filter, sorts them, and returns at most 20.
 */
package it.ramp.restage.network;

import it.ramp.restage.StageManager;

import java.util.List;
import java.util.Locale;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.codec.ByteBufCodecs;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.neoforged.fml.ModList;
import net.neoforged.neoforge.network.PacketDistributor;
import net.neoforged.neoforge.network.handling.IPayloadContext;
import net.neoforged.neoforge.server.ServerLifecycleHooks;
import net.neoforged.neoforgespi.language.IModInfo;

// =============================================================================
// C2S – StageAutocompletePacket
// =============================================================================

public record StageAutocompletePacket(String autocompleteType, String filter)
        implements CustomPacketPayload {

    public static final  ResourceLocation ID =
            ResourceLocation.fromNamespaceAndPath("restage", "stage_autocomplete");
    public static final CustomPacketPayload.Type<StageAutocompletePacket> TYPE =
            new CustomPacketPayload.Type<>(ID);
    /**
     * Fields are written in declaration order, type then filter, and read back in that order into
     * the canonical constructor.
     */
    public static final StreamCodec<FriendlyByteBuf, StageAutocompletePacket> CODEC =
            StreamCodec.composite(
                    ByteBufCodecs.STRING_UTF8, StageAutocompletePacket::autocompleteType,
                    ByteBufCodecs.STRING_UTF8, StageAutocompletePacket::filter,
                    StageAutocompletePacket::new
            );

    @Override
    public CustomPacketPayload.Type<? extends CustomPacketPayload> type() { return TYPE; }

    public static void handle(StageAutocompletePacket packet, IPayloadContext context) {
        context.enqueueWork(() -> {
            // The pattern match both checks and binds the player; when there is no server player
            // the request gets no answer.
            if (!(context.player() instanceof ServerPlayer player)) return;

            List<String> suggestions = fetchSuggestions(packet.autocompleteType(), packet.filter());

            PacketDistributor.sendToPlayer(player,
                    new StageAutocompleteResultPacket(packet.autocompleteType(), suggestions));
        });
    }

    /**
     * Collects up to 20 matching suggestions for the requested autocomplete type.
     * Returns an empty list for unknown types.
     */
    private static List<String> fetchSuggestions(String type, String rawFilter) {
        // The filter is lower-cased once with Locale.ROOT, and each candidate the same way, so
        // matching ignores case and the server's default locale. An empty filter matches every id,
        // so the result is then the first 20 in sorted order.
        String filter = rawFilter.toLowerCase(Locale.ROOT);
        return switch (type) {
            // Matching runs on the full namespace:path string, so "stone" hits minecraft:stone and
            // stone ids in other namespaces alike. Sorting happens before limit, so the 20 kept
            // are the alphabetically first matches.
            case "ITEM" -> BuiltInRegistries.ITEM.keySet().stream()
                    .map(ResourceLocation::toString)
                    .filter(s -> s.toLowerCase(Locale.ROOT).contains(filter))
                    .sorted().limit(20).toList();

            case "MOD" -> ModList.get().getMods().stream()
                    .map(IModInfo::getModId)
                    .filter(s -> s.toLowerCase(Locale.ROOT).contains(filter))
                    .sorted().limit(20).toList();

            // Advancements, dimensions and recipes come from the running server. When
            // getCurrentServer returns null, these cases yield an empty list instead of reading
            // from it.
            case "ADVANCEMENT" -> {
                MinecraftServer server = ServerLifecycleHooks.getCurrentServer();
                yield (server == null) ? List.of() :
                        server.getAdvancements().getAllAdvancements().stream()
                                .map(h -> h.id().toString())
                                .filter(s -> s.toLowerCase(Locale.ROOT).contains(filter))
                                .sorted().limit(20).toList();
            }

            case "DIMENSION" -> {
                MinecraftServer server = ServerLifecycleHooks.getCurrentServer();
                yield (server == null) ? List.of() :
                        server.levelKeys().stream()
                                .map(k -> k.location().toString())
                                .filter(s -> s.toLowerCase(Locale.ROOT).contains(filter))
                                .sorted().limit(20).toList();
            }

            case "ENTITY" -> BuiltInRegistries.ENTITY_TYPE.keySet().stream()
                    .map(ResourceLocation::toString)
                    .filter(s -> s.toLowerCase(Locale.ROOT).contains(filter))
                    .sorted().limit(20).toList();

            case "RECIPE" -> {
                MinecraftServer server = ServerLifecycleHooks.getCurrentServer();
                yield (server == null) ? List.of() :
                        server.getRecipeManager().getRecipes().stream()
                                .map(h -> h.id().toString())
                                .filter(s -> s.toLowerCase(Locale.ROOT).contains(filter))
                                .sorted().limit(20).toList();
            }

            // Stage names are already plain strings, so this case has no mapping step.
            case "STAGE" -> StageManager.getAllDefinedStages().stream()
                    .filter(s -> s.toLowerCase(Locale.ROOT).contains(filter))
                    .sorted().limit(20).toList();

            // Only item tags are offered. Each tag key's location is matched and returned as
            // namespace:path, without a leading '#'.
            case "TAG" -> BuiltInRegistries.ITEM.getTagNames()
                    .map(k -> k.location().toString())
                    .filter(s -> s.toLowerCase(Locale.ROOT).contains(filter))
                    .sorted().limit(20).toList();

            // Unknown type words fall through to here, and so does different casing such as
            // "item", because a switch on a String is case-sensitive.
            default -> List.of();
        };
    }
}
