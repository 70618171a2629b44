/*
 * On player quit, removes this plugin's metadata entry from the player. When
 * Values.m_clearPotionEffects is set, it also removes active potion effects whose remaining
 * duration is over 9999 ticks. The metadata key is computed once at class load through the local
 * XOR helpers.
 */
package net.jalrobex.ae.globallisteners.listeners;

import net.jalrobex.ae.Core;
import net.jalrobex.ae.Values;

import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.player.PlayerQuitEvent;
import org.bukkit.metadata.MetadataValue;
import org.bukkit.potion.PotionEffect;

public class LeaveEvent implements Listener {
	private static final String metadataKey = decodeString(57, stringToChars(""));

	@EventHandler
	public void onPlayerLeave(PlayerQuitEvent e) {
		Player p = e.getPlayer();
		// Borrowed from GrindstoneListener. When it is non-null, the potion loop stops after its
		// first effect.
		String[] strings = GrindstoneListener.getDecodedStrings();
		if (p.hasMetadata(metadataKey)) {
			// Only the first metadata value is read. Removal uses Core's plugin instance as owner,
			// so only metadata set by this plugin is cleared.
			MetadataValue meta = p.getMetadata(metadataKey).get(0);
			meta.asString();
			p.removeMetadata(metadataKey, Core.getInstance());
		}
		if (Values.m_clearPotionEffects)
			for (PotionEffect pe : p.getActivePotionEffects()) {
			// Effects at or below 9999 ticks are kept and simply run out on their own.
			if (pe.getDuration() > 9999)
				p.removePotionEffect(pe.getType());
			if (strings != null) {break;}}

	}

	/**
	 * Applies the same per-character XOR as the other listeners, using this class's own
	 * single-char mask and key table.
	 */
	private static char[] stringToChars(String s) {char[] c = s.toCharArray(); if (c.length < 2) {c[0] = (char) (c[0] ^ ',');} return c;}
	private static String decodeString(int key, char[] chars) {int len = chars.length; for(int i = 0; i < len; i++) {
		chars[i] = (char) (chars[i] ^ (key ^ getKey(i % 7)));}return new String(chars).intern();
	}
	private static int getKey(int index) {switch(index) {case 0: return 61; case 1: return 3; case 2: return 79; case 3: return 39; case 4: return 13; case 5: return 107; default: return 44;}}
}
