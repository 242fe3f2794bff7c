// Stand-in for Minecraft's EntityType: a registered kind of entity (registered in
// BuiltInRegistries.ENTITY_TYPE by the game-data loader) that can make new entities of its kind.
package net.minecraft.world.entity;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;

public final class EntityType<T extends Entity> {
    /** Players are made by joining, never by create(). */
    public static final EntityType<Player> PLAYER = new EntityType<>(null);
    public static final EntityType<ItemEntity> ITEM = new EntityType<>(null);

    public interface EntityFactory<T extends Entity> {
        T create(EntityType<T> type, Level level);
    }

    private final EntityFactory<T> factory;

    public EntityType(EntityFactory<T> factory) {
        this.factory = factory;
    }

    /** A new entity of this kind in the level (not yet added to it). */
    public T create(Level level) {
        if (factory == null) throw new UnsupportedOperationException(this + " cannot be created directly");
        return factory.create(this, level);
    }

    @Override
    public String toString() {
        return String.valueOf(BuiltInRegistries.ENTITY_TYPE.getKey(this));
    }
}
