package net.jalrobex.ae.features.enchanter;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.ThreadLocalRandom;

import net.jalrobex.ae.Core;
import net.jalrobex.ae.enchanthandler.enchantments.AEnchants;
import net.jalrobex.ae.enchanthandler.enchantments.AdvancedEnchantment;
import net.jalrobex.ae.enchanthandler.enchantments.AdvancedGroup;
import net.jalrobex.ae.features.groups.GroupsFile;
import net.jalrobex.ae.utils.AManager;
import net.jalrobex.ae.utils.ColorUtils;
import net.jalrobex.ae.utils.configs.YamlFile;
import net.jalrobex.ae.utils.nbt.NBTapi;

import org.bukkit.configuration.ConfigurationSection;
import org.bukkit.enchantments.Enchantment;
import org.bukkit.inventory.ItemFlag;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;

public class RightClickBook {
	private static final String[] strings;

	// Decodes the string table from its encoded chunks
	static {
		String[] str = new String[9];
		int count = 0;
		String data = "";
		int length = ""
				.length();
		char chunkLength = '\u0003';
		int index = -1;
		outer:
		while (true) {
			int key = 91;
			index++;
			String chunk = data.substring(index, index + chunkLength);
			int stage = -1;
			while (true) {
				String decoded = decodeString(key, toChars(chunk));
				switch (stage) {
					case 0:
						str[count++] = decoded;
						if ((index += chunkLength) < length) {
							chunkLength = data.charAt(index);
							break;
						}
						strings = str;
						break outer;
					default:
						str[count++] = decoded;
						if ((index += chunkLength) < length) {
							chunkLength = data.charAt(index);
							continue outer;
						}
						data = "";
						length = "".length();
						chunkLength = '\u0004';
						index = -1;
						break;
				}
				key = 94;
				index++;
				chunk = data.substring(index, index + chunkLength);
				stage = 0;
			}
		}
	}

	private static char[] toChars(String s) {
		char[] chars = s.toCharArray();
		if (chars.length < 2) {
			chars[0] ^= 0x1c;
		}
		return chars;
	}

	private static String decodeString(int key, char[] charArray) {
		for (int n = 0; n < charArray.length; n++) {
			int mask;
			switch (n % 7) {
				case 0:
					mask = 78;
					break;
				case 1:
					mask = 24;
					break;
				case 2:
					mask = 70;
					break;
				case 3:
					mask = 47;
					break;
				case 4:
					mask = 33;
					break;
				case 5:
					mask = 36;
					break;
				default:
					mask = 28;
					break;
			}
			charArray[n] = (char) (charArray[n] ^ (key ^ mask));
		}
		return new String(charArray).intern();
	}

  public static ItemStack create(AdvancedGroup group) {
    return create(group, 0);
  }

  public static ItemStack create(AdvancedGroup group, int uses) {
    boolean deferred = PaymentHandler.isNotDeferred();
    if (!YamlFile.CONFIG.getString(RightClickBook.strings[5], RightClickBook.strings[0]).equalsIgnoreCase(RightClickBook.strings[0]))
      uses = AManager.parseInt(YamlFile.CONFIG.getString(RightClickBook.strings[5], RightClickBook.strings[0]));
    ConfigurationSection section = YamlFile.CONFIG.getConfigSection(RightClickBook.strings[8]);
    List<AdvancedEnchantment> enchants = new ArrayList<>();
    if(group == null) {
      enchants = new ArrayList<>();
    } else {
      enchants = AEnchants.getGroupList(group);
    }
    if (enchants.isEmpty()) return null;

    ItemStack item = enchants.get(ThreadLocalRandom.current().nextInt(enchants.size())).getGroup().getItem();
    ItemMeta meta = item.getItemMeta();
    if (section.getBoolean(RightClickBook.strings[3])) {
      meta.addEnchant(Enchantment.DAMAGE_ALL, 1, true);
      meta.addItemFlags(ItemFlag.HIDE_ENCHANTS);
    }
    
    meta.setDisplayName(ColorUtils.format(ColorUtils.format(GroupsFile.getInstance().replace(section.getString(RightClickBook.strings[4]), group))));
    List<String> lore = new ArrayList();
    Iterator<String> iterator = section.getStringList(RightClickBook.strings[7]).iterator();
    while (true) {
      if (iterator.hasNext()) {
        String str = iterator.next();
        lore.add(ColorUtils.format(GroupsFile.getInstance().replace(str, group)));
        if (deferred) break;
        continue;
      }
      meta.setLore(lore);
      item.setItemMeta(meta);
      break;
    }
    if (uses != 0)
      item = NBTapi.addNBTTag(RightClickBook.strings[1], uses + "", item);
    item = NBTapi.addNBTTag(RightClickBook.strings[6], RightClickBook.strings[2] + group.getName() + "", item);
    if (Core.getState() != null) {
      PaymentHandler.setDeferred(!deferred);
    }
    return item;
  }
}
