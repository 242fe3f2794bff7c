/*
 * Builds the /restage command tree on each RegisterCommandsEvent and registers it with the
 * server's dispatcher. Every subcommand hangs off a root that requires permission level 4, so any
 * lower requirement on a subcommand only applies on top of that. The player-stage subcommands
 * (add, grant, remove, removeall, info) delegate to StageManager and report back through the
 * command source. list reads saved data from the overworld, rules prints the loaded rule tables,
 * gui sends the stored UI rules to the caller, and reload reruns rule loading and resyncs every
 * online player. Executors return 1 on success and 0 where they send a failure.
 */
package it.ramp.restage;

import com.mojang.brigadier.CommandDispatcher;
import com.mojang.brigadier.arguments.StringArgumentType;
import com.mojang.brigadier.builder.LiteralArgumentBuilder;

import it.ramp.restage.network.OpenStageConfigPacket;
import it.ramp.restage.rules.DimensionStageRule;
import it.ramp.restage.rules.StageRule;
import it.ramp.restage.ui.StageRuleStorage;

import java.util.List;
import java.util.Map;
import java.util.Set;

import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.Commands;
import net.minecraft.commands.SharedSuggestionProvider;
import net.minecraft.commands.arguments.EntityArgument;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.neoforge.event.RegisterCommandsEvent;
import net.neoforged.neoforge.network.PacketDistributor;

/**
 * Registra tutti i sottocomandi di /restage.
 */
public class StageCommands {

    @SubscribeEvent
    public static void onRegisterCommands(RegisterCommandsEvent event) {
        CommandDispatcher<CommandSourceStack> dispatcher = event.getDispatcher();

        // Level 4 gates the whole tree: a source below it can neither see nor run any /restage
        // subcommand, whatever that subcommand's own requires check says.
        LiteralArgumentBuilder<CommandSourceStack> root =
                Commands.literal("restage")
                        .requires(src -> src.hasPermission(4));

        // ── /restage add <player> <stage> ────────────────────────────────
        root.then(Commands.literal("add")
                .then(Commands.argument("player", EntityArgument.player())
                        .then(Commands.argument("stage", StringArgumentType.word())
                                .suggests((ctx, builder) -> SharedSuggestionProvider.suggest(
                                        StageManager.getAllDefinedStages(), builder))
                                .executes(ctx -> {
                                    // EntityArgument.getPlayer throws a CommandSyntaxException
                                    // when the selector does not resolve to a player, and
                                    // Brigadier reports it as a command error before any stage is
                                    // changed.
                                    ServerPlayer target = EntityArgument.getPlayer(ctx, "player");
                                    // StringArgumentType.word() accepts only unquoted characters
                                    // (letters, digits, _ - . +), so a stage name with spaces or
                                    // other symbols cannot be typed here; suggestions list every
                                    // defined stage, not just the target's.
                                    String stage = StringArgumentType.getString(ctx, "stage");
                                    StageManager.addStage(target, stage);
                                    // The true flag lets the server also broadcast this feedback
                                    // to other operators and its log, unlike the info and list
                                    // outputs, which pass false.
                                    ctx.getSource().sendSuccess(() ->
                                            Component.literal("§aStage §e" + stage
                                                    + "§a added to §f"
                                                    + target.getName().getString()), true);
                                    return 1;
                                }))));

        // ── /restage grant <player> <stage> ──────────────────────────────
        root.then(Commands.literal("grant")
                .then(Commands.argument("player", EntityArgument.player())
                        .then(Commands.argument("stage", StringArgumentType.word())
                                .suggests((ctx, builder) -> SharedSuggestionProvider.suggest(
                                        StageManager.getAllDefinedStages(), builder))
                                .executes(ctx -> {
                                    ServerPlayer target = EntityArgument.getPlayer(ctx, "player");
                                    String stage = StringArgumentType.getString(ctx, "stage");
                                    // Same flow as add, differing only in calling grantStage
                                    // instead of addStage.
                                    StageManager.grantStage(target, stage);
                                    ctx.getSource().sendSuccess(() ->
                                            Component.literal("§aStage §e" + stage
                                                    + "§a granted to §f"
                                                    + target.getName().getString()), true);
                                    return 1;
                                }))));

        // ── /restage remove <player> <stage> ─────────────────────────────
        root.then(Commands.literal("remove")
                .then(Commands.argument("player", EntityArgument.player())
                        .then(Commands.argument("stage", StringArgumentType.word())
                                .suggests((ctx, builder) -> {
                                    // Suggestions list only the stages the chosen player already
                                    // has; if the player argument cannot be resolved yet, for
                                    // example while it is still being typed, the exception is
                                    // swallowed and no suggestions are offered.
                                    try {
                                        ServerPlayer target = EntityArgument.getPlayer(ctx, "player");
                                        return SharedSuggestionProvider.suggest(
                                                StageManager.getStages(target), builder);
                                    } catch (Exception ignored) {
                                        return builder.buildFuture();
                                    }
                                })
                                .executes(ctx -> {
                                    ServerPlayer target = EntityArgument.getPlayer(ctx, "player");
                                    String stage = StringArgumentType.getString(ctx, "stage");
                                    // The boolean result drives both the feedback and the return
                                    // value: true gives a broadcast success and 1, false gives a
                                    // failure message and 0, so callers see the command as failed.
                                    boolean ok = StageManager.removeStage(target, stage);
                                    if (ok)
                                        ctx.getSource().sendSuccess(() ->
                                                Component.literal("§cStage §e" + stage
                                                        + "§c removed from §f"
                                                        + target.getName().getString()), true);
                                    else
                                        ctx.getSource().sendFailure(Component.literal(
                                                "§fPlayer did not have stage §e" + stage));
                                    return ok ? 1 : 0;
                                }))));

        // ── /restage removeall <player> ──────────────────────────────────
        root.then(Commands.literal("removeall")
                .then(Commands.argument("player", EntityArgument.player())
                        .executes(ctx -> {
                            ServerPlayer target = EntityArgument.getPlayer(ctx, "player");
                            // The count is read before removal so the message reports how many
                            // stages the player had; for example, a player with three stages gets
                            // a message showing 3.
                            int count = StageManager.getStages(target).size();
                            StageManager.removeAllStages(target);
                            ctx.getSource().sendSuccess(() ->
                                    Component.literal("§cAll stages (§e" + count
                                            + "§c) removed from §f"
                                            + target.getName().getString()), true);
                            return 1;
                        })));

        // ── /restage info [player] ────────────────────────────────────────
        root.then(Commands.literal("info")
                .executes(ctx -> {
                    // Without a player argument, info reports on the command source itself; the
                    // console and command blocks have no ServerPlayer entity, so they get a
                    // failure and result 0.
                    Entity entity = ctx.getSource().getEntity();
                    if (entity instanceof ServerPlayer self) {
                        // An empty set prints "(none)" instead of a blank list; otherwise the
                        // names are joined with commas in the set's iteration order.
                        Set<String> stages = StageManager.getStages(self);
                        ctx.getSource().sendSuccess(() ->
                                Component.literal("§7Stage: §f"
                                        + (stages.isEmpty() ? "(none)" : String.join(", ", stages))),
                                false);
                        return 1;
                    }
                    ctx.getSource().sendFailure(Component.literal("Requires a player"));
                    return 0;
                })
                .then(Commands.argument("player", EntityArgument.player())
                        .executes(ctx -> {
                            ServerPlayer target = EntityArgument.getPlayer(ctx, "player");
                            Set<String> stages = StageManager.getStages(target);
                            ctx.getSource().sendSuccess(() ->
                                    Component.literal("§7Stage di §f"
                                            + target.getName().getString()
                                            + "§7: "
                                            + (stages.isEmpty() ? "(none)" : String.join(", ", stages))),
                                    false);
                            return 1;
                        })));

        // ── /restage list ────────────────────────────────────────────────
        root.then(Commands.literal("list")
                .requires(src -> src.hasPermission(2))
                .executes(ctx -> {
                    // The overworld serves as the fixed home of the stage saved data, whichever
                    // dimension the caller is in.
                    ServerLevel overworld = ctx.getSource().getServer().overworld();
                    Map<String, Set<String>> all =
                            StageSavedData.get(overworld).getAllPlayerStages();
                    if (all.isEmpty()) {
                        ctx.getSource().sendSuccess(() ->
                                Component.literal("§7No players with stages."), false);
                    } else {
                        // Prints one chat line per map entry, showing the raw key rather than a
                        // resolved player name, so servers with many entries produce many lines.
                        all.forEach((uuid, stages) ->
                                ctx.getSource().sendSuccess(() ->
                                        Component.literal("§f" + uuid + "§7: "
                                                + String.join(", ", stages)), false));
                    }
                    return 1;
                }));

        // ── /restage rules ───────────────────────────────────────────────
        root.then(Commands.literal("rules")
                .requires(src -> src.hasPermission(2))
                .executes(ctx -> {
                    List<StageRule> rules = StageManager.getRecipeRules();
                    List<DimensionStageRule> dims = StageManager.getDimensionRules();
                    if (rules.isEmpty() && dims.isEmpty()) {
                        ctx.getSource().sendSuccess(() ->
                                Component.literal("§7[Stages] No rules loaded."), false);
                        return 1;
                    }
                    // The header gives both counts; for example, three recipe rules and one
                    // dimension rule print "3 recipe rule(s), 1 dimension rule(s):".
                    ctx.getSource().sendSuccess(() ->
                            Component.literal("§e[Stages] §f" + rules.size()
                                    + " recipe rule(s), " + dims.size()
                                    + " dimension rule(s):"), false);
                    // Recipe rules are printed as their stage followed by the rule's toString(),
                    // while dimension rules show the stage and just the dimension id.
                    for (StageRule rule : rules)
                        ctx.getSource().sendSuccess(() ->
                                Component.literal("§7  recipe: §e" + rule.stage()
                                        + " §7→ " + rule), false);
                    for (DimensionStageRule rule : dims)
                        ctx.getSource().sendSuccess(() ->
                                Component.literal("§7  dim:    §e" + rule.stage()
                                        + " §7→ " + rule.dimensionId()), false);
                    return 1;
                }));

        // ── /restage gui ─────────────────────────────────────────────────
        // Permesso deciso al runtime: OP livello 2 e ENABLE_GUI=true
        root.then(Commands.literal("gui")
                .requires(src -> src.hasPermission(2)
                        && ReStageConfig.ENABLE_GUI.get())
                .executes(ctx -> {
                    // The GUI requirement reads the config on each permission test rather than
                    // once at registration, and StageRuleStorage.load() runs on every call, so the
                    // screen opens with the rules as currently stored.
                    Entity entity = ctx.getSource().getEntity();
                    if (entity instanceof ServerPlayer player) {
                        PacketDistributor.sendToPlayer(player,
                                new OpenStageConfigPacket(StageRuleStorage.load()));
                        return 1;
                    }
                    ctx.getSource().sendFailure(Component.literal("Requires a player"));
                    return 0;
                }));

        // ── /restage reload ──────────────────────────────────────────────
        root.then(Commands.literal("reload")
                .requires(src -> src.hasPermission(4))
                .executes(ctx -> {
                    // Rules are reloaded before syncing so online players receive the new state;
                    // players who join later are not covered by this loop.
                    StageManager.loadRules();
                    ctx.getSource().getServer().getPlayerList().getPlayers()
                            .forEach(StageManager::syncPlayer);
                    ctx.getSource().sendSuccess(() ->
                            Component.literal("§a[Stages] Rules reloaded."), true);
                    return 1;
                }));

        // Brigadier builds the node from the builder at this call, so anything attached to root
        // afterwards would not be registered.
        dispatcher.register(root);
    }
}
