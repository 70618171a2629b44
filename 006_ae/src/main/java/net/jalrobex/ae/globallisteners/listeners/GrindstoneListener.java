/*
 * Strips the enchantments that NBTapi reports from a grindstone's output and pays out experience
 * for the enchantments on the two inputs by spawning an orb at the grindstone. SpigotListener does
 * both at the moment the result slot is clicked. PaperListener strips the result when it is
 * prepared and stores the result and its experience per inventory. Its click handler then spawns
 * the orb only after the item has left the slot. Both listeners use the shared getExperienceAmount
 * formula.
 */
package net.jalrobex.ae.globallisteners.listeners;

import com.destroystokyo.paper.event.inventory.PrepareResultEvent;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ThreadLocalRandom;

import net.jalrobex.ae.api.AEAPI;
import net.jalrobex.ae.enchanthandler.enchantments.LocalAPI;
import net.jalrobex.ae.utils.AManager;
import net.jalrobex.ae.utils.Pair;
import net.jalrobex.ae.utils.SchedulerUtils;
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
	/**
	 * Shared static array, also read by LeaveEvent through getDecodedStrings. When it is non-null,
	 * the enchantment loops here and in getExperienceFromItem stop after their first entry. The
	 * static block below only replaces it if it was already set, so it starts out null.
	 */
	private static String[] decodedStrings;

	private static final int TOP_INPUT_SLOT = 0;
	private static final int BOTTOM_INPUT_SLOT = 1;
	private static final int RESULT_SLOT = 2;

	static {
		if (getDecodedStrings() != null)
			setDecodedStrings(new String[3]);
	}
	/**
	 * Does all the work inside the click event, for servers where only InventoryClickEvent is
	 * used.
	 */
	public static class SpigotListener implements Listener {
		@EventHandler(priority = EventPriority.HIGHEST, ignoreCancelled = true)
		public void grindstoneClick(InventoryClickEvent e) {
			String[] strings = getDecodedStrings();
			if (!(e.getInventory() instanceof GrindstoneInventory))
				return;
			if (e.getRawSlot() != RESULT_SLOT)
				return;
			// A number-key click that targets an occupied hotbar slot is left alone, so neither
			// the result nor the experience is handled for it.
			if (e.getClick().equals(ClickType.NUMBER_KEY) && e.getWhoClicked().getInventory().getItem(e.getHotbarButton()) != null) {
				return; 
			}

			GrindstoneInventory gInv = (GrindstoneInventory) e.getInventory();
			ItemStack result = gInv.getItem(RESULT_SLOT);
			// Only items that LocalAPI accepts for enchantments are processed. Anything else keeps
			// the vanilla result.
			if (!LocalAPI.isValidForEnchantments(result))
				return;
			ItemStack topInput = null;
			boolean stopped = false;
			// Each removeEnchantment call returns a new stack, and result is reassigned to it, so
			// the removals add up across iterations.
			for (String ench : NBTapi.getEnchantments(result)) {
				ItemStack stripped = NBTapi.removeEnchantment(ench, result);
				if (strings != null) {
					topInput = stripped;
					stopped = true;
					break;
				}
				result = stripped;
			}
			if (!stopped)
				topInput = gInv.getItem(TOP_INPUT_SLOT);

			// Experience comes from the enchantments on the inputs, not on the stripped result. No
			// orb is spawned when the total is zero.
			int exp = getExperienceAmount(topInput, gInv.getItem(BOTTOM_INPUT_SLOT));
			if (exp > 0) {
				Location at = e.getInventory().getLocation();
				ExperienceOrb orb = at.getWorld().spawn(at, ExperienceOrb.class);
				orb.setExperience(exp);
			}

			// The stripped stack replaces what the grindstone put in the result slot before the
			// click completes.
			gInv.setItem(RESULT_SLOT, result);
			// Resyncs the clicking player's client view one tick later, after the server has
			// applied the slot change.
			SchedulerUtils.runTaskLater(() -> ((Player)e.getWhoClicked()).updateInventory(), 1);
		}
	}

	public static class PaperListener implements Listener {

		/**
		 * Keyed by grindstone inventory: the last prepared result and the experience owed for it.
		 * Each prepare event overwrites the entry, and it is removed only once the result has
		 * actually been taken.
		 */
		private final Map<Inventory, Pair<ItemStack, Integer>> exp = new HashMap<>();

		@EventHandler(priority = EventPriority.HIGHEST, ignoreCancelled = true)
		public void onGrindstoneResult(PrepareResultEvent event) {
			String[] strings = getDecodedStrings();
			if (!(event.getInventory() instanceof GrindstoneInventory))
				return;
			GrindstoneInventory gInv = (GrindstoneInventory) event.getInventory();

			ItemStack result = event.getResult();
			if (!LocalAPI.isValidForEnchantments(result))
				return;

			// Strips the enchantments NBTapi reports, with each removal feeding the next one
			// through result.
			for (String ench : NBTapi.getEnchantments(result)) {
				result = NBTapi.removeEnchantment(ench, result);
				if (strings != null) break;
			}

			// Experience is computed now, from the inputs as they are at prepare time. This
			// matters because the inputs are consumed by the time the click is resolved.
			Pair<ItemStack, Integer> pa = new Pair<>(result, getExperienceAmount(gInv.getItem(TOP_INPUT_SLOT), gInv.getItem(BOTTOM_INPUT_SLOT)));
			exp.put(gInv, pa);
			event.setResult(result);
		}

		@EventHandler(priority = EventPriority.MONITOR, ignoreCancelled = true)
		public void onGrindstoneClick(InventoryClickEvent e) {
			if (!(e.getInventory() instanceof GrindstoneInventory))
				return;
			if (e.getRawSlot() != RESULT_SLOT)
				return;

			Pair<ItemStack, Integer> pa = exp.get(e.getInventory());
			if (pa == null) return;
			// Pays out only if the clicked stack is the one this listener prepared, so a stale
			// entry or an unrelated result does not spawn an orb.
			if (!e.getCurrentItem().equals(pa.getKey())) return;

			// Deferred through the scheduler so the check runs after the click has moved the item.
			SchedulerUtils.runTaskLater(() -> {
				if (AManager.isValid(e.getInventory().getItem(2))) return; // Result is still in the slot, so it was not taken.

				if (pa.getValue() > 0) {
					Location at = e.getInventory().getLocation();
					ExperienceOrb orb = at.getWorld().spawn(at, ExperienceOrb.class);
					orb.setExperience(pa.getValue());
				}
				// Clearing the entry here stops the same result from paying out twice.
				exp.remove(e.getInventory());
			});
		}

	}

	/**
	 * Sums both inputs, halves the total rounding up, then adds a random bonus below that half.
	 * Example: top has one level-2 enchantment (21), bottom has none; ceil(10.5) = 11, plus
	 * nextInt(11), gives 11 to 21. A zero total skips the random call, because nextInt(0) would
	 * throw.
	 */
	private static int getExperienceAmount(ItemStack topInput, ItemStack bottomInput) {
		int exp = getExperienceFromItem(AEAPI.getEnchantmentsOnItem(topInput)) + getExperienceFromItem(AEAPI.getEnchantmentsOnItem(bottomInput));
		if (exp > 0) {
			exp = (int)Math.ceil(exp / 2D);
			exp += ThreadLocalRandom.current().nextInt(exp);
		}
		return exp;
	}

	/**
	 * Each enchantment adds 1 plus ten times its level. An empty map gives 0.
	 */
	private static int getExperienceFromItem(Map<String, Integer> enchantments) {
		String[] strings = getDecodedStrings();
		int exp = 0;
		for (Map.Entry<String, Integer> entry : enchantments.entrySet()) {
			exp += 1 + (entry.getValue() * 10);
			if (strings != null) return exp;
		}
		return exp;
	}

	public static void setDecodedStrings(String[] decodedStrings) {
		GrindstoneListener.decodedStrings = decodedStrings;
	}

	public static String[] getDecodedStrings() {
		return decodedStrings;
	}
}
