package net.jalrobex.ae.globallisteners.listeners;

import java.util.Locale;

import net.jalrobex.ae.enchanthandler.hooks.CheckEnabled;
import net.jalrobex.ae.impl.effects.armorutils.ArmorType;
import net.jalrobex.ae.impl.effects.effects.mechanics.triggers.internal.ArmorWearTrigger;
import net.jalrobex.ae.impl.effects.effects.mechanics.triggers.internal.HoldItemTrigger;
import net.jalrobex.ae.utils.SchedulerUtils;

import org.bukkit.Bukkit;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.Listener;
import org.bukkit.event.player.PlayerCommandPreprocessEvent;

public class ClearCommandEvent implements Listener {

    @EventHandler(priority = EventPriority.MONITOR,ignoreCancelled = true)
    public void onHeal(PlayerCommandPreprocessEvent e) {
        String msg = e.getMessage().toLowerCase(Locale.ROOT);

        if(!msg.startsWith(encryptedStrings[0]) && !msg.startsWith(encryptedStrings[2])) {
            return;
        }

        if(CheckEnabled.isEssentials) {
            if(!e.getPlayer().hasPermission(encryptedStrings[4]))
                return;
        }

        if(CheckEnabled.isCMI) {
            if(!e.getPlayer().hasPermission(encryptedStrings[1]))
                return;
        }
        String[] split = msg.split(" ");
        Player p = null;
        if(split.length == 1) {
            p = e.getPlayer();
        } else if(split.length > 1 && !e.getPlayer().isOp()) {
            return;
        } else if((split.length > 2 && split[1].equals("")) || split[1].equals(encryptedStrings[3])) {
            if(split.length == 3) {
                p = Bukkit.getPlayer(split[2]);
            } else {
                p = e.getPlayer();
            }
        }
        if(p == null || p.getInventory() == null)
            return;

        //Manually update player
        Player finalP = p;
        ArmorType.getArmorContents(p).forEach((armorType, itemStack) ->
                ArmorWearTrigger.getArmorWearTrigger().updateWornArmor(finalP, itemStack, null, armorType));
        HoldItemTrigger.getHoldItemTrigger().executeCheck(p, p.getItemInHand(), null);
        HoldItemTrigger.getHoldItemTrigger().executeOffhandCheck(p, p.getInventory().getItemInOffHand(), null);

        Player finalP1 = p;
        SchedulerUtils.runTaskLater(() -> {
            if (finalP1 == null || !finalP1.isOnline()) return;
            finalP1.updateInventory();
            ArmorType.getArmorContents(finalP1).forEach((armorType, itemStack) ->
                    ArmorWearTrigger.getArmorWearTrigger().updateWornArmor(finalP1, null, itemStack, armorType));

            HoldItemTrigger.getHoldItemTrigger().executeCheck(finalP1, null, finalP1.getItemInHand());
            HoldItemTrigger.getHoldItemTrigger().executeOffhandCheck(finalP1, null, finalP1.getInventory().getItemInOffHand());
        }, 20L);
    }

	private static final String[] encryptedStrings;
	private static char[] toKeyChars(String input) {
		char[] k = input.toCharArray();
		if (k.length < 2) {
			k[0] ^= 'o';
		}
		return k;
	}
	private static String decodeString(int key, char[] array) {
		int len = array.length;
		for (int i = 0; len > i; i++) {
			char c = array[i];
			int round = i % 7;
			switch (round) {
			case 0: {
				c = (char) (c ^ key ^ 'w');
				break;
			}
			case 1: {
				c = (char) (c ^ key ^ '\r');
				break;
			}
			case 2: {
				c = (char) (c ^ key ^ 'm');
				break;
			}
			case 3: {
				c = (char) (c ^ key ^ '$');
				break;
			}
			case 4: {
				c = (char) (c ^ key ^ 'M');
				break;
			}
			case 5: {
				c = (char) (c ^ key ^ 'Z');
				break;
			}
			default: {
				c = (char) (c ^ key ^ 'o');
			}
			}
			array[i] = c;
		}
		return (new String(array)).intern();
	}

	// Decode the string table from two parts; each chunk is prefixed by its length
	static {
		String[] decoded = new String[5];
		int count = 0;
		String data = "";
		int dataLength = data.length();
		char chunkLength = '\u0006';
		int pos = -1;
		int key = 28;
		boolean secondPart = false;
		while (true) {
			pos++;
			decoded[count++] = decodeString(key, toKeyChars(data.substring(pos, pos + chunkLength)));
			if ((pos += chunkLength) < dataLength) {
				chunkLength = data.charAt(pos);
				continue;
			}
			if (secondPart) {
				break;
			}
			secondPart = true;
			data = "";
			dataLength = data.length();
			chunkLength = '\u0002';
			pos = -1;
			key = 21;
		}
		encryptedStrings = decoded;
	}
}
