/*
 * Listens for chat commands whose lowercased text starts with an entry of a decoded string table.
 * It checks permissions that depend on whether the Essentials or CMI hooks are enabled, then
 * resolves the target player. The table is built once in the static block through decodeString,
 * stringToChars and getKey, which XOR each character with a key.
 */
package net.jalrobex.ae.globallisteners.listeners;

import java.util.Locale;

import net.jalrobex.ae.enchanthandler.hooks.CheckEnabled;

import org.bukkit.Bukkit;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.Listener;
import org.bukkit.event.player.PlayerCommandPreprocessEvent;

public class HatCommandEvent implements Listener {
	/**
	 * Filled only by the static block. Entries are read by index in onHeal.
	 */
	private static final String[] strings;

	// Decodes the string table from two length-prefixed encoded blocks
	static {
		String[] decoded = new String[5];
		int index = 0;
		String encoded = "";
		int length = "".length();
		char chunkLength = 15;
		int position = -1;
		outer:
		while (true) {
			int key = 55;
			position++;
			String chunk = encoded.substring(position, position + chunkLength);
			int stage = -1;
			while (true) {
				String value = decodeString(key, stringToChars(chunk));
				switch (stage) {
					case 0:
						decoded[index++] = value;
						// Each block starts with a char that gives the length of the next chunk.
						// Position moves past the chunk it just read and then takes that char as
						// the next length.
						if ((position += chunkLength) < length) {
							chunkLength = encoded.charAt(position);
							break;
						}
						break outer;
					default:
						decoded[index++] = value;
						if ((position += chunkLength) < length) {
							chunkLength = encoded.charAt(position);
							continue outer;
						}
						encoded = "";
						length = "".length();
						chunkLength = 14;
						position = -1;
						break;
				}
				key = 41;
				position++;
				chunk = encoded.substring(position, position + chunkLength);
				stage = 0;
			}
		}
		strings = decoded;
	}

	@EventHandler(priority = EventPriority.MONITOR, ignoreCancelled = true)
	public void onHeal(PlayerCommandPreprocessEvent e) {
		String message = e.getMessage().toLowerCase(Locale.ROOT);
		if (!message.startsWith(strings[1])) return;
		if (CheckEnabled.isEssentials) {
			if (!e.getPlayer().hasPermission(strings[3])) {
				// With the Essentials hook on, a player who lacks the permission at index 3 but
				// has the permission built from index 4 plus the held item's lowercased material
				// name returns early.
				if (e.getPlayer().hasPermission(strings[4] + e.getPlayer().getItemInHand().getType().name().toLowerCase(Locale.ROOT))) return;
			}
		}

		if (CheckEnabled.isCMI && !e.getPlayer().hasPermission(strings[0])) return;

		// Splits on single spaces. The second token, if there is one, is looked up as an online
		// player name, and if there is no second token the sender is the target.
		String[] args = message.split(" ");
		if (CheckEnabled.isCMI && args.length > 1 && !e.getPlayer().hasPermission(strings[2])) return;
		Player target = args.length > 1 ? Bukkit.getPlayer(args[1]) : e.getPlayer();
		if (target == null) return;

	}

	/**
	 * XORs each character with the given key combined with a seven-entry table cycled by position.
	 * A one-char input gets an extra XOR first. The result is interned.
	 */
	private static char[] stringToChars(String s) {char[] c = s.toCharArray(); if (c.length < 2) {c[0] = (char) (c[0] ^ '\t');} return c;}
	private static String decodeString(int key, char[] chars) {int len = chars.length; for(int i = 0; i < len; i++) {
		chars[i] = (char) (chars[i] ^ (key ^ getKey(i % 7)));}return new String(chars).intern();
	}
	private static int getKey(int index) {switch(index) {case 0: return 113; case 1: return 6; case 2: return 76; case 3: return 55; case 4: return 26; case 5: return 46; default: return 9;}}

}
