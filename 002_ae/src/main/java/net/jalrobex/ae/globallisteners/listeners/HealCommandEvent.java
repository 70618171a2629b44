/*
 * Handles typed commands that start with a fixed prefix, with a four-entry string table that the
 * static initializer builds when the class loads. Index 1 is the prefix. Index 2 is required when
 * isEssentials is set, and index 0 when isCMI is set. Under isCMI, index 3 is also needed to name
 * another player, who is looked up online; with no argument the sender is the target.
 */
package net.jalrobex.ae.globallisteners.listeners;

import java.util.Locale;

import net.jalrobex.ae.enchanthandler.hooks.CheckEnabled;

import org.bukkit.Bukkit;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.Listener;
import org.bukkit.event.player.PlayerCommandPreprocessEvent;

public class HealCommandEvent implements Listener {

    private static final String[] commandStrings;

    /**
     * Reverses the per-position XOR: key combined with a constant chosen by index mod 7, written
     * into the given array in place and then interned.
     */
    private static String decodeString(int key, char[] encrypted) {
        char[] b = encrypted;
        int c = b.length;
        for (int i = 0; i < c; i++) {
            switch (i % 7) {
                case 0 : b[i] = (char)(b[i] ^ key ^ 8); break;
                case 1 : b[i] = (char)(b[i] ^ key ^ 52); break;
                case 2 : b[i] = (char)(b[i] ^ key ^ 104); break;
                case 3 : b[i] = (char)(b[i] ^ key ^ 39); break;
                case 4 : b[i] = (char)(b[i] ^ key ^ 50); break;
                case 5 : b[i] = (char)(b[i] ^ key ^ 109); break;
                default : b[i] = (char)(b[i] ^ key ^ 18); break;
            }
        }
        return new String(encrypted).intern();
    }

    /**
     * A one-char chunk gets an extra XOR with 18, which is the same constant that decodeString
     * applies at positions 6, 13 and so on.
     */
    private static char[] splitChars(String s) {
        char[] c = s.toCharArray();
        if (c.length < 2) {
            c[0] = (char)(c[0] ^ 18);
        }
        return c;
    }

    /**
     * Runs last among handlers and skips commands that are already cancelled.
     */
    @EventHandler(priority = EventPriority.MONITOR, ignoreCancelled = true)
    public void onHeal(PlayerCommandPreprocessEvent e) {
        String cmd = e.getMessage().toLowerCase(Locale.ROOT);

        if (!cmd.startsWith(commandStrings[1])) return;

        if (CheckEnabled.isEssentials && !e.getPlayer().hasPermission(commandStrings[2])) return;
        if (CheckEnabled.isCMI && !e.getPlayer().hasPermission(commandStrings[0])) return;
        
        // args[0] is the command word and args[1], if present, the player name.
        String[] args = e.getMessage().toLowerCase(Locale.ROOT).split(" ");
        if (CheckEnabled.isCMI && args.length > 1 && !e.getPlayer().hasPermission(commandStrings[3])) return;
        Player target = args.length > 1 ? org.bukkit.Bukkit.getPlayer(args[1]) : e.getPlayer();

        if (target == null) return;

    }

    // Decodes the obfuscated string table
    static {
        String[] s = new String[4];
        int idx = 0;
        String str = "";
        int len = str.length();
        // The first chunk is 16 chars long; each later length is read from the char that comes
        // before its chunk.
        char step = 16;
        int pos = -1;
        outer:
        while(true) {
            // Chunks from the first source use key 53; after the switch below, all remaining
            // chunks use key 106.
            int key = 53;
            pos++;
            String chunk = str.substring(pos, pos + step);
            int retries = -1;
            while(true) {
                String decrypted = HealCommandEvent.decodeString(key, HealCommandEvent.splitChars(chunk));
                switch (retries) {
                    case 0:
                        s[idx++] = decrypted;
                        // The field is assigned only here, once the second source is used up.
                        if((pos += step) >= len) {
                            commandStrings = s;
                            break outer;
                        }
                        step = str.charAt(pos);
                        break;
                    default:
                        s[idx++] = decrypted;
                        if((pos += step) >= len) {
                            str = "";
                            len = str.length();
                            // Resets to read the second source from the start, with a first chunk
                            // of 15 chars.
                            step = 15;
                            pos = -1;
                            break;
                        }
                        step = str.charAt(pos);
                        continue outer;
                }
                key = 106;
                pos++;
                chunk = str.substring(pos, pos + step);
                retries = 0;
            }
        }
    }
}
