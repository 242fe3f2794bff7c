/*
 * Mod entry point that connects configuration, event handlers and networking when the mod is
 * constructed. The constructor registers the server config spec, subscribes the static handlers of
 * StageEventHandler and StageCommands on the game bus, and adds the payload-registration listener
 * on the mod bus plus a server-started listener on the game bus. Once the server has started,
 * rules are loaded and every online player is synced. The seven payload types registered here
 * split into four server-to-client messages and three client-to-server messages.
 */
package it.ramp.restage;

import com.mojang.logging.LogUtils;

import it.ramp.restage.network.OpenStageConfigPacket;
import it.ramp.restage.network.StageAutocompletePacket;
import it.ramp.restage.network.StageAutocompleteResultPacket;
import it.ramp.restage.network.StageSubmitItemsPacket;
import it.ramp.restage.network.StageSyncPacket;
import it.ramp.restage.network.StageUiSavePacket;
import it.ramp.restage.network.StageUiSavedPacket;

import net.neoforged.bus.api.IEventBus;
import net.neoforged.fml.ModContainer;
import net.neoforged.fml.common.Mod;
import net.neoforged.fml.config.ModConfig;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.server.ServerStartedEvent;
import net.neoforged.neoforge.network.event.RegisterPayloadHandlersEvent;
import net.neoforged.neoforge.network.registration.PayloadRegistrar;

import org.slf4j.Logger;

@Mod(Restage.MODID)
public class Restage {

    public static final String MODID = "restage";
    public static final Logger LOGGER = LogUtils.getLogger();

    public static void onRegisterPayloads(RegisterPayloadHandlersEvent event) {
        // Network version string for all payloads below; client and server must register the same
        // value to connect.
        PayloadRegistrar registrar = event.registrar("1");

        // Server -> Client
        registrar.playToClient(
            StageSyncPacket.TYPE,
            StageSyncPacket.CODEC,
            (payload, context) -> StageSyncPacket.handle(payload, context));

        // Server -> Client: apre la configurazione regole
        registrar.playToClient(
            OpenStageConfigPacket.TYPE,
            OpenStageConfigPacket.CODEC,
            (payload, context) -> OpenStageConfigPacket.handle(payload, context));

        // Server -> Client: risultato autocompletamento
        registrar.playToClient(
            StageAutocompleteResultPacket.TYPE,
            StageAutocompleteResultPacket.CODEC,
            (payload, context) -> StageAutocompleteResultPacket.handle(payload, context));

        // Server -> Client: feedback salvataggio
        registrar.playToClient(
            StageUiSavedPacket.TYPE,
            StageUiSavedPacket.CODEC,
            (payload, context) -> StageUiSavedPacket.handle(payload, context));

        // Client -> Server: conferma consegna item
        registrar.playToServer(
            StageSubmitItemsPacket.TYPE,
            StageSubmitItemsPacket.CODEC,
            (payload, context) -> StageSubmitItemsPacket.handle(payload, context));

        // Client -> Server: richiede autocompletamento
        registrar.playToServer(
            StageAutocompletePacket.TYPE,
            StageAutocompletePacket.CODEC,
            (payload, context) -> StageAutocompletePacket.handle(payload, context));

        // Client -> Server: invia le regole dalla GUI
        registrar.playToServer(
            StageUiSavePacket.TYPE,
            StageUiSavePacket.CODEC,
            (payload, context) -> StageUiSavePacket.handle(payload, context));
    }

    public static void onServerStarted(ServerStartedEvent event) {
        // Rules are loaded before syncing, so each player receives state built from the freshly
        // loaded rules; /restage reload repeats the same two steps.
        StageManager.loadRules();
        event.getServer().getPlayerList().getPlayers().forEach(StageManager::syncPlayer);
    }

    public Restage(IEventBus modEventBus, ModContainer container) {
        // Config
        container.registerConfig(ModConfig.Type.SERVER, ReStageConfig.SPEC);

        // Event handlers
        NeoForge.EVENT_BUS.register(StageEventHandler.class);
        NeoForge.EVENT_BUS.register(StageCommands.class);

        // Bus mod
        modEventBus.addListener(Restage::onRegisterPayloads);
        NeoForge.EVENT_BUS.addListener(Restage::onServerStarted);
    }
}
