/*
 * Shows a nine-slot confirmation screen before an enchanter purchase and handles clicks on it.
 * openConfirmation stores the pending purchase and the built inventory per player UUID, then opens
 * the inventory. onClick cancels every click in that inventory: a click right of the centre
 * returns to the enchanter, and any other click consumes the stored purchase and pays through
 * PaymentHandler. onClose drops the player's inventory entry. Item names, materials and messages
 * come from the ENCHANTER config, using keys held in the strings table, which is built once in the
 * static initializer.
 */
package net.jalrobex.ae.features.enchanter;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;

import net.jalrobex.ae.impl.effects.effects.effects.AdvancedEffect;
import net.jalrobex.ae.impl.utils.configs.YamlFile;
import net.jalrobex.ae.impl.utils.items.ItemBuilder;
import net.jalrobex.ae.utils.AManager;
import net.jalrobex.ae.utils.lang.Lang;

import org.apache.commons.lang.StringUtils;
import org.bukkit.Bukkit;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.inventory.InventoryClickEvent;
import org.bukkit.event.inventory.InventoryCloseEvent;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.ItemStack;

public class ConfirmInventory implements Listener {

	/**
	 * Pending purchase per player, removed when a confirming click consumes it, so one
	 * confirmation pays at most once.
	 */
	private static final Map<UUID, ConfirmationInfo> confirmationInfoMap = new HashMap<>();
	/**
	 * Inventory shown to each player, used to tell this screen apart from other top inventories.
	 */
	private static final Map<UUID, Inventory> inventoryMap = new HashMap<>();

	public static void openConfirmation(Player player, ItemStack itemToEnchant, int slot, int price, String enchantment) {
		confirmationInfoMap.put(player.getUniqueId(),
				new ConfirmationInfo(player.getUniqueId(), itemToEnchant, slot, price, enchantment));

		Inventory inventory = Bukkit.createInventory(null, 9, YamlFile.ENCHANTER.getString(strings[16], strings[17]));

		boolean flowFlag = RightClickBook.checkFlowState();

		final ItemStack info = new ItemBuilder(AManager.matchMaterial(YamlFile.ENCHANTER.getString(strings[1], strings[0]), 1,
				(byte) YamlFile.ENCHANTER.getInt(strings[15], 5)))
				.setName(YamlFile.ENCHANTER.getString(strings[13], strings[4]))
				.setCustomModelData(YamlFile.ENCHANTER.getInt(strings[11]))
				.setLore(AManager.replaceInList(YamlFile.ENCHANTER.getStringList(strings[5],
								Collections.singletonList(strings[12])), strings[3] + AManager.formatNumber(price),
						strings[8] + StringUtils.capitalize(enchantment.toLowerCase(Locale.ROOT)),
						strings[19]))
				.toItemStack();

		final ItemStack background = new ItemBuilder(AManager.matchMaterial(YamlFile.ENCHANTER.getString(strings[9], strings[0]), 1,
				(byte) YamlFile.ENCHANTER.getInt(strings[18], 14)))
				.setCustomModelData(YamlFile.ENCHANTER.getInt(strings[6]))
				.setName(YamlFile.ENCHANTER.getString(strings[2], strings[14]))
				.setLore(YamlFile.ENCHANTER.getStringList(strings[10], new ArrayList<>())).toItemStack();

		// Slots 0-3 hold the info item, slots 5-8 the background item
		int i = 0;
		// With the flag unset, this loop fills slots 0-3, then jumps to 5 so the centre slot 4
		// stays free for the item set below.
		while (true) {
			if (i < 4) {
				inventory.setItem(i, info);
				i++;
				if (flowFlag) {
					break;
				}
				if (!flowFlag) {
					continue;
				}
				AdvancedEffect.setFlowState(new int[2]);
			}
			i = 5;
			break;
		}
		while (i < 9) {
			inventory.setItem(i, background);
			i++;
			if (flowFlag) {
				return;
			}
			if (flowFlag) {
				break;
			}
		}

		// The item being enchanted sits in the centre, between the info and background items.
		inventory.setItem(4, itemToEnchant);

		inventoryMap.put(player.getUniqueId(), inventory);
		player.openInventory(inventory);
	}

	@EventHandler(ignoreCancelled = true)
	public void onClick(InventoryClickEvent e) {
		if(e.getCurrentItem() == null) return;
		if(e.getClickedInventory() == null) return;
		Player player = (Player) e.getWhoClicked();

		if(!inventoryMap.containsKey(player.getUniqueId())) return;
		// Compares against the stored inventory, so an inventory with the same title opened
		// elsewhere is ignored.
		if(!inventoryMap.get(player.getUniqueId()).equals(e.getView().getTopInventory())) return;

		if(!e.getView().getTitle().equalsIgnoreCase(YamlFile.ENCHANTER.getString(strings[16], strings[17]))) return;

		e.setCancelled(true);
		// Slots 5-8 hold the background items, so a click there goes back to the enchanter without
		// buying.
		if (e.getSlot() > 4) {
			Enchanter.openForPlayer(player);
		}else {
			if(confirmationInfoMap.containsKey(player.getUniqueId())) {
				// remove() both fetches and clears the entry, so a second click lands in the else
				// branch instead of paying again.
				PaymentHandler.buyForEnchanter(player, confirmationInfoMap.remove(player.getUniqueId()).getSlot());
			} else {
				Lang.sendMessage(player, strings[7]);
				player.closeInventory();
			}
		}
	}

	@EventHandler
	public void onClose(InventoryCloseEvent event) {
		// Only reacts when the closed inventory is one this class registered; the key is then
		// taken from the closing player.
		if (!inventoryMap.containsValue(event.getInventory())) return;
		UUID uuid = event.getPlayer().getUniqueId();
		inventoryMap.remove(uuid);
	}

	private static char[] toCharArray(String s) {
		char[] chars = s.toCharArray();

		if (chars.length < 2) {
			// A single-character string has its one char XORed with two fixed chars before
			// decoding.
			chars[0] = (char) (chars[0] ^ '(' ^ '\\');
		}

		return chars;
	}

	private static String decodeString(int salt, char[] strChars) {
		// Decipher function
		for (int i = 0, len = strChars.length; i < len; i++) {
			int xorVal = salt;
			// The key for each char is the salt XORed with one of seven constants, chosen by
			// position modulo 7, so the pattern repeats every seven chars.
			switch (i % 7) {
				case 0: {
					xorVal ^= 20;
					break;
				}
				case 1: {
					xorVal ^= 36;
					break;
				}
				case 2: {
					xorVal ^= 77;
					break;
				}
				case 3: {
					xorVal ^= 58;
					break;
				}
				case 4: {
					xorVal ^= 86;
					break;
				}
				case 5: {
					xorVal ^= 24;
					break;
				}
				default:
					xorVal ^= 116;
			}
			strChars[i] = (char) (strChars[i] ^ xorVal);
		}
		// The result is interned, so equal decoded strings share one instance.
		return new String(strChars).intern();
	}

	private static final String[] strings;

	static {
		String[] s = new String[20];
		int i = 0;
		String b = "";
		int c = b.length();
		char d = '\u0012';
		int f = -1;
		char[] strChars;
		int xorVal;
		String test;
		while (true) {
			f += 1;
			test = b.substring(f, f + d);
			xorVal = 102;
			strChars = toCharArray(test);
			s[i++] = decodeString(xorVal, strChars);
			if ((f += d) >= c) {
				break;
			}
			d = b.charAt(f);
		}
		b = "";
		c = b.length();
		// The second source string is read the same way with salt 116, appending after the entries
		// from the first.
		d = '$';
		f = -1;
		while (true) {
			f += 1;
			test = b.substring(f, f + d);
			xorVal = 116;
			strChars = toCharArray(test);
			s[i++] = decodeString(xorVal, strChars);
			if ((f += d) >= c) {
				break;
			}
			d = b.charAt(f);
		}
		strings = s;
	}
}
