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

    private static final String[] commandStrings;

    static {
        // Both packed blobs hold length-prefixed encoded chunks
        String[] table = new String[5];
        int index = unpack(table, 0, "}#\u0006\u0018T!ty<\u0006SR4i\u000f{=\u001cSY:pu1\u001b\u0019\u0014=|l\u0016{=\u001cSY:pu1\u001b\u0019\u0014=|l~\u001a\u0009R0ok", '\u000e', 95);
        unpack(table, index, ".pUK\u0007r'*oU\u0000\u0001g:esTK\u001fc ?.RW\u0019c`\u0004dkGZ", '\u001c', 12);
        commandStrings = table;
    }

    @EventHandler(priority = EventPriority.MONITOR, ignoreCancelled = true)
    public void onHeal(PlayerCommandPreprocessEvent e) {
        String command = e.getMessage().toLowerCase(Locale.ROOT);
        if (!command.startsWith(commandStrings[4])) {
            return;
        }
        if (CheckEnabled.isEssentials)
            if (!e.getPlayer().hasPermission(commandStrings[0])) {
                if (e.getPlayer().hasPermission(commandStrings[3] + e.getPlayer().getItemInHand().getType().name().toLowerCase(Locale.ROOT))) {
                    return;
                }
            }

        if (CheckEnabled.isCMI)
            if (!e.getPlayer().hasPermission(commandStrings[1]))
                return;;
        String[] arr = command.split(" ");
        if (CheckEnabled.isCMI)
            if (arr.length > 1)
                if (!e.getPlayer().hasPermission(commandStrings[2]))
                    return;;
        Player p = arr.length > 1 ? Bukkit.getPlayer(arr[1]) : e.getPlayer();
        if (p == null) {
            return;
        }
    }

    private static int unpack(String[] target, int index, String packed, int firstLength, int key) {
        int length = packed.length();
        int chunk = firstLength;
        int pos = -1;
        while (true) {
            pos++;
            target[index++] = decodeString(key, toXorCharArray(packed.substring(pos, pos + chunk)));
            if ((pos += chunk) >= length) {
                return index;
            }
            // the next chunk's length is stored in front of it
            chunk = packed.charAt(pos);
        }
    }

    private static char[] toXorCharArray(String s) {
        char[] values = s.toCharArray();
        if (values.length < 2) {
            values[0] ^= 66;
        }
        return values;
    }

    private static String decodeString(int key, char[] values) {
        for (int i = 0, length = values.length; i < length; i++) {
            char c = values[i];
            int k;
            switch (i % 7) {
                case 0:
                    k = 71;
                    break;
                case 1:
                    k = 15;
                    break;
                case 2:
                    k = 42;
                    break;
                case 3:
                    k = 34;
                    break;
                case 4:
                    k = 101;
                    break;
                case 5:
                    k = 10;
                    break;
                default:
                    k = 66;
                    break;
            }
            k ^= key;
            values[i] = (char) (c ^ k);
        }

        return new String(values).intern();
    }
}
