/*
 * Counts per-UUID combos in one static map shared by every caller; unknown or ended UUIDs read as
 * zero.
 */
package net.jalrobex.ae.impl.effects.effects.utils;

import java.util.HashMap;
import java.util.UUID;

public class Combo {

	private static final HashMap<UUID, Integer> combos = new HashMap<>();


	public static void add(UUID uuid) {
		// A missing entry counts as 0, so the first add stores 1.
		int combo = combos.getOrDefault(uuid, 0) + 1;
		combos.put(uuid, combo);
	}


	public static int getCombos(UUID uuid) {
		return combos.getOrDefault(uuid, 0);
	}


	public static void endCombos(UUID uuid) {
		combos.remove(uuid);
	}
}
