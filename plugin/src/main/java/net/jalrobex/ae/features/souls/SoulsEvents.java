/*
 * Charges souls when abilities activate and awards souls on kills. Before an ability with a
 * positive soul cost runs, the item it rolled from is checked. A SoulUseEvent is fired so that
 * other plugins can react. On success the count is deducted and the item is written back to its
 * slot; otherwise the ability is cancelled. On an entity death, the killer's held soul-enabled
 * item gains the configured souls per kill.
 */
package net.jalrobex.ae.features.souls;

import net.jalrobex.ae.Values;
import net.jalrobex.ae.api.SoulUseEvent;
import net.jalrobex.ae.impl.effects.api.AbilityPreactivateEvent;
import net.jalrobex.ae.impl.effects.effects.abilities.AdvancedAbility;
import net.jalrobex.ae.impl.effects.effects.actions.utils.ItemInHand;
import net.jalrobex.ae.impl.effects.effects.actions.utils.RollItemType;
import net.jalrobex.ae.utils.nbt.NBTapi;

import org.bukkit.Bukkit;
import org.bukkit.entity.LivingEntity;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.entity.EntityDeathEvent;
import org.bukkit.inventory.ItemStack;

public class SoulsEvents implements Listener {

    @EventHandler
    public void onAbilityActivate(AbilityPreactivateEvent e) {
        AdvancedAbility ability = e.getEffect();

        // A zero cost skips everything. A negative cost passes this check but skips the charging
        // block below.
        if (ability.getSouls() == 0) return;

        LivingEntity event = e.getActionExecution().getBuilder().getMain();

        ItemStack mainHandItem = e.getActionExecution().getBuilder().getItem();
        RollItemType itemType = e.getActionExecution().getBuilder().getItemType();

        // Entities with the bypass permission use abilities without paying souls.
        if (event.hasPermission("ae.bypass.souls")) return;

        int requiredSouls = ability.getSouls();


        if (requiredSouls > 0) {
            int soulsOnItem = SoulsAPI.getSoulsOnItem(mainHandItem);


            // For example, 5 stored and a cost of 3 leave 2, which is enough.
            boolean hasSouls = (soulsOnItem - requiredSouls) >= 0;


            SoulUseEvent soulUseEvent = new SoulUseEvent(mainHandItem, event, requiredSouls, soulsOnItem >= requiredSouls);
            // The event starts out cancelled when souls are short, and listeners may change that
            // before it is read back.
            soulUseEvent.setCancelled(!hasSouls);

            Bukkit.getPluginManager().callEvent(soulUseEvent);

            // Short souls cancel the ability whatever listeners decided.
            if (!hasSouls || soulUseEvent.isCancelled()) {
                e.setCancelled(true);
            }

            // Souls are deducted only when the event ends up uncancelled and the item's slot is
            // known.
            if (!soulUseEvent.isCancelled() && itemType != null) {
                mainHandItem = SoulsAPI.useSouls(mainHandItem, requiredSouls);
                // The updated item goes back to the slot it was rolled from. Other slot types are
                // not written back.
                switch (itemType) {
                    case HAND -> new ItemInHand(event).set(mainHandItem);
                    case BOOTS -> event.getEquipment().setBoots(mainHandItem);
                    case HELMET -> event.getEquipment().setHelmet(mainHandItem);
                    case LEGGINGS -> event.getEquipment().setLeggings(mainHandItem);
                    case CHESTPLATE -> event.getEquipment().setChestplate(mainHandItem);
                    default -> {
                    }
                }

            } else if (!soulUseEvent.isCustom()) {
                e.setCancelled(true);
            }
        }
    }

    @EventHandler
    public void onDeath(EntityDeathEvent e) {
        // Deaths without a killing player are ignored.
        if (e.getEntity().getKiller() == null) return;
        Player p = e.getEntity().getKiller();
        ItemStack itemStack = new ItemInHand(p).get();

        if (!SoulsAPI.isSoulsEnabled()) return;

        // Only items carrying the marker earn souls. Stacks of more than one are returned
        // unchanged by addSouls.
        if (!NBTapi.contains("souls-enabled", itemStack)) return;

        // Player kills and mob kills are switched on separately but award the same amount.
        if (e.getEntity() instanceof Player) {
            if (Values.m_collectSoulsfromPlayers) {
                ItemStack souledItem = SoulsAPI.addSouls(itemStack, Values.m_soulsPerKill);
                p.setItemInHand(souledItem);
            }
        } else {
            if (Values.m_collectSoulsfromMobs) {
                p.setItemInHand(
                        SoulsAPI.addSouls(itemStack, Values.m_soulsPerKill)
                );
            }
        }
    }

}
