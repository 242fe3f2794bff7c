// Stand-in for Minecraft's CommandSourceStack: who runs a command (a player or the server console),
// with its permission level, and where its feedback goes.
package net.minecraft.commands;

import launcher.GameOutput;

import java.util.function.Supplier;

import net.minecraft.network.chat.Component;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class CommandSourceStack {
    private static final Logger LOGGER = LoggerFactory.getLogger(MinecraftServer.class);

    private final MinecraftServer server;
    private final Entity entity;
    private final String textName;
    private final int permissionLevel;

    public CommandSourceStack(MinecraftServer server, Entity entity, String textName, int permissionLevel) {
        this.server = server;
        this.entity = entity;
        this.textName = textName;
        this.permissionLevel = permissionLevel;
    }

    /** A player's source, with the player's current operator level (0 to 4). */
    public static CommandSourceStack forPlayer(ServerPlayer player) {
        int level = 4;
        while (level > 0 && !player.hasPermissions(level))
            level--;
        return new CommandSourceStack(player.getServer(), player, player.getName().getString(), level);
    }

    /** The server console: named "Server", permission level 4, no entity. */
    public static CommandSourceStack forConsole(MinecraftServer server) {
        return new CommandSourceStack(server, null, "Server", 4);
    }

    public boolean hasPermission(int level) {
        return permissionLevel >= level;
    }

    /** The entity running the command; null for the console. */
    public Entity getEntity() {
        return entity;
    }

    public MinecraftServer getServer() {
        return server;
    }

    /**
     * Shows the message to the source. With broadcastToOps, other online operators (level 2) see
     * it as "[name: text]", and so does the server log when a player ran the command.
     */
    public void sendSuccess(Supplier<Component> message, boolean broadcastToOps) {
        String text = message.get().getString();
        GameOutput.show(textName, "feedback", text);
        if (!broadcastToOps)
            return;
        String line = "[" + textName + ": " + text + "]";
        for (ServerPlayer player : server.getPlayerList().getPlayers())
            if (player != entity && player.hasPermissions(2))
                GameOutput.show(player.getName().getString(), "feedback", line);
        if (entity != null)
            LOGGER.info(line);
    }

    public void sendFailure(Component message) {
        GameOutput.show(textName, "failure", message.getString());
    }
}
