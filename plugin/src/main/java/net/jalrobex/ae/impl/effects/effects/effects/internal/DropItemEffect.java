package net.jalrobex.ae.impl.effects.effects.effects.internal;

import net.jalrobex.ae.impl.effects.effects.actions.execution.ExecutionTask;
import net.jalrobex.ae.impl.effects.effects.effects.AdvancedEffect;
import net.jalrobex.ae.utils.AManager;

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
			amount = AManager.parseInt(args[1], 1);
		
		ItemStack item = new ItemStack(mat, amount);
		
		loc.getWorld().dropItem(loc, item);
		return true;
	}

	// Decodes the class's encoded string constants, stored in two blocks with different keys.
	static {
		String[] decoded = new String[5];
		int index = 0;
		String encoded = "=\u0013YFh!)]$*;i^G$7.5p.)&$\\\u0004\u000c\nV@\u001cvV\n\u000e@\r]y\u0002C\u000eM\u0005]l\u0017\u0011\u001d@\u0014]t\u0019\u0000\u001bQ\u0009\u0012v\u001a\\$,*z))];C\u0014@\u0005\u0019kV\u0002ZH\u0001\u0009}\u0004\n\u001bI";
		int length = "=\u0013YFh!)]$*;i^G$7.5p.)&$\\\u0004\u000c\nV@\u001cvV\n\u000e@\r]y\u0002C\u000eM\u0005]l\u0017\u0011\u001d@\u0014]t\u0019\u0000\u001bQ\u0009\u0012v\u001a\\$,*z))];C\u0014@\u0005\u0019kV\u0002ZH\u0001\u0009}\u0004\n\u001bI".length();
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
			encoded = "`\u0018\u0010\u0016F\u0015\u0015a\u0007'`\u0018\u0010\u0016F\u0015\u0015a\u0007\u007f1x/aC#)#w| Jj6(o=-M.\u007f+x($V#>*";
			length = "`\u0018\u0010\u0016F\u0015\u0015a\u0007'`\u0018\u0010\u0016F\u0015\u0015a\u0007\u007f1x/aC#)#w| Jj6(o=-M.\u007f+x($V#>*".length();
			chunkLength = '\u0009';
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
