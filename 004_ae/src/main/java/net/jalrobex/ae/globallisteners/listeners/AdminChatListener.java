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
    public static List<UUID> listening = new ArrayList<>();

    @EventHandler
    public void onChat(AsyncPlayerChatEvent e) {
        if(!listening.contains(e.getPlayer().getUniqueId()))
            return;
        e.setCancelled(true);

        String message = e.getMessage();
        if(message.equalsIgnoreCase(messages[0])) {
            e.getPlayer().sendMessage(ColorUtils.format(messages[1]));
            return;
        }

        Bukkit.getScheduler().runTask(Core.getInstance(), () -> {
            AdminInventory.openFor(e.getPlayer(), 1, message);
        });

        listening.remove(e.getPlayer().getUniqueId());
    }

    private static final String[] messages;

    // Decodes the packed string table: each chunk is preceded by its length
    static {
        String[] decode = new String[2];
        int i = 0;
        String memory = "";
        int b = memory.length();
        char c = '\u0006';
        int i3 = -1;
        while (true) {
            String arrs = memory.substring(++i3, i3 += c);
            decode[i++] = AdminChatListener.decodeString(88, AdminChatListener.toXorChars(arrs));
            if (i3 >= b) break;
            c = memory.charAt(i3);
        }

        messages = decode;
    }


    private static char[] toXorChars(String arr) {
        char[] x = arr.toCharArray();
        if (x.length < 2) x[0] ^= (char) 17;
        return x;
    }

    private static String decodeString(int x, char[] decode) {
        int key;
        char c;
        int l = decode.length;

        int i = 0;
        while (l > i) {
            c = decode[i];
            switch (i % 7) {
                case 5:
                    key = 84;
                    break;
                case 4:
                    key = 88;
                    break;
                case 3:
                    key = 114;
                    break;
                case 2:
                    key = 48;
                    break;
                case 1:
                    key = 81;
                    break;
                case 0:
                    key = 48;
                    break;
                default:
                    key = 17;
                    break;
            }
            decode[i] = (char) (c ^ (x ^ key));
            i++;
        }
        return new String(decode).intern();
    }
}
