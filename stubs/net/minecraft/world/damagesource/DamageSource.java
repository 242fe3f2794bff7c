// Stand-in for Minecraft's DamageSource: what dealt a blow; only the entity responsible is kept.
package net.minecraft.world.damagesource;

import net.minecraft.world.entity.Entity;

public class DamageSource {
    private final Entity causingEntity;

    /** causingEntity: who is responsible (the player, also for a projectile), or null. */
    public DamageSource(Entity causingEntity) {
        this.causingEntity = causingEntity;
    }

    public Entity getEntity() {
        return causingEntity;
    }
}
