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
    public static List<UUID> listening;
    private static final String[] messages;

    static {
        // Unpacks the encoded message table
        final String[] decoded = new String[2];
        int count = 0;
        final String packed = "";
        final int packedLength = "".length();
        char chunkLength = '\u0006';
        int pos = -1;
        while (true) {
            pos++;
            final String value = decode(11, toChars(packed.substring(pos, pos + chunkLength)));
            decoded[count++] = value;
            if ((pos += chunkLength) >= packedLength) {
                break;
            }
            chunkLength = packed.charAt(pos);
        }
        messages = decoded;
        AdminChatListener.listening = new ArrayList<>();
    }

    @EventHandler
    public void onChat(final AsyncPlayerChatEvent e) {
        if (!AdminChatListener.listening.contains(e.getPlayer().getUniqueId())) {
            return;
        }
        e.setCancelled(true);
        final String result = e.getMessage();
        if (result.equalsIgnoreCase(AdminChatListener.messages[0])) {
            e.getPlayer().sendMessage(ColorUtils.format(AdminChatListener.messages[1]));
            return;
        }
        Bukkit.getScheduler().runTask(Core.getInstance(), () -> AdminInventory.openFor(e.getPlayer(), 1, result));
        AdminChatListener.listening.remove(e.getPlayer().getUniqueId());
    }

    private static char[] toChars(final String str) {
        final char[] chars = str.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 7;
        }
        return chars;
    }

    private static String decode(final int key, final char[] chars) {
        for (int j = 0; j < chars.length; j++) {
            final int mask;
            switch (j % 7) {
                case 0:
                    mask = 15;
                    break;
                case 1:
                    mask = 9;
                    break;
                case 2:
                    mask = 12;
                    break;
                case 3:
                    mask = 87;
                    break;
                case 4:
                    mask = 120;
                    break;
                case 5:
                    mask = 104;
                    break;
                default:
                    mask = 7;
                    break;
            }
            chars[j] = (char) (chars[j] ^ (key ^ mask));
        }
        return new String(chars).intern();
    }
}
