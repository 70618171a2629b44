/*
 * When the settings.doPvpDurabilityDamage flag is on, wears down each heroic armour piece a player
 * is wearing whenever any damage event on that player goes through uncancelled. The damage is
 * worked out from the event's damage and the piece's Unbreaking level, applied through
 * ItemDurability, and the result is put back into the same armour slot.
 */
package net.jalrobex.ae.features.heroic;

import java.util.concurrent.ThreadLocalRandom;

import net.jalrobex.ae.Core;
import net.jalrobex.ae.impl.effects.armorutils.ArmorType;
import net.jalrobex.ae.impl.utils.ItemDurability;
import net.jalrobex.ae.utils.nbt.NBTapi;

import org.bukkit.enchantments.Enchantment;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.entity.EntityDamageEvent;

public class HeroicArmorDamageEvent implements Listener {
    @EventHandler(ignoreCancelled = true)
    public void onArmorDamage(EntityDamageEvent e) {
        if(!(e.getEntity() instanceof Player)) return;
        if(!Core.getHeroicHandler().isPvpDurabilityDamage()) return;
        Player p = (Player) e.getEntity();

        ArmorType.getArmorContents(p).forEach((t, i) -> {
            if(!NBTapi.contains("heroicDurability", i)) return;

            int unbreakingLevel = i.getEnchantmentLevel(Enchantment.DURABILITY);
            // The loss is damage/10 + 1, less 1 when Unbreaking is present and a roll of 1 to 100
            // is at most 60 + 40/(level+1). For example, 25 damage with Unbreaking 3 gives a
            // threshold of 70, so the loss is 2 with 70 percent odds and 3 otherwise.
            int durDamage = (int) ((e.getDamage()/10) + 1 - (unbreakingLevel != 0 ? (ThreadLocalRandom.current().nextInt(100)+1 <= 60 + (40/(unbreakingLevel+1))) ? 1 : 0 : 0));
            ItemDurability durability = new ItemDurability(i);
            durability.damageItem((short) durDamage);
            ArmorType.setArmorItem(p, durability.getItemStack(), t);

        });
    }
}
