package net.jalrobex.ae.globallisteners.listeners;

import java.util.HashMap;
import java.util.List;

import org.bukkit.configuration.ConfigurationSection;
import org.bukkit.plugin.java.JavaPlugin;

public class WorldFilter {
    private static final HashMap<String, List<String>> disabledEnchants;
    private static final HashMap<String, List<String>> disabledSets = new HashMap<>();
    private static final String[] configStrings;

    static {
        // The packed blob holds length-prefixed encoded chunks
        String[] table = new String[3];
        unpack(table, 0, "/)0\u001c8\u0012cf%-\u001e2\u001fh?3\u0011/)0\u001c8\u0012cf%-\u001e2\u001fh?3mX\u0008/6\u0011>^h$4c\u000f?\u001fbk4+\u0018z\u001ao8!!\u0011?Sc%#+\u001c4\nuk3&\u001e.\u0017i%`,\u001bz\u001di%&*\u001at\u0007k'`k\u00184\u001dn*.7\u0010?\u0010rq`/\u0014)\n&$&c\n5\u000cj/3jS", '\u0010', 3);
        configStrings = table;

        disabledEnchants = new HashMap<>();

    }

    public WorldFilter(JavaPlugin plugin) {
        try {
            for (String entry : plugin.getConfig().getConfigurationSection(configStrings[0]).getKeys(false)) {
                List<String> disabledWorlds = plugin.getConfig().getStringList(configStrings[1] + entry);

                try {
                    disabledEnchants.put(entry, disabledWorlds);
                } catch (Exception x) {
                    throw(x);
                }
            }
        } catch (Exception x) {
            plugin.getLogger().warning(configStrings[2]);
            x.printStackTrace();
        }
        ConfigurationSection sets = plugin.getConfig().getConfigurationSection("disable-sets");
        if (sets != null) sets.getKeys(false).forEach(set -> disabledSets.put(set, sets.getStringList(set)));
    }

    public static boolean canUse(String entry, String world) {
        List<String> disabled = disabledEnchants.get(entry);
        if (disabled == null) return true;
        return !disabled.contains(world);
    }

    /**
     * @return whether the armour set works in the world (config: disable-sets.&lt;set&gt; lists the worlds where it doesn't)
     */
    public static boolean canUseSet(String world, String set) {
        List<String> disabled = disabledSets.get(set);
        return disabled == null || !disabled.contains(world);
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
            values[0] ^= 5;
        }
        return values;
    }

    private static String decodeString(int key, char[] values) {
        for (int i = 0, length = values.length; i < length; i++) {
            char c = values[i];
            int k;
            switch (i % 7) {
                case 0:
                    k = 72;
                    break;
                case 1:
                    k = 67;
                    break;
                case 2:
                    k = 64;
                    break;
                case 3:
                    k = 126;
                    break;
                case 4:
                    k = 89;
                    break;
                case 5:
                    k = 125;
                    break;
                default:
                    k = 5;
                    break;
            }
            k ^= key;
            values[i] = (char) (c ^ k);
        }

        return new String(values).intern();
    }
}
