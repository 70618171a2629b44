/*
 * Runs an enchantment's repeating effects on a timer for as long as an entity keeps wearing the
 * same armor piece. handle either starts a new timer task or, when the item broke, cancels the
 * tasks for that slot. Each started task is recorded in a static registry keyed by the entity's
 * UUID and then by armor slot, and stopAll cancels everything in it. On each tick, run re-reads
 * the worn item and the enchantments on it. It then starts a ProcessEnchantment for each effect
 * that matches this task's enchant name and level.
 */
package net.jalrobex.ae.enchanthandler;

import java.util.ArrayList;
import java.util.EnumMap;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import net.jalrobex.ae.Core;
import net.jalrobex.ae.api.AEnchantmentType;
import net.jalrobex.ae.enchanthandler.effectsreader.Effect;
import net.jalrobex.ae.enchanthandler.effectsreader.EnchantsReader;
import net.jalrobex.ae.enchanthandler.enchantments.AEnchants;
import net.jalrobex.ae.enchanthandler.enchanttypes.utils.RollItemType;
import net.jalrobex.ae.utils.ArmorEquipEvent;
import net.jalrobex.ae.utils.ArmorType;
import net.jalrobex.ae.utils.nbt.NBTapi;

import org.bukkit.entity.LivingEntity;
import org.bukkit.event.Event;
import org.bukkit.inventory.ItemStack;
import org.bukkit.scheduler.BukkitRunnable;

public class RepeatingEffect extends BukkitRunnable {

    private static final AEnchantmentType aeType = AEnchantmentType.REPEATING;

    private final ItemStack item;
    private final ArmorType armorType;
    private final RollItemType rollItemType;
    private final String enchant;
    private final int level;
    private final LivingEntity entity;
    private final Event event;

    public RepeatingEffect(LivingEntity entity,
                           Event event,
                           ItemStack itemStack,
                           ArmorType armorType,
                           String enchant,
                           int level) {
        this.entity = entity;
        this.event = event;
        this.item = itemStack;
        // A null armor type falls back to HELMET, so rollItemType and the slot lookup in run
        // always have a value to work with.
        this.armorType = armorType == null ? ArmorType.HELMET : armorType;
        this.enchant = enchant;
        this.level = level;

        this.rollItemType = this.armorType.getRollItemType();
    }

    @Override
    public void run() {
        ItemStack item;

        // The item is fetched again from the live equipment on every tick instead of using the
        // stored one, so the checks below see what is worn right now; any armor type other than
        // the four slots stops the task.
        switch (armorType) {
            case HELMET:
                item = entity.getEquipment().getHelmet();
                break;
            case CHESTPLATE:
                item = entity.getEquipment().getChestplate();
                break;
            case LEGGINGS:
                item = entity.getEquipment().getLeggings();
                break;
            case BOOTS:
                item = entity.getEquipment().getBoots();
                break;
            default:
                cancel();
                return;
        }

        // If the worn piece's enchantment map no longer equals the stored item's map (for example,
        // a different piece was put on), the timer is stopped; it stays in the registry until a
        // break or stopAll.
        if (!isSimilar(item)) {
            cancel();
            return;
        }

        if (!NBTapi.hasEnchantment(enchant, item)) {
            cancel();
            return;
        }


        LivingEntity player = entity;
        if (player == null || player.isDead()) {
            cancel();
            return;
        }


        // The reader is built from the currently worn item, so the effects reflect its present
        // enchantments.
        EnchantsReader reader = new EnchantsReader(item, event, aeType, player, null, rollItemType, player);

        for (Effect effect : reader.get()) {
            // The item can carry several enchants, so only effects whose name matches (ignoring
            // case) and whose level equals this task's level are run.
            if (!effect.enchant.equalsIgnoreCase(enchant) || effect.level != level) continue;
            ProcessEnchantment ench = new ProcessEnchantment(aeType, event, effect, reader.getAllEffects(), item, rollItemType, player, false);
            ench.init();
        }
    }


    public static void handle(LivingEntity target,
                              ArmorEquipEvent event,
                              ItemStack item,
                              ArmorType armorType,
                              String enchant,
                              int level,
                              boolean didItemBreak) {

        UUID playerUUID = target.getUniqueId();

        // On a break, only the tasks in this slot's list are cancelled; after that the player's
        // whole slot map is cleared and their UUID entry is removed.
        if (didItemBreak) {
            // Cancel all effects attached to this armor piece
            if (!activeRepeatingEffects.containsKey(playerUUID)) return;
            EnumMap<ArmorType, List<RepeatingEffect>> map = activeRepeatingEffects.get(playerUUID);

            if (!map.containsKey(armorType)) return;

            for (RepeatingEffect effect : map.get(armorType)) {
                effect.cancel();
            }

            map.clear();
            activeRepeatingEffects.remove(playerUUID);

            return;
        }

        // The repeating time is multiplied by 20 ticks per second and used as both the delay and
        // the period; for example, a time of 3 gives a first run after 60 ticks and then every 60
        // ticks.
        int time = AEnchants.matchEnchant(enchant).getRepeatingTime();

        RepeatingEffect repeatingEffect = new RepeatingEffect(target, event, item, armorType, enchant, level);
        repeatingEffect.runTaskTimer(Core.getInstance(), time * 20L, time * 20L);

        // Get-or-create: the existing per-player map and slot list are reused when present, so
        // several enchants on one slot build up in one list.
        EnumMap<ArmorType, List<RepeatingEffect>> map = (activeRepeatingEffects.containsKey(playerUUID) ? activeRepeatingEffects.get(playerUUID) : new EnumMap<>(ArmorType.class));
        List<RepeatingEffect> list = map.containsKey(armorType) ? map.get(armorType) : new ArrayList<>();

        list.add(repeatingEffect);

        map.put(armorType, list);
        activeRepeatingEffects.put(playerUUID, map);
    }

    /**
     * Not synchronized; it is only touched from handle and stopAll.
     */
    private static final Map<UUID, EnumMap<ArmorType, List<RepeatingEffect>>> activeRepeatingEffects = new HashMap<>();

    public static void stopAll() {
        activeRepeatingEffects.forEach((playerUUID, playerMap) -> {
            playerMap.forEach((armorType, list) -> {
                list.forEach(BukkitRunnable::cancel);
            });
            playerMap.clear();
        });
        activeRepeatingEffects.clear();
    }

    /**
     * Returns false for null, or when reading the new item's enchantment map throws; otherwise it
     * compares the stored item's map with the new one by equals.
     */
    public boolean isSimilar(ItemStack newItem) {
        if (newItem == null) return false;
        try {
            NBTapi.getEnchantmentsMap(newItem);
        } catch (Exception  e) {
            return false;
        }

        return NBTapi.getEnchantmentsMap(item).equals(NBTapi.getEnchantmentsMap(newItem));
    }
}
