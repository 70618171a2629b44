/*
 * Creates slot-increasing items for an enchantment group and applies them when a player drops one
 * onto an item in an inventory. get reads the slot amount from the group's section of GroupsFile,
 * builds the item from config, and tags it with the group name and that amount. onClickerino reads
 * the amount back from the cursor item's tag and checks through Core and NBTapi that the target
 * can change. It then replaces the clicked item and consumes one scroll. The name template is a
 * static field that only the constructor fills, so an instance must exist before get yields a
 * configured name.
 */
package net.jalrobex.ae.items;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import net.jalrobex.ae.Core;
import net.jalrobex.ae.enchanthandler.enchantments.AdvancedGroup;
import net.jalrobex.ae.features.groups.GroupsFile;
import net.jalrobex.ae.utils.AManager;
import net.jalrobex.ae.utils.ColorUtils;
import net.jalrobex.ae.utils.configs.YamlFile;
import net.jalrobex.ae.utils.lang.Lang;
import net.jalrobex.ae.utils.nbt.NBTapi;
import net.jalrobex.ae.utils.nbt.backend.utils.MinecraftVersion;

import org.bukkit.Material;
import org.bukkit.entity.Player;
import org.bukkit.event.inventory.InventoryClickEvent;
import org.bukkit.inventory.ItemFlag;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;

public class SlotIncreaser {
	/**
	 * The field is shared by all calls; each new instance overwrites it with the config value or
	 * the default.
	 */
	private static String itemName = "";
	
	public SlotIncreaser() {
		itemName = YamlFile.CONFIG.getString(stringTable[9], stringTable[3]);
	}
	
	public static ItemStack get(AdvancedGroup group) {
		// moveBy is the slot count. It fills the same placeholder in the name and lore and is
		// stored as a tag.
		int moveBy = GroupsFile.getInstance().getInt(stringTable[0] + group.getName() + stringTable[10]);
		ItemStack itemStorage = AManager.matchMaterial(YamlFile.CONFIG.getString(stringTable[1], stringTable[12]), 1, (byte) YamlFile.CONFIG.getInt(stringTable[7], 0));
		ItemMeta meta = itemStorage.getItemMeta();
		String[] aeClasses = AEItem.getFlowState();
		meta.setDisplayName(ColorUtils.format(GroupsFile.getInstance().replace(itemName.replace(stringTable[11], Integer.toString(moveBy)), group)));
		meta.addItemFlags(ItemFlag.HIDE_ATTRIBUTES);
		meta.addItemFlags(ItemFlag.HIDE_POTION_EFFECTS);
		if (MinecraftVersion.getVersionNumber() >= 1140) {
			meta.setCustomModelData(YamlFile.CONFIG.getInt(stringTable[8], 0));
		}
		
		List<String> lore = new ArrayList<>();
		
		// When the lore key is missing, a single default line from the table is used.
		for (String s : YamlFile.CONFIG.getStringList(stringTable[6], Collections.singletonList(stringTable[15]))) {
			lore.add(ColorUtils.format(GroupsFile.getInstance().replace(s.replace(stringTable[11], Integer.toString(moveBy)), group)));
			if (aeClasses != null) return itemStorage;
			if (aeClasses != null) {
				Core.setFlowState(new String[4]);
				break;
			}
		}
		meta.setLore(lore);
		itemStorage.setItemMeta(meta);
		itemStorage = NBTapi.addNBTTag(stringTable[14], group.getName(), itemStorage);
		// This tag key is the one onClickerino checks and parses, which links the created item to
		// its use.
		itemStorage = NBTapi.addNBTTag(stringTable[4], Integer.toString(moveBy), itemStorage);
		return itemStorage;
	}
	
	public static void onClickerino(InventoryClickEvent event) {
		if (event.getCurrentItem() == null || event.getCursor() == null) return;
		// The cursor is cloned because setItemOnCursor(null) clears it later, and the clone is
		// needed to return leftover scrolls.
		ItemStack cursor = event.getCursor().clone();
		ItemStack item = event.getCurrentItem();
		if (cursor.getType() == Material.AIR || item.getType() == Material.AIR) return;
		if (!cursor.hasItemMeta()) return;
		if (!cursor.getItemMeta().hasDisplayName()) return;
		// Items without the slot tag are ignored, so ordinary named items pass through untouched.
		if (!NBTapi.contains(stringTable[4], cursor)) return;
		// The tag holds Integer.toString(moveBy) from get; a non-numeric value would throw
		// NumberFormatException here.
		int slotCount = Integer.parseInt(NBTapi.get(stringTable[4], cursor));
		
		if (!Core.canApplyTo(item.getType(), item)) return;
		Player p = (Player) event.getWhoClicked();
		
		// A refused change cancels the click so neither stack moves, and the player gets a
		// language message.
		if (!NBTapi.canSlotsBeChanged(item, slotCount)) {
			event.setCancelled(true);
			Lang.sendMessage(p, stringTable[2]);
			return;
		}
		
		if (!Core.canApplyTo(item.getType(), item)) return;
		
		// A null result is handled like a refusal: the click is cancelled, the message is sent,
		// and the scroll is kept.
		ItemStack finalized = NBTapi.freeUpSlots(item, slotCount);
		if (finalized == null) {
			event.setCancelled(true);
			Lang.sendMessage(p, stringTable[2]);
			return;
		}
		ItemStack itemToSet = finalized;
		p.setItemOnCursor(null);
		// Cancelling stops the default swap, so only the upgraded item lands in the clicked slot.
		event.setCancelled(true);
		event.setCurrentItem(itemToSet);
		// For a stack of 3 scrolls, the cursor is cleared and a clone of 2 is given back; a single
		// scroll is simply consumed.
		if (cursor.getAmount() > 1) {
			cursor.setAmount(cursor.getAmount() - 1);
			AManager.giveItem(p, cursor);
		}
		// Confirmation lines come from config with the slot count filled in. Unlike the item name,
		// they are not passed through ColorUtils.
		YamlFile.CONFIG.getStringList(stringTable[13], Collections.singletonList(stringTable[5])).forEach(str ->
				p.sendMessage(str.replace(stringTable[11], Integer.toString(slotCount))));
	}
	
	private static final String[] stringTable;
	
	
	// Decodes the string table from its encoded chunks.
	static {
		String[] stringTable1 = new String[16];
		int stringTableKey = 0;
		String decodedString = "";
		int next = decodedString.length();
		int p = -1;
		int chunkLength = 7;
		l2:
		while (true) {
			// The first pass uses key 44, and the second pass uses key 65.
			int key = 44;
			p++;
			String temp = decodedString.substring(p, p + chunkLength);
			int decodeMode = -1;
			while (true) {
				String str = decodeString(key, toCharArrayForDecode(temp));
				switch (decodeMode) {
					case 0:
						stringTable1[stringTableKey++] = str;
						p += chunkLength;
						if (p < next) {
							// The character value at p gives the length of the next chunk.
							chunkLength = decodedString.charAt(p);
							break;
						}
						stringTable = stringTable1;
						break l2;
					default:
						stringTable1[stringTableKey++] = str;
						p += chunkLength;
						if (p < next) {
							chunkLength = decodedString.charAt(p);
							continue l2;
						}
						decodedString = "";
						next = decodedString.length();
						chunkLength = 9;
						p = -1;
				}
				key = 65;
				p++;
				temp = decodedString.substring(p, p + chunkLength);
				decodeMode = 0;
			}
		}
	}
	
	/**
	 * A chunk of length 1 gets an extra XOR with 12.
	 */
	private static char[] toCharArrayForDecode(String string) {
		char[] array = string.toCharArray();
		if (array.length < 2) {
			array[0] = (char) (array[0] ^ 12);
		}
		return array;
	}
	
	/**
	 * Each character is XORed with the key and with a constant chosen by index mod 7, in place;
	 * the result is interned.
	 */
	private static String decodeString(int key, char[] charArray) {
		int i = charArray.length;
		char[] toBuild = charArray;
		int baseKey = key;
		for (int start = 0; i > start; start++) {
			toBuild[start] = (char) (toBuild[start] ^ baseKey ^ (start % 7 != 0 ? start % 7 != 1 ? start % 7 != 2 ? start % 7 != 3 ? start % 7 != 4 ? start % 7 != 5 ? 12 : 61 : 3 : 55 : 78 : 115 : 96));
		}
		return new String(toBuild).intern();
	}
}
