// Stand-in for Minecraft's ServerPlayer: a joined player on the server, with its connection, permission
// level and advancements; messages to it are shown through GameOutput.
package net.minecraft.server.level;

import java.nio.charset.StandardCharsets;
import java.util.UUID;

import launcher.GameOutput;
import net.minecraft.network.chat.Component;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.PlayerAdvancements;
import net.minecraft.server.network.ServerGamePacketListenerImpl;
import net.minecraft.world.entity.player.Player;

public class ServerPlayer extends Player {
    public final MinecraftServer server;
    public final ServerGamePacketListenerImpl connection;
    private int permissionLevel;
    private final PlayerAdvancements advancements;

    /** A player named name (offline-mode UUID from the name) in the level, with an op level of 0-4. */
    public ServerPlayer(MinecraftServer server, ServerLevel level, String name, int permissionLevel) {
        super(level, UUID.nameUUIDFromBytes(("OfflinePlayer:" + name).getBytes(StandardCharsets.UTF_8)), name);
        this.server = server;
        this.permissionLevel = permissionLevel;
        this.connection = new ServerGamePacketListenerImpl(this);
        this.advancements = new PlayerAdvancements(server.getAdvancements(),
                server.getWorldPath().resolve("advancements").resolve(getUUID() + ".json"));
    }

    @Override
    public MinecraftServer getServer() {
        return server;
    }

    public PlayerAdvancements getAdvancements() {
        return advancements;
    }

    /** What /op does: the player's operator level, 0-4. */
    public void setPermissionLevel(int level) {
        permissionLevel = level;
    }

    public boolean hasPermissions(int level) {
        return permissionLevel >= level;
    }

    public void sendSystemMessage(Component message) {
        GameOutput.show(getName().getString(), "chat", message.getString());
    }

    /** Moves the player into the level (another dimension or the same one) at the position. */
    public void teleportTo(ServerLevel target, double x, double y, double z) {
        if (target != level()) {
            level().removeEntity(this);
            target.addFreshEntity(this);
        }
        setPos(x, y, z);
    }
}
