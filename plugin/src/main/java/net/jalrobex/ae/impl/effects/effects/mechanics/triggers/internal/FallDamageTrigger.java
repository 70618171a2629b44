package net.jalrobex.ae.impl.effects.effects.mechanics.triggers.internal;

import net.jalrobex.ae.impl.effects.effects.actions.AdvancedTrigger;
import net.jalrobex.ae.impl.effects.effects.actions.utils.GetAllRollItems;
import net.jalrobex.ae.impl.effects.effects.actions.utils.StackItem;

import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.entity.EntityDamageEvent;

/**
 * FALL_DAMAGE: a player takes fall damage; runs the abilities of what the player wears and holds.
 */
public class FallDamageTrigger extends AdvancedTrigger {

    public FallDamageTrigger() {
        super("FALL_DAMAGE");
        setDescription("When the player takes fall damage");
    }

    @EventHandler(priority = EventPriority.HIGHEST, ignoreCancelled = true)
    public void onFall(EntityDamageEvent e) {
        if (e.getCause() != EntityDamageEvent.DamageCause.FALL) return;
        if (!(e.getEntity() instanceof Player player) || player.isDead() || !player.isValid()) return;

        for (StackItem item : GetAllRollItems.getMainItems(player)) {
            executionBuilder()
                    .setAttacker(player)
                    .setVictim(player)
                    .setAttackerMain(false)
                    .setEvent(e)
                    .setStackItem(item)
                    .setItemType(item.getRollItemType())
                    .setItem(item.getItem())
                    .buildAndExecute();
        }
    }
}
