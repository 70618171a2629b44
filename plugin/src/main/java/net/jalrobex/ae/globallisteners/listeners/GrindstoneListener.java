/*
 * Strips the enchantments that NBTapi reports from a grindstone's output and drops an experience
 * orb whose size comes from the enchantment levels on both input items. SpigotListener does all of
 * this when the result slot is clicked. PaperListener strips the output when the result is
 * prepared and caches the stripped stack and its experience per inventory. Its click handler then
 * pays out only if the clicked item equals that cached stack. Both listeners share
 * getExperienceAmount, and both spawn the orb one scheduled task later, only once the result slot
 * no longer holds a valid item.
 */
package net.jalrobex.ae.globallisteners.listeners;

import com.destroystokyo.paper.event.inventory.PrepareResultEvent;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.concurrent.ThreadLocalRandom;

import net.jalrobex.ae.api.AEAPI;
import net.jalrobex.ae.enchanthandler.enchantments.LocalAPI;
import net.jalrobex.ae.impl.utils.Pair;
import net.jalrobex.ae.impl.utils.SchedulerUtils;
import net.jalrobex.ae.utils.AManager;
import net.jalrobex.ae.utils.nbt.NBTapi;

import org.bukkit.Location;
import org.bukkit.entity.ExperienceOrb;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.Listener;
import org.bukkit.event.inventory.ClickType;
import org.bukkit.event.inventory.InventoryClickEvent;
import org.bukkit.inventory.GrindstoneInventory;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.ItemStack;

public class GrindstoneListener {

    // Slots
    private static final int TOP_INPUT_SLOT = 0;
    private static final int BOTTOM_INPUT_SLOT = 1;
    private static final int RESULT_SLOT = 2;
    /**
     * Set to a four-slot array of nulls when the class is initialised; setStringTable replaces the
     * whole array.
     */
    private static String[] stringTable;

    static {
        if (getStringTable() == null) {
            setStringTable(new String[4]);
        }
    }

    public static void setStringTable(String[] table) {
        GrindstoneListener.stringTable = table;
    }

    public static String[] getStringTable() {
        return stringTable;
    }

    public static class SpigotListener implements Listener {

        @EventHandler(priority = EventPriority.HIGHEST, ignoreCancelled = true)
        public void grindstoneClick(InventoryClickEvent e) {
            if (!(e.getInventory() instanceof GrindstoneInventory)) return;
            if (e.getRawSlot() != RESULT_SLOT) return;
            // A number-key click is ignored when the chosen hotbar slot already holds an item.
            if (e.getClick().equals(ClickType.NUMBER_KEY)
                    && e.getWhoClicked().getInventory().getItem(e.getHotbarButton()) != null) return;
            GrindstoneInventory inv = (GrindstoneInventory) e.getInventory();
            // init ItemStack with item in result-slot
            ItemStack result = inv.getItem(RESULT_SLOT);
            if (!LocalAPI.isValidForEnchantments(result)) return;

            // get all enchantments on the item
            Iterator<String> iterator = NBTapi.getEnchantments(result).iterator();
            ItemStack top;
            // Each enchantment name is removed from the result in turn, and removeEnchantment
            // returns the stack that is reassigned each time. The top input is read only after the
            // iterator is exhausted.
            while (true) {
                if (!iterator.hasNext()) {
                    top = inv.getItem(TOP_INPUT_SLOT);
                    break;
                }
                result = NBTapi.removeEnchantment(iterator.next(), result);
            }

            // spawn exp
            int amount = getExperienceAmount(top, inv.getItem(BOTTOM_INPUT_SLOT));
            // set item to result-slot
            inv.setItem(RESULT_SLOT, result);
            // After one tick the client view is refreshed, and the orb spawns only if the result
            // slot is now empty or invalid, meaning the output was actually taken.
            SchedulerUtils.runTaskLater(() -> {
                ((Player) e.getWhoClicked()).updateInventory();
                if (amount > 0 && !AManager.isValid(inv.getItem(RESULT_SLOT))) {
                    Location l = e.getInventory().getLocation();
                    ExperienceOrb orb = l.getWorld().spawn(l, ExperienceOrb.class);
                    orb.setExperience(amount);
                }
            }, 1);
        }

    }

    public static class PaperListener implements Listener {

        /**
         * Keyed by grindstone inventory; an entry is removed only after a matching click leaves
         * the result slot empty, so a later prepare overwrites the entry.
         */
        private final Map<Inventory, Pair<ItemStack, Integer>> exp = new HashMap<>();

        @EventHandler(priority = EventPriority.HIGHEST, ignoreCancelled = true)
        public void onGrindstoneResult(PrepareResultEvent e) {
            if (!(e.getInventory() instanceof GrindstoneInventory)) return;
            GrindstoneInventory inv = (GrindstoneInventory) e.getInventory();
            ItemStack result = e.getResult();
            if (!LocalAPI.isValidForEnchantments(result)) return;

            for (String key : NBTapi.getEnchantments(result)) {
                result = NBTapi.removeEnchantment(key, result);
            }

            // Slots 0 and 1 are the top and bottom inputs; the experience is fixed here, when the
            // result is prepared, not at the click.
            Pair<ItemStack, Integer> pair = new Pair<>(result, getExperienceAmount(inv.getItem(0), inv.getItem(1)));
            exp.put(inv, pair);
            e.setResult(result);
        }


        /**
         * MONITOR priority lets this run after other handlers have settled the click.
         */
        @EventHandler(priority = EventPriority.MONITOR, ignoreCancelled = true)
        public void onGrindstoneClick(InventoryClickEvent e) {
            if (!(e.getInventory() instanceof GrindstoneInventory)) return;
            if (e.getRawSlot() != RESULT_SLOT) return;

            Pair<ItemStack, Integer> pair = exp.get(e.getInventory());
            if (pair == null) return;
            // A result that changed after preparing no longer equals the cached stack, so no orb
            // is given for it.
            if (!e.getCurrentItem().equals(pair.getKey())) return;

            SchedulerUtils.runTaskLater(() -> {
                if (AManager.isValid(e.getInventory().getItem(RESULT_SLOT))) return;
                if (pair.getValue() > 0) {
                    Location l = e.getInventory().getLocation();
                    ExperienceOrb orb = l.getWorld().spawn(l, ExperienceOrb.class);
                    orb.setExperience(pair.getValue());
                }
                exp.remove(e.getInventory());
            });
        }

    }


    /**
     * Each input's enchantment points are summed; nothing is paid when that sum is zero.
     */
    private static int getExperienceAmount(ItemStack top, ItemStack bottom) {
        int maxExp = getExperienceFromItem(AEAPI.getEnchantmentsOnItem(top)) +
                getExperienceFromItem(AEAPI.getEnchantmentsOnItem(bottom));
        if (maxExp > 0) {
            int first = (int) Math.ceil(maxExp / 2.0);
            // This gives a value in [ceil(max/2), 2*ceil(max/2) - 1]. For example, one level-3
            // enchantment gives 31: first = ceil(15.5) = 16, second is 0..15, so the total is
            // 16..31. Here first is at least 1, which nextInt requires.
            int second = ThreadLocalRandom.current().nextInt(first);
            return first + second;
        }
        return 0;
    }

    private static int getExperienceFromItem(Map<String, Integer> enchMap) {
        int experience = 0;
        for (Map.Entry<String, Integer> entry : enchMap.entrySet()) {
            int i = entry.getValue();
            // Each enchantment is worth ten points per level plus one, so level 1 gives 11 and
            // level 5 gives 51.
            experience += i * 10 + 1;
        }
        return experience;
    }
}
