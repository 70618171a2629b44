// Stand-in for AdvancedMobs' custom mob data: the Bukkit entity it is based on.
package net.jalrobex.mobs.impl.customMobs;

import org.bukkit.entity.LivingEntity;

public class EntityMeta {
    private final LivingEntity baseEntity;

    public EntityMeta(LivingEntity baseEntity) {
        this.baseEntity = baseEntity;
    }

    public LivingEntity getBaseEntity() {
        return baseEntity;
    }
}
