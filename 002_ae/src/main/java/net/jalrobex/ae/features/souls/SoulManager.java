/*
 * Reads the soul cost of one enchantment level from a given configuration, then checks that cost
 * against an item or spends it through SoulsAPI. The cost is read once in the constructor, so an
 * existing instance does not see later changes to the config.
 */
package net.jalrobex.ae.features.souls;

import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.inventory.ItemStack;

public class SoulManager {

    private final ItemStack item;
    private final FileConfiguration fc;
    private final String path;
    private final Integer level;
    private final int souls;

    public SoulManager(ItemStack item, FileConfiguration fc, String path, Integer level) {
        this.item = item;
        this.fc = fc;
        this.path = path;
        this.level = level;
        // The key is built from the path, a fixed segment, the level and a second fixed segment.
        // getInt gives 0 when the key is missing, and isSoulsEnchantment treats 0 as no cost.
        souls = fc.getInt(path + strings[0] + level + strings[1]);
    }

    public boolean isSoulsEnchantment() {
        return souls != 0;
    }

    public int getSoulsForEnchantment() {
        return souls;
    }

    public ItemStack useSouls() {
        // The result is whatever SoulsAPI returns. The item field still refers to the stack that
        // was passed to the constructor.
        return SoulsAPI.useSouls(item, souls);
    }

    public boolean canUse() {
        // True when the item holds at least the cost: 12 souls against a cost of 10 passes, and 9
        // does not.
        return SoulsAPI.getSoulsOnItem(item) >= souls;
    }


    // Decodes the string table.
    private static final String[] strings;
    static {
        String[] d = new String[2];
        int c = 0;
        String b = "";
        int e = b.length();
        char f = (char) 8;
        int g = -1;

        // A single pass with key 1. Each segment's length is the char just after the previous
        // segment, and the loop stops once the index passes the end.
        while (true) {
            g++;
            String h = b.substring(g, g + f);

            String j = decode(1, h.toCharArray());
            d[c++] = j.intern();
            g += f;
            if (g >= e) {
                break;
            }
            f = b.charAt(g);
        }

        strings = d;
    }
    private static String decode(int key, char[] payload) {
        if (1 >= payload.length) {
            payload[0] ^= 'E';
        }

        int n = payload.length;
        int m = key;

        int i = 0;
        while (n > i) {
            char c = payload[i];

            switch (i % 7) {
                case 0: m = key ^ '>'; break;
                case 1: m = key ^ 'h'; break;
                case 2: m = key ^ '|'; break;
                case 3: m = key ^ 'e'; break;
                case 4: m = key ^ 'I'; break;
                case 5: m = key ^ 't'; break;
                default: m = key ^ 'E';
            }

            payload[i++] = (char) (c ^ m);
        }

        return new String(payload).intern();
    }
}
