package net.jalrobex.ae.globallisteners.listeners;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import net.jalrobex.ae.Core;
import net.jalrobex.ae.features.adminInventory.AdminInventory;
import net.jalrobex.ae.utils.ColorUtils;

import org.bukkit.Bukkit;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.player.AsyncPlayerChatEvent;

public class AdminChatListener implements Listener {

    public static List<UUID> listening = new ArrayList<UUID>();

    @EventHandler
    public void onChat(AsyncPlayerChatEvent e) {
        if(!listening.contains(e.getPlayer().getUniqueId()))
            return;

        e.setCancelled(true);
        String message = e.getMessage();
        if(message.equalsIgnoreCase(encryptedStrings[0])) {
            e.getPlayer().sendMessage(ColorUtils.format(encryptedStrings[1]));
            return;
        }

        // Run sync because we are in async thread
        Bukkit.getScheduler().runTask(Core.getInstance(), () -> {
            AdminInventory.openFor(e.getPlayer(), 1, message);
        });
        listening.remove(e.getPlayer().getUniqueId());
    }

	private static final String[] encryptedStrings;
	private static char[] toKeyChars(String input) {
		char[] k = input.toCharArray();
		if (k.length < 2) {
			k[0] ^= 'h';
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
				c = (char) (c ^ key ^ 'D');
				break;
			}
			case 1: {
				c = (char) (c ^ key ^ '\u001a');
				break;
			}
			case 2: {
				c = (char) (c ^ key ^ '\u001f');
				break;
			}
			case 3: {
				c = (char) (c ^ key ^ '\u000e');
				break;
			}
			case 4: {
				c = (char) (c ^ key ^ 'n');
				break;
			}
			case 5: {
				c = (char) (c ^ key ^ '\r');
				break;
			}
			default: {
				c = (char) (c ^ key ^ 'h');
			}
			}
			array[i] = c;
		}
		return (new String(array)).intern();
	}

	// Decode the string table; each chunk is prefixed by its length
	static {
		String[] decoded = new String[2];
		int count = 0;
		String data = "";
		int dataLength = data.length();
		char chunkLength = '\u0006';
		int pos = -1;
		while (true) {
			pos++;
			decoded[count++] = decodeString(49, toKeyChars(data.substring(pos, pos + chunkLength)));
			if ((pos += chunkLength) >= dataLength) {
				break;
			}
			chunkLength = data.charAt(pos);
		}
		encryptedStrings = decoded;
	}
}
