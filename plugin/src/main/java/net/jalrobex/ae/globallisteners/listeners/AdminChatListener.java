package net.jalrobex.ae.globallisteners.listeners;

import java.util.ArrayList;
import java.util.Collections;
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
    private static final String[] messages;

    @EventHandler
    public void onChat(AsyncPlayerChatEvent e) {
        if (!listening.contains(e.getPlayer().getUniqueId())) return;

        e.setCancelled(true);

        String message = e.getMessage();
        if (message.equalsIgnoreCase(messages[1])) {
            e.getPlayer().sendMessage(ColorUtils.format(messages[0]));
            listening.remove(e.getPlayer().getUniqueId());
            return;
        }
        Bukkit.getScheduler().runTask(Core.getInstance(), () -> {
            AdminInventory.openFor(e.getPlayer(), 1, message);
        });
        listening.remove(e.getPlayer().getUniqueId());
    }

    public static List<UUID> listening = Collections.synchronizedList(new ArrayList<>());

    // Decodes the string table: each chunk is prefixed by its length
    static {
        String[] decoded = new String[2];
        int index = 0;
        String data = "\u001eN6+\u000cx\u001cP\r\u0006/\u0003i\u001aTH\u0001`\u0006[L\u000b-\u0008f";
        int dataLength = "\u001eN6+\u000cx\u001cP\r\u0006/\u0003i\u001aTH\u0001`\u0006[L\u000b-\u0008f".length();
        char chunkLength = '\u0012';
        int offset = -1;
        while (true) {
            offset++;
            decoded[index++] = decode(99, toChars(data.substring(offset, offset + chunkLength)));
            if ((offset += chunkLength) >= dataLength) break;
            chunkLength = data.charAt(offset);
        }
        messages = decoded;
    }

    private static char[] toChars(String s) {
        char[] chars = s.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 0x1c;
        }
        return chars;
    }

    private static String decode(int key, char[] chars) {
        for (int i = 0; i < chars.length; i++) {
            int mask;
            switch (i % 7) {
                case 0:
                    mask = 91;
                    break;
                case 1:
                    mask = 78;
                    break;
                case 2:
                    mask = 6;
                    break;
                case 3:
                    mask = 45;
                    break;
                case 4:
                    mask = 14;
                    break;
                case 5:
                    mask = 105;
                    break;
                default:
                    mask = 28;
                    break;
            }
            chars[i] = (char) (chars[i] ^ (key ^ mask));
        }
        return new String(chars).intern();
    }

}
