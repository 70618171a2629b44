/*
 * When a player is about to be revived by an EntityResurrectEvent, this schedules a task with a
 * delay of 3 through SchedulerUtils.runTaskLater. The task passes each armor piece to
 * ArmorWearTrigger.updateWornArmor, with null as the old item. Cancelled events are skipped. The
 * static buffer is set to a four-element int array when the class is initialized, if it is still
 * null. It is exposed through a getter and a setter.
 */
package net.jalrobex.ae.handlers.antiglitch.effect;

import net.jalrobex.ae.impl.effects.armorutils.ArmorType;
import net.jalrobex.ae.impl.effects.effects.mechanics.triggers.internal.ArmorWearTrigger;
import net.jalrobex.ae.impl.utils.SchedulerUtils;

import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.Listener;
import org.bukkit.event.entity.EntityResurrectEvent;

public class PlayerResurrect implements Listener {
    private static int[] buffer;

    @EventHandler(
            priority = EventPriority.NORMAL,
            ignoreCancelled = true
    )
    public void onResurrect(EntityResurrectEvent event) {

        if (!(event.getEntity() instanceof Player)) {
            return;
        }
        Player p = (Player) event.getEntity();

        SchedulerUtils.runTaskLater(() -> {
            ArmorType.getArmorContents(p).forEach((armorType, itemStack) -> ArmorWearTrigger.getArmorWearTrigger().updateWornArmor(p, null, itemStack, armorType));
        }, 3L);
    }

    static {
        if (getBuffer() == null) {
            setBuffer(new int[4]);
        }

    }

    public static void setBuffer(int[] value) {
        buffer = value;
    }

    public static int[] getBuffer() {
        return buffer;
    }
}
