package net.jalrobex.ae.impl.effects.effects.effects.utils;

import java.util.Iterator;

import net.jalrobex.ae.impl.effects.effects.EffectsHandler;
import net.jalrobex.ae.utils.AManager;

import org.bukkit.Bukkit;
import org.bukkit.Material;
import org.bukkit.entity.LivingEntity;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.HandlerList;
import org.bukkit.event.Listener;
import org.bukkit.event.entity.EntityDeathEvent;
import org.bukkit.event.entity.PlayerDeathEvent;
import org.bukkit.inventory.ItemStack;

/**
 * Watches an entity wearing a PUMPKIN effect's pumpkin for the effect's ticks: if it dies meanwhile, the pumpkin is
 * not dropped but the helmet it replaced is, and {@link #playerDied} tells the effect not to swap the helmet back.
 * It registers itself and goes away after the ticks.
 */
public class PumpkinDeathListener implements Listener {
    private final ItemStack oldHelmet;
    private final Material type;
    private final LivingEntity entity;
    public boolean playerDied;

    public PumpkinDeathListener(ItemStack oldHelmet, Material type, int ticks, LivingEntity entity) {
        this.oldHelmet = oldHelmet;
        this.type = type;
        this.entity = entity;
        Bukkit.getPluginManager().registerEvents(this, EffectsHandler.getInstance());
        // one tick after the effect reads playerDied
        Bukkit.getScheduler().runTaskLater(EffectsHandler.getInstance(), () -> HandlerList.unregisterAll(this),
                Math.max(0, ticks) + 1L);
    }

    @EventHandler(priority = EventPriority.HIGH)
    public void onDeath(EntityDeathEvent event) {
        if (playerDied || !event.getEntity().getUniqueId().equals(entity.getUniqueId())) return;
        playerDied = true;
        if (event instanceof PlayerDeathEvent death && death.getKeepInventory()) {
            // the inventory stays: put the old helmet back in place of the pumpkin
            ((Player) event.getEntity()).getInventory().setHelmet(oldHelmet);
            return;
        }
        Iterator<ItemStack> drops = event.getDrops().iterator();
        while (drops.hasNext()) {
            ItemStack drop = drops.next();
            if (drop != null && drop.getType() == type) {
                drops.remove();
                break;
            }
        }
        if (entity instanceof Player && AManager.isValid(oldHelmet)) event.getDrops().add(oldHelmet);
    }
}
