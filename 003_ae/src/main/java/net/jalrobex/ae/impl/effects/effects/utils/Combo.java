package net.jalrobex.ae.impl.effects.effects.utils;

import java.util.HashMap;
import java.util.UUID;

import net.jalrobex.ae.impl.effects.effects.effects.AdvancedEffect;

public class Combo {

	private static final HashMap<UUID, Integer> combos = new HashMap<>();
	private static boolean active;

	static {
		setActive(false);
	}


	public static void add(UUID uuid) {
		boolean flag = getActive();

		int combo = combos.getOrDefault(uuid, 0) + 1;
		combos.put(uuid, combo);
		if (flag) {
			AdvancedEffect.setTokens(new String[1]);
		}
	}


	public static int getCombos(UUID uuid) {
		boolean flag = getActive();

		int combo = combos.getOrDefault(uuid, 0);
		if (AdvancedEffect.getTokens() == null) {
			setActive(!flag);
		}
		return combo;
	}


	public static void endCombos(UUID uuid) {
		combos.remove(uuid);
	}

	public static void setActive(boolean value) {
		Combo.active = value;
	}

	public static boolean getActive() {
		return active;
	}

	public static boolean isInactive() {
		return !Combo.getActive();
	}
}
