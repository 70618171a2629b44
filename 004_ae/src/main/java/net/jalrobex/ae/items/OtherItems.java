/*
 * Builds two configurable scroll items as Bukkit ItemStacks: a black scroll that carries a success
 * percentage, and a randomization scroll tied to an enchantment group. Both builders run the same
 * steps. They read the material, data value, name, lore and model data from the main config
 * through keys held in a static string table. They hide attribute and potion lines, write the
 * lore, and then attach NBT tags through NBTapi. The string table is filled once by the static
 * initializer before either builder can run.
 */
package net.jalrobex.ae.items;

import java.util.ArrayList;
import java.util.List;

import net.jalrobex.ae.Core;
import net.jalrobex.ae.enchanthandler.enchantments.AdvancedGroup;
import net.jalrobex.ae.enchanthandler.enchantments.books.RandomChances;
import net.jalrobex.ae.features.groups.GroupsFile;
import net.jalrobex.ae.utils.AManager;
import net.jalrobex.ae.utils.ColorUtils;
import net.jalrobex.ae.utils.configs.YamlFile;
import net.jalrobex.ae.utils.nbt.NBTapi;
import net.jalrobex.ae.utils.nbt.backend.utils.MinecraftVersion;

import org.bukkit.inventory.ItemFlag;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;

public class OtherItems {
	/**
	 * A percent of 0 means no value was chosen. It is then taken from RandomChances when the
	 * random option is on, and from the configured default otherwise. For example, with percent 0,
	 * random off and a default of 75, the lore shows 75 and 25.
	 */
	public static ItemStack BlackScroll(int percent) {
		// The cast to byte wraps any configured data value outside -128..127.
		ItemStack blackscroll = AManager.matchMaterial(YamlFile.CONFIG.getString(stringTable[8]), 1, (byte) YamlFile.CONFIG.getInt(stringTable[16]));
		ItemMeta meta = blackscroll.getItemMeta();
		String[] aeClasses = AEItem.getFlowState();
		meta.setDisplayName(YamlFile.CONFIG.getString(stringTable[5]));

		meta.addItemFlags(ItemFlag.HIDE_ATTRIBUTES);
		meta.addItemFlags(ItemFlag.HIDE_POTION_EFFECTS);
		// setCustomModelData exists in the ItemMeta API only from Minecraft 1.14, so older servers
		// skip the call and never read this key.
		if (MinecraftVersion.getVersionNumber() >= 1140)
			meta.setCustomModelData(YamlFile.CONFIG.getInt(stringTable[11], 0));
		List<String> lore = new ArrayList<>();
		// If the lore list is empty, this stays 0 and the percent tag is written as "0".
		int appliedPercent = 0;
		// Generate success ratio
		loreBlock:
		{
			for (String s : YamlFile.CONFIG.getStringList(stringTable[9])) {
				// Once the first line has made percent nonzero, later lines reuse it, so every
				// line shows the same pair of numbers.
				boolean hasRandom = YamlFile.CONFIG.getBoolean(stringTable[10], false);
				if (aeClasses != null) break loreBlock;
				if (hasRandom && percent == 0) {
					percent = RandomChances.generate()[0];
				} else if (percent == 0) {
					percent = YamlFile.CONFIG.getInt(stringTable[6]);
				}
				// The complement is not clamped. A percent of 30 gives 30 and 70, while 120 would
				// give a negative complement.
				lore.add(ColorUtils.format(s.replace(stringTable[13], percent + "")
						.replace(stringTable[7], (100 - percent) + "")));
				appliedPercent = percent;
			}
			meta.setLore(lore);
			blackscroll.setItemMeta(meta);
		}
		// Each addNBTTag result is reassigned, so the returned stack carries the tags. The meta is
		// set first so that stack also carries the name and lore.
		blackscroll = NBTapi.addNBTTag(stringTable[4], stringTable[1], blackscroll);
		blackscroll = NBTapi.addNBTTag(stringTable[14], appliedPercent + "", blackscroll); // percent
		if (Core.getFlowState() != null)
			AEItem.setFlowState(new String[4]);
		return blackscroll;
	}
	
	/**
	 * The name and every lore line pass through GroupsFile.replace with the group, so group
	 * placeholders are filled before colour codes are formatted.
	 */
	public static ItemStack RandomizationScroll(AdvancedGroup group) {
		ItemStack itemStorage = AManager.matchMaterial(YamlFile.CONFIG.getString(stringTable[12]), 1, (byte) YamlFile.CONFIG.getInt(stringTable[2]));
		ItemMeta meta = itemStorage.getItemMeta();
		String[] aeClasses = AEItem.getFlowState();
		meta.setDisplayName(ColorUtils.format(GroupsFile.getInstance().replace(YamlFile.CONFIG.getString(stringTable[0]), group)));
		meta.addItemFlags(ItemFlag.HIDE_ATTRIBUTES);
		meta.addItemFlags(ItemFlag.HIDE_POTION_EFFECTS);
		
		if (MinecraftVersion.getVersionNumber() >= 1140)
			meta.setCustomModelData(YamlFile.CONFIG.getInt(stringTable[3], 0));
		List<String> lore = new ArrayList<>();
		
		for (String current : YamlFile.CONFIG.getStringList(stringTable[15])) {
			lore.add(ColorUtils.format(GroupsFile.getInstance().replace(current, group)));
			if (aeClasses != null) return itemStorage;
			if (aeClasses != null) break;
		}
		meta.setLore(lore);
		itemStorage.setItemMeta(meta);
		itemStorage = NBTapi.addNBTTag(stringTable[4], stringTable[1], itemStorage);
		// The group name is stored as a tag, so a null group fails here with a
		// NullPointerException at the latest.
		itemStorage = NBTapi.addNBTTag(stringTable[17], group.getName(), itemStorage);
		return itemStorage;
	}
	
	/**
	 * Config keys, placeholders and tag names are looked up by fixed index; 18 slots are filled in
	 * the static initializer.
	 */
	private static final String[] stringTable;
	
	
	// Decodes the string table from its encoded chunks.
	static {
		String[] stringTable1 = new String[18];
		int stringTableKey = 0;
		String decodedString = "";
		int next = decodedString.length();
		int p = -1;
		int chunkLength = 31;
		l2:
		while (true) {
			// The first pass decodes with key 68. The second pass, entered through the default
			// branch, switches to key 97.
			int key = 68;
			p++;
			// A chunk starts one character after its length marker, which is why p is incremented
			// first.
			String temp = decodedString.substring(p, p + chunkLength);
			int decodeMode = -1;
			while (true) {
				String str = decodeString(key, toCharArrayForDecode(temp));
				switch (decodeMode) {
					case 0:
						stringTable1[stringTableKey++] = str;
						p += chunkLength;
						if (p < next) {
							// The character value at p is used as the length of the next chunk.
							chunkLength = decodedString.charAt(p);
							break;
						}
						// Assigning the table only here keeps the final field written exactly
						// once.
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
						chunkLength = 21;
						p = -1;
				}
				key = 97;
				p++;
				temp = decodedString.substring(p, p + chunkLength);
				decodeMode = 0;
			}
		}
	}
	
	/**
	 * A chunk of length 1 gets an extra XOR with 106 before the main decode.
	 */
	private static char[] toCharArrayForDecode(String string) {
		char[] array = string.toCharArray();
		if (array.length < 2) {
			array[0] = (char) (array[0] ^ 106);
		}
		return array;
	}
	
	/**
	 * Each character is XORed with the key and with one of seven constants chosen by index mod 7.
	 * The array is changed in place, and the result is interned.
	 */
	private static String decodeString(int key, char[] charArray) {
		int i = charArray.length;
		char[] toBuild = charArray;
		int baseKey = key;
		for (int start = 0; i > start; start++) {
			toBuild[start] = (char) (toBuild[start] ^ baseKey ^ (start % 7 != 0 ? start % 7 != 1 ? start % 7 != 2 ? start % 7 != 3 ? start % 7 != 4 ? start % 7 != 5 ? 106 : 54 : 34 : 33 : 48 : 50 : 65));
		}
		return new String(toBuild).intern();
	}
}
