// Stand-in for AdvancedMobs' custom mob: a living entity with its custom data.
package net.jalrobex.mobs.impl.customMobs;

public class CustomEntity {
    private final EntityMeta entityMeta;

    public CustomEntity(EntityMeta entityMeta) {
        this.entityMeta = entityMeta;
    }

    public EntityMeta getEntityMeta() {
        return entityMeta;
    }
}
