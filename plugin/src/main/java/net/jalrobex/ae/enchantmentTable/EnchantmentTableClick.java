/*
 * Reacts to a finished enchanting-table enchant and, by chance, adds custom enchantments using
 * settings from ETableHandler. For items whose type name contains "BOOK", it rolls the book chance
 * and picks a group for the clicked button. It then picks a random enchant and level from that
 * group and builds a custom book. In a later scheduled task it fires AdvancedEnchantItemEvent and
 * puts the book in table slot 0. For other items it rolls the custom chance, works out the cost
 * tier and writes the vanilla enchants onto the item. It then applies up to the item's free slots
 * of custom enchants, fires the event and shows the item in slot 0.
 */
package net.jalrobex.ae.enchantmentTable;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ThreadLocalRandom;

import net.jalrobex.ae.Core;
import net.jalrobex.ae.api.AEAPI;
import net.jalrobex.ae.api.AdvancedEnchantItemEvent;
import net.jalrobex.ae.enchanthandler.enchantments.AEnchants;
import net.jalrobex.ae.enchanthandler.enchantments.APloppableEnchantment;
import net.jalrobex.ae.enchanthandler.enchantments.AdvancedEnchantment;
import net.jalrobex.ae.enchanthandler.enchantments.AdvancedGroup;
import net.jalrobex.ae.enchanthandler.enchantments.books.BookMaker;
import net.jalrobex.ae.enchanthandler.enchantments.books.RandomChances;
import net.jalrobex.ae.impl.utils.SchedulerUtils;
import net.jalrobex.ae.impl.utils.nbt.utils.MinecraftVersion;
import net.jalrobex.ae.utils.AManager;
import net.jalrobex.ae.utils.nbt.NBTapi;

import org.bukkit.Bukkit;
import org.bukkit.enchantments.Enchantment;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.Listener;
import org.bukkit.event.enchantment.EnchantItemEvent;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;

public class EnchantmentTableClick implements Listener {

    @EventHandler(priority = EventPriority.HIGHEST, ignoreCancelled = true)
    public void onEnchant(final EnchantItemEvent e) {
        if (!ETableHandler.getTableHandler().isEnabled()) return;
        if (e.getItem().getType().name().contains("BOOK")) {
            if (!AManager.doChancesPass(ETableHandler.getTableHandler().getCustomEnchantBookChance())) {
                return;
            }
            // The button index 0 to 2 selects the position-keyed book group list.
            final AdvancedGroup groupForBook = ETableHandler.getTableHandler().getGroupForBook(e.whichButton());
            if (groupForBook == null) return;
            List<AdvancedEnchantment> enchantmentList = AEnchants.getGroupList(groupForBook);
            if (enchantmentList.isEmpty()) return;

            int[] randomChances = RandomChances.generate();
            AdvancedEnchantment advancedEnchantment = enchantmentList.get(ThreadLocalRandom.current().nextInt(enchantmentList.size()));
            // The level is uniform from 1 to getLevels(). The first viewer of the table is cast to
            // Player.
            final APloppableEnchantment ploppableEnchantment = new APloppableEnchantment(randomChances[1], randomChances[0], advancedEnchantment, ThreadLocalRandom.current().nextInt(advancedEnchantment.getLevels()) + 1, (Player) e.getViewers().get(0));
            final ItemStack enchantBookItem = BookMaker.createABook(ploppableEnchantment);

            // The event and the slot update run in a task scheduled after this handler returns,
            // using the book built above.
            SchedulerUtils.runTaskLater(() -> {
                AdvancedEnchantItemEvent advancedEvent = new AdvancedEnchantItemEvent(e.getEnchanter(), enchantBookItem, new HashMap<>(Map.of(ploppableEnchantment.getEnchant(), ploppableEnchantment.getLevel())));
                Bukkit.getPluginManager().callEvent(advancedEvent);
                e.getView().setItem(0, enchantBookItem);
            });
            return;
        }

        // Checking if custom enchantment should be applied.
        int customEnchantChance = ETableHandler.getTableHandler().getCustomEnchantChance();
        // Rolls 1 to 100 and continues only when the roll is at most the chance, so 100 always
        // passes and 0 never does.
        if ((ThreadLocalRandom.current().nextInt(100) + 1) > customEnchantChance) return;

        int expLevelCost = e.getExpLevelCost();
        int level = 0;
        if (MinecraftVersion.isNew()) {
            // parse the offer prices stored by PrepareLevelsListener
            if (!e.getEnchanter().hasMetadata("enchantPriceMap")) return;
            String stringPriceMap = e.getEnchanter().getMetadata("enchantPriceMap").get(0).asString();
            e.getEnchanter().removeMetadata("enchantPriceMap", Core.getInstance());
            String[] priceSplit = stringPriceMap.split(";");

            // get the highest clicked position enchant cost
            for (int i = 0; i < priceSplit.length; i++) {
                if (AManager.parseInt(priceSplit[i]) == expLevelCost) {
                    level = i;
                }
            }
        } else {
            // below 9 -> (1), 9-16 -> (2), above 16 -> (3)
            level = e.getExpLevelCost() > 16 ? 3 : e.getExpLevelCost() < 9 ? 1 : 2;
        }

        ItemStack itemStack = e.getItem();

        // The vanilla enchants are written to the item first so getRandomEnchants, which reads the
        // item's enchantments, checks the new picks against them. Enchants already present are
        // left as they are.
        ItemMeta bukkitItemMeta = itemStack.getItemMeta();
        for (Map.Entry<Enchantment, Integer> entry : e.getEnchantsToAdd().entrySet()) {
            if (bukkitItemMeta.hasEnchant(entry.getKey())) continue;

            bukkitItemMeta.addEnchant(entry.getKey(), entry.getValue(), true);
        }
        itemStack.setItemMeta(bukkitItemMeta);

        // Free slots cap how many of the rolled enchants are actually applied.
        int slots = NBTapi.getFreeSlots(itemStack);
        int numberOfEnchantments = ETableHandler.getTableHandler().getCount(level);
        Set<AdvancedEnchantment> enchantmentSet = ETableHandler.getTableHandler().getRandomEnchants(itemStack, numberOfEnchantments);

        final Map<AdvancedEnchantment, Integer> enchantmentToLevel = new HashMap<>();
        for (AdvancedEnchantment enchant : enchantmentSet) {
            // The set comes from a HashSet, so when slots run out, which enchants get dropped is
            // not ordered.
            if (slots <= 0) break;
            int enchantLevel = randomEnchantLevel(enchant);
            enchantmentToLevel.put(enchant, enchantLevel);
            // applyEnchant returns the item, which replaces the local reference for the next step.
            itemStack = AEAPI.applyEnchant(enchant.getPath(), enchantLevel, itemStack);
            --slots;
        }

        AdvancedEnchantItemEvent advancedEvent = new AdvancedEnchantItemEvent(e.getEnchanter(), itemStack, enchantmentToLevel);
        Bukkit.getPluginManager().callEvent(advancedEvent);

        enchantmentToLevel.clear();

        // Set item to be displayed.
        e.getView().setItem(0, itemStack);
    }

    /**
     * Picks uniformly from the enchant's configured level list, which must not be empty.
     */
    private int randomEnchantLevel(AdvancedEnchantment randomEnchant) {
        List<Integer> enchantLevelList = randomEnchant.getLevelList();
        return enchantLevelList.get(ThreadLocalRandom.current().nextInt(enchantLevelList.size()));
    }
}
