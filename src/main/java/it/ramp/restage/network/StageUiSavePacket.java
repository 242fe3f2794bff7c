package it.ramp.restage.network;

import it.ramp.restage.ReStageConfig;
import it.ramp.restage.StageManager;
import it.ramp.restage.ui.StageKubeJSExporter;
import it.ramp.restage.ui.StageRuleStorage;
import it.ramp.restage.ui.UIStageRule;

import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.neoforged.fml.loading.FMLPaths;
import net.neoforged.neoforge.network.PacketDistributor;
import net.neoforged.neoforge.network.handling.IPayloadContext;

// =============================================================================
// C2S – StageUiSavePacket
// =============================================================================

/**
 * Sent from client → server to save the rules edited in the Stage Config screen.
 * <ol>
 *   <li>Persist {@code rules} via {@link StageRuleStorage}.</li>
 *   <li>Export the KubeJS script to the configured output path.</li>
 *   <li>Reload stage rules via {@link StageManager#loadRules()} and re-sync
 *       all online players.</li>
 *   <li>Send a {@link StageUiSavedPacket} back to confirm.</li>
 * </ol>
 *
 * Rules are serialized using {@link UIStageRule#STREAM_CODEC}.
 * Only operators (permission level 2) may save rules.
 */
public record StageUiSavePacket(List<UIStageRule> rules) implements CustomPacketPayload {

    public static final ResourceLocation ID =
            ResourceLocation.fromNamespaceAndPath("restage", "stage_ui_save");
    public static final CustomPacketPayload.Type<StageUiSavePacket> TYPE =
            new CustomPacketPayload.Type<>(ID);
    public static final StreamCodec<FriendlyByteBuf, StageUiSavePacket> CODEC =
            StreamCodec.of(StageUiSavePacket::encode, StageUiSavePacket::decode);

    @Override
    public CustomPacketPayload.Type<? extends CustomPacketPayload> type() { return TYPE; }

    private static void encode(FriendlyByteBuf buf, StageUiSavePacket p) {
        buf.writeVarInt(p.rules().size());
        for (UIStageRule rule : p.rules()) {
            UIStageRule.STREAM_CODEC.encode(buf, rule);
        }
    }

    /**
     * Capacity is capped by readable bytes. The result is unmodifiable, so the save steps work on
     * a read-only list.
     */
    private static StageUiSavePacket decode(FriendlyByteBuf buf) {
        int size = buf.readVarInt();
        List<UIStageRule> rules = new ArrayList<>(Math.min(size, buf.readableBytes()));
        for (int i = 0; i < size; i++) {
            rules.add(UIStageRule.STREAM_CODEC.decode(buf));
        }
        return new StageUiSavePacket(Collections.unmodifiableList(rules));
    }

    /**
     * Steps run in order within one main-thread task. The confirmation is sent only after every
     * earlier step returns.
     */
    public static void handle(StageUiSavePacket packet, IPayloadContext context) {
        context.enqueueWork(() -> {
            // Only a server-side player can save.
            if (!(context.player() instanceof ServerPlayer player)) return;

            // Permission gate — only operators can save rules.
            if (!player.hasPermissions(2)) return;

            // A player below permission level 2 gets no StageUiSavedPacket at all.
            List<UIStageRule> rules = packet.rules();

            // 1. Persist rules
            StageRuleStorage.save(rules);

            // 2. Regenerate KubeJS script
            String outputPathStr = ReStageConfig.STAGE_UI_OUTPUT_PATH.get();
            // The configured path is resolved against the game directory.
            Path outputPath      = FMLPaths.GAMEDIR.get().resolve(outputPathStr);
            // The export uses the same list that was just persisted, so the script and the stored
            // rules match.
            StageKubeJSExporter.export(rules, outputPath);

            // 3. Reload rules and re-sync all players
            StageManager.loadRules();
            // Sync runs after loadRules so every online player, including the saver, receives the
            // reloaded rules.
            player.getServer().getPlayerList().getPlayers()
                    .forEach(StageManager::syncPlayer);

            // 4. Confirm back to saving player
            PacketDistributor.sendToPlayer(player,
                    new StageUiSavedPacket(true, "§a[Stages] Rules saved and applied."));
        });
    }
}
