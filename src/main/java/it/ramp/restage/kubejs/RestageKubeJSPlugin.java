package it.ramp.restage.kubejs;

import dev.latvian.mods.kubejs.event.EventGroupRegistry;
import dev.latvian.mods.kubejs.plugin.KubeJSPlugin;

import it.ramp.restage.StageManager;

import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.server.ServerStartedEvent;

/**
 * Registra il gruppo {@code RestageEvents} con KubeJS e aggancia l'evento
 * {@link ServerStartedEvent} per lanciare {@code addStageRules} all'avvio del server,
 * prima di {@link StageManager#loadRules()}.
 */
public class RestageKubeJSPlugin implements KubeJSPlugin {

    @Override
    public void registerEvents(EventGroupRegistry registry) {
        registry.register(RestageEvents.GROUP);
        // The listener is static, so it needs no plugin instance once registered.
        NeoForge.EVENT_BUS.addListener(RestageKubeJSPlugin::onServerStarted);
    }

    private static void onServerStarted(ServerStartedEvent event) {
        // Post addStageRules before loading the rules so that
        // any rules registered by scripts are included.
        StageRulesKubeEvent e = new StageRulesKubeEvent();
        // The event constructor has already emptied the pending script lists, so only rules added
        // during this post are pending.
        RestageEvents.ADD_STAGE_RULES.post(e);
        StageManager.loadRules();
        // Players already online receive the rules just loaded.
        event.getServer().getPlayerList().getPlayers().forEach(StageManager::syncPlayer);
    }
}
