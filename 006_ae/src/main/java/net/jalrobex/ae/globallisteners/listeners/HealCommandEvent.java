/*
 * After heal and clear style commands, re-runs the plugin's armor-wear and held-item triggers for
 * the targeted player. This lets effects tied to worn or held items be re-evaluated once the
 * command has run. Each handler matches a lowercased command prefix from a decoded string table
 * and applies permission checks for whichever of the Essentials or CMI hooks is enabled. If a
 * second argument is given, it picks that online player as the target. The refresh itself is
 * deferred through SchedulerUtils so it runs after the command has taken effect.
 */
package net.jalrobex.ae.globallisteners.listeners;

import java.util.Locale;

import net.jalrobex.ae.enchanthandler.hooks.CheckEnabled;
import net.jalrobex.ae.impl.effects.armorutils.ArmorType;
import net.jalrobex.ae.impl.effects.effects.mechanics.triggers.internal.ArmorWearTrigger;
import net.jalrobex.ae.impl.effects.effects.mechanics.triggers.internal.HoldItemTrigger;
import net.jalrobex.ae.impl.utils.SchedulerUtils;

import org.bukkit.Bukkit;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.Listener;
import org.bukkit.event.player.PlayerCommandPreprocessEvent;

public class HealCommandEvent implements Listener {
	/**
	 * The nine entries are produced once by the static block below and are then read by index in
	 * onHeal and onClear.
	 */
	private static final String[] strings;

	// Decodes the string table from two length-prefixed encoded blocks
	static {
		String[] decoded = new String[9];
		int index = 0;
		String encoded = "";
		int length = "".length();
		char chunkLength = 17;
		int position = -1;
		outer:
		while (true) {
			int key = 45;
			position++;
			String chunk = encoded.substring(position, position + chunkLength);
			int stage = -1;
			while (true) {
				String value = decodeString(key, stringToChars(chunk));
				switch (stage) {
					case 0:
						decoded[index++] = value;
						if ((position += chunkLength) < length) {
							chunkLength = encoded.charAt(position);
							break;
						}
						break outer;
					default:
						decoded[index++] = value;
						if ((position += chunkLength) < length) {
							// The char right after a chunk gives the length of the next chunk.
							// When a block runs out, the next block starts with a new length and
							// key.
							chunkLength = encoded.charAt(position);
							continue outer;
						}
						encoded = "";
						length = "".length();
						chunkLength = 25;
						position = -1;
						break;
				}
				key = 36;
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
		if (!message.startsWith(strings[6])) return;
		// Each enabled hook must have its permission granted, or the event is ignored. If neither
		// hook is enabled, any sender passes these checks.
		if (CheckEnabled.isEssentials && !e.getPlayer().hasPermission(strings[3])) return;
		if (CheckEnabled.isCMI && !e.getPlayer().hasPermission(strings[8])) return;

		String[] args = message.split(" ");
		// With CMI, targeting another player needs a further permission. An unknown name makes
		// getPlayer return null and ends the handler.
		if (CheckEnabled.isCMI && args.length > 1 && !e.getPlayer().hasPermission(strings[4])) return;
		Player target = args.length > 1 ? Bukkit.getPlayer(args[1]) : e.getPlayer();
		if (target == null) return;

		SchedulerUtils.runTaskLater(() -> {
			// Per armor slot, updateWornArmor is called once with the item first and null second,
			// then with the two swapped, so the trigger gets both transitions for that piece.
			ArmorType.getArmorContents(target).forEach((key, value) -> {
				ArmorWearTrigger.getArmorWearTrigger().updateWornArmor(target, value, null, key);
				ArmorWearTrigger.getArmorWearTrigger().updateWornArmor(target, null, value, key);
			});
			// Main hand and off hand are each checked with null as the previous item and the
			// current stack as the new one.
			HoldItemTrigger.getHoldItemTrigger().executeCheck(target,null, target.getItemInHand());
			HoldItemTrigger.getHoldItemTrigger().executeOffhandCheck(target, null, target.getInventory().getItemInOffHand());
		});
	}

	@EventHandler(priority = EventPriority.MONITOR, ignoreCancelled = true)
	public void onClear(PlayerCommandPreprocessEvent e) {
		String message = e.getMessage().toLowerCase(Locale.ROOT);
		// Matches either of two command prefixes, then applies the same hook-based permission
		// checks and target lookup as onHeal.
		if (!message.startsWith(strings[5]) && !message.startsWith(strings[2])) return;
		if (CheckEnabled.isEssentials && !e.getPlayer().hasPermission(strings[7])) return;
		if (CheckEnabled.isCMI && !e.getPlayer().hasPermission(strings[0])) return;

		String[] args = message.split(" ");
		if (CheckEnabled.isCMI && args.length > 1 && !e.getPlayer().hasPermission(strings[1])) return;
		Player target = args.length > 1 ? Bukkit.getPlayer(args[1]) : e.getPlayer();
		if (target == null) return;

		// Runs the same deferred armor and hand refresh as onHeal.
		SchedulerUtils.runTaskLater(() -> {
			ArmorType.getArmorContents(target).forEach((key, value) -> {
				ArmorWearTrigger.getArmorWearTrigger().updateWornArmor(target, value, null, key);
				ArmorWearTrigger.getArmorWearTrigger().updateWornArmor(target, null, value, key);
			});
			HoldItemTrigger.getHoldItemTrigger().executeCheck(target,null, target.getItemInHand());
			HoldItemTrigger.getHoldItemTrigger().executeOffhandCheck(target, null, target.getInventory().getItemInOffHand());
		});
	}

	/**
	 * Same XOR scheme as the other listeners, with this class's own single-char mask and
	 * seven-entry table.
	 */
	private static char[] stringToChars(String s) {char[] c = s.toCharArray(); if (c.length < 2) {c[0] = (char) (c[0] ^ '\'');} return c;}
	private static String decodeString(int key, char[] chars) {int len = chars.length; for(int i = 0; i < len; i++) {
		chars[i] = (char) (chars[i] ^ (key ^ getKey(i % 7)));}return new String(chars).intern();
	}
	private static int getKey(int index) {switch(index) {case 0: return 108; case 1: return 111; case 2: return 13; case 3: return 114; case 4: return 74; case 5: return 35; default: return 39;}}
}
