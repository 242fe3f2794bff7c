// Stand-in for Minecraft's PlayerList: the players joined to the server.
package net.minecraft.server.players;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.UUID;

import net.minecraft.server.level.ServerPlayer;

public class PlayerList {
    private final List<ServerPlayer> players = new ArrayList<>();

    public List<ServerPlayer> getPlayers() {
        return Collections.unmodifiableList(players);
    }

    public ServerPlayer getPlayer(UUID uuid) {
        for (ServerPlayer player : players) {
            if (player.getUUID().equals(uuid)) return player;
        }
        return null;
    }

    public ServerPlayer getPlayerByName(String name) {
        for (ServerPlayer player : players) {
            if (player.getName().getString().equalsIgnoreCase(name)) return player;
        }
        return null;
    }

    /** Joins the player: into the list and into its level. */
    public void placeNewPlayer(ServerPlayer player) {
        if (getPlayer(player.getUUID()) != null)
            throw new IllegalStateException(player.getName().getString() + " is already online");
        players.add(player);
        player.level().addFreshEntity(player);
    }

    /** The player leaves: its advancements are saved and it leaves its level. */
    public void remove(ServerPlayer player) {
        player.getAdvancements().save();
        player.level().removeEntity(player);
        players.remove(player);
    }

    public void saveAll() {
        for (ServerPlayer player : players) player.getAdvancements().save();
    }
}
