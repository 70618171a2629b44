/*
 * Keeps a static map from enchantment name to the worlds where it is disabled. Each constructed
 * instance fills the map from the plugin config, and canUse reads it with no instance needed. The
 * constructor walks the direct keys of one config section and reads a string list for each key.
 * Any failure is logged as a warning with its stack trace. Because the map is static, a later
 * construction overwrites keys it shares with earlier ones and keeps the rest.
 */
package net.jalrobex.ae.globallisteners.listeners;

import java.util.HashMap;
import java.util.List;

import net.jalrobex.ae.impl.effects.effects.effects.AdvancedEffect;

import org.bukkit.plugin.java.JavaPlugin;

public class WorldFilter {
    /**
     * An absent enchantment means it is allowed in every world.
     */
    private static final HashMap<String, List<String>> disabledEnchants;

    private static String decodeString(int key, char[] encrypted) {
        char[] b = encrypted;
        int c = b.length;
        for (int i = 0; i < c; i++) {
            switch (i % 7) {
                case 0 : b[i] = (char)(b[i] ^ key ^ 70); break;
                case 1 : b[i] = (char)(b[i] ^ key ^ 11); break;
                case 2 : b[i] = (char)(b[i] ^ key ^ 83); break;
                case 3 : b[i] = (char)(b[i] ^ key ^ 71); break;
                case 4 : b[i] = (char)(b[i] ^ key ^ 38); break;
                case 5 : b[i] = (char)(b[i] ^ key ^ 76); break;
                default : b[i] = (char)(b[i] ^ key ^ 46); break;
            }
        }
        return new String(encrypted).intern();
    }

    private static char[] splitChars(String s) {
        char[] c = s.toCharArray();
        if (c.length < 2) {
            c[0] = (char)(c[0] ^ 46);
        }
        return c;
    }

    public WorldFilter(JavaPlugin p) {
        AdvancedEffect[] effects = GrindstoneListener.getEffects();
        try {

            // getKeys(false) lists only direct children. A missing section makes
            // getConfigurationSection return null, and the resulting exception lands in the outer
            // catch.
            for (String key : p.getConfig().getConfigurationSection(messageStrings[2]).getKeys(false)) {
                // The path is entry 0 followed directly by the key, with no separator added. A
                // missing path yields an empty list, which allows every world.
                List<String> ignored = p.getConfig().getStringList(messageStrings[0] + key);
                try {
                    disabledEnchants.put(key, ignored);
                    if (effects == null) {
                        break;
                    }
                } catch (Exception exception) {
                    // passThrough returns the exception unchanged, so this rethrow reaches the
                    // outer catch and ends the loop.
                    throw WorldFilter.passThrough(exception);
                }
            }
        } catch (Exception ex) {
            p.getLogger().warning(messageStrings[1]);
            ex.printStackTrace();
        }
    }

    /**
     * For example, if the map holds X with [world_nether], canUse(X, "world_nether") is false and
     * canUse(X, "world") is true. Matching uses equals, so it is exact and case-sensitive.
     */
    public static boolean canUse(String enchantment, String worldName) {
        List<String> disabledInWorlds = disabledEnchants.get(enchantment);
        if(disabledInWorlds == null) return true;
        return !disabledInWorlds.contains(worldName);
    }

    private static Exception passThrough(Exception exception) {
        return exception;
    }

    // Decodes the obfuscated string table
    static {
        // Reads three length-prefixed chunks, all with key 126: the first is 17 chars long, and
        // each later length is the char just before its chunk.
        String[] s = new String[3];
        int idx = 0;
        String str = "";
        int len = str.length();
        char step = 17;
        int pos = -1;
        while(true) {
            String chunk = str.substring(++pos, pos + step);
            s[idx++] = WorldFilter.decodeString(126, WorldFilter.splitChars(chunk));
            if((pos = pos + step) >= len) break;
            step = str.charAt(pos);
        }
        messageStrings = s;
        disabledEnchants = new HashMap();
    }

    /**
     * Filled by the static block above: index 2 names the config section, 0 is the path prefix and
     * 1 is the warning text.
     */
    private static final String[] messageStrings;
}
