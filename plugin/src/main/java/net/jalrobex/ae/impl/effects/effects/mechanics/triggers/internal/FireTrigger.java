package net.jalrobex.ae.impl.effects.effects.mechanics.triggers.internal;

import java.util.EnumSet;
import java.util.Set;

import net.jalrobex.ae.impl.effects.effects.actions.AdvancedTrigger;
import net.jalrobex.ae.impl.effects.effects.actions.utils.GetAllRollItems;
import net.jalrobex.ae.impl.effects.effects.actions.utils.StackItem;

import org.bukkit.entity.ArmorStand;
import org.bukkit.entity.LivingEntity;
import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.entity.EntityDamageEvent;
import org.bukkit.event.entity.EntityDamageEvent.DamageCause;

/**
 * FIRE: an entity takes damage from fire, burning or lava; runs the abilities of what it wears and holds.
 */
public class FireTrigger extends AdvancedTrigger {
    private static final Set<DamageCause> FIRE_CAUSES = EnumSet.of(DamageCause.FIRE, DamageCause.FIRE_TICK,
            DamageCause.LAVA);

    public FireTrigger() {
        super("FIRE");
        setDescription("When taking damage from fire or lava");
    }

    @EventHandler(priority = EventPriority.HIGHEST, ignoreCancelled = true)
    public void onFire(EntityDamageEvent e) {
        if (!FIRE_CAUSES.contains(e.getCause())) return;
        if (!(e.getEntity() instanceof LivingEntity entity) || entity instanceof ArmorStand) return;
        if (entity.isDead() || !entity.isValid() || entity.getEquipment() == null) return;

        for (StackItem item : GetAllRollItems.getMainItems(entity)) {
            executionBuilder()
                    .setAttacker(entity)
                    .setVictim(entity)
                    .setAttackerMain(false)
                    .setEvent(e)
                    .setStackItem(item)
                    .setItemType(item.getRollItemType())
                    .setItem(item.getItem())
                    .buildAndExecute();
        }
    }
}
