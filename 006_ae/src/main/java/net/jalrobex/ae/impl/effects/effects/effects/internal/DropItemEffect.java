package net.jalrobex.ae.impl.effects.effects.effects.internal;

import net.jalrobex.ae.impl.effects.effects.actions.execution.ExecutionTask;
import net.jalrobex.ae.impl.effects.effects.effects.AdvancedEffect;
import net.jalrobex.ae.impl.utils.ASManager;

import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.inventory.ItemStack;
import org.bukkit.plugin.java.JavaPlugin;

public class DropItemEffect extends AdvancedEffect {
	private static final String[] strings;


	public DropItemEffect(JavaPlugin plugin) {
		super(plugin, strings[3],
				strings[1],
				strings[0]);		
	}

	@Override
	public boolean executeEffect(ExecutionTask task, Location loc, String[] args) {
		if(args.length == 0) {
			warn(strings[2]);
			return false;
		}

		Material mat = Material.matchMaterial(args[0]);
		if(mat == null || mat == Material.AIR) {
			warn(strings[4]);
			return false;
		}
		int amount = 1;
		if(args.length>1)
			amount = ASManager.parseInt(args[1], 1);
		
		ItemStack item = new ItemStack(mat, amount);
		
		loc.getWorld().dropItem(loc, item);
		return true;
	}

	// Decodes the class's encoded string constants, stored in two blocks with different keys.
	static {
		String[] decoded = new String[5];
		int index = 0;
		String encoded = "";
		int length = "".length();
		char chunkLength = '\u0016';
		int offset = -1;
		int key = 110;
		boolean secondBlock = false;
		while (true) {
			offset++;
			decoded[index++] = decode(key, toChars(encoded.substring(offset, offset + chunkLength)));
			if ((offset += chunkLength) < length) {
				chunkLength = encoded.charAt(offset);
				continue;
			}
			if (secondBlock) {
				break;
			}
			secondBlock = true;
			encoded = "";
			length = "".length();
			chunkLength = '\t';
			offset = -1;
			key = 82;
		}
		strings = decoded;
	}

	private static char[] toChars(String value) {
		char[] chars = value.toCharArray();
		if (chars.length < 2) {
			chars[0] ^= 0x13;
		}
		return chars;
	}

	private static String decode(int key, char[] chars) {
		for (int i = 0; i < chars.length; i++) {
			int mask;
			switch (i % 7) {
				case 0: {
					mask = 118;
					break;
				}
				case 1: {
					mask = 24;
					break;
				}
				case 2: {
					mask = 13;
					break;
				}
				case 3: {
					mask = 20;
					break;
				}
				case 4: {
					mask = 75;
					break;
				}
				case 5: {
					mask = 14;
					break;
				}
				default: {
					mask = 19;
					break;
				}
			}
			chars[i] = (char) (chars[i] ^ (key ^ mask));
		}
		return new String(chars).intern();
	}
}
