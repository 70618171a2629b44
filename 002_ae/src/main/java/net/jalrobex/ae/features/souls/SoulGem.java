/*
 * Builds soul gem items whose name and lore show a soul count and whose NBT tag stores that count.
 * The constructor reads the name template, material and lore template from the main config into
 * static fields. The static getGem and the replace helpers read those fields, so a SoulGem must be
 * constructed before getGem is called, and constructing another one reloads them. Each getGem call
 * also reads the data value, custom model data and glow setting from the config again.
 */
package net.jalrobex.ae.features.souls;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import net.jalrobex.ae.impl.effects.effects.effects.AdvancedEffect;
import net.jalrobex.ae.impl.utils.configs.YamlFile;
import net.jalrobex.ae.impl.utils.items.ItemBuilder;
import net.jalrobex.ae.utils.AManager;

import org.bukkit.Material;
import org.bukkit.inventory.ItemFlag;
import org.bukkit.inventory.ItemStack;
import org.jetbrains.annotations.NotNull;

public class SoulGem {

    /**
     * Returns the lore with the count placeholder in each line replaced by the count, so 25 turns
     * the placeholder into "25". When SoulsAPI reports no effects, the copy is returned with its
     * placeholders left in.
     */
    private static List<String> replaceLore(Integer i) {
        // work on a copy so the configured lore keeps its placeholder
        List<String> loreList = new ArrayList<>(lore);
        AdvancedEffect[] effects = SoulsAPI.getEffects();
        if (effects == null) {
            return loreList;
        }
        // The copy has as many lines as lore, so indexing it up to lore.size() stays in range.
        for (int n = 0; n < lore.size(); n++) {
            String s1 = loreList.get(n);
            if (s1.contains(strings[5])) {
                loreList.set(n, s1.replace(strings[5], i.toString()));
            }
        }
        return loreList;
    }

    private static String itemName;

    @NotNull
    private static String replaceName(@NotNull Integer i) {
        return itemName.replace(strings[5], i.toString());
    }

    private static Material itemType;
    private static List<String> lore;


    public SoulGem() { 
        itemName = YamlFile.CONFIG.getString(strings[2], strings[9]);
        // Only the material of the matched stack is kept, because getGem sets its own amount and
        // data value.
        itemType = AManager.matchMaterial(YamlFile.CONFIG.getString(strings[10], strings[4]), 0, 1).getType();
        lore = YamlFile.CONFIG.getStringList(strings[0], Collections.singletonList(strings[6]));
    }


    @NotNull
    public static ItemStack getGem(Integer souls) {
        // The stack size is always 1, and the soul count goes into the NBT tag as decimal text.
        // With no config entry, the data value and custom model data default to 0 and glowing
        // defaults to false.
        return new ItemBuilder(itemType, 1, (byte) YamlFile.CONFIG.getInt(strings[3], 0))
                .setName(replaceName(souls)).setLore(replaceLore(souls)).setCustomModelData(YamlFile.CONFIG.getInt(strings[7], 0))
                .addNBTTag(strings[1], souls + "").setGlowing(YamlFile.CONFIG.getBoolean(strings[8], false))
                .addItemFlag(ItemFlag.HIDE_ENCHANTS).toItemStack();
    }

    // Decodes the string table in two passes with different keys.
    private static final String[] strings;
    static {
        String[] d = new String[11];
        int c = 0;
        String b = "";
        int e = b.length();
        char f = (char) 18;
        int g = -1;
        int key = 119;

        while (true) {
            g++;
            String h = b.substring(g, g + f);

            String j = decode(key, h.toCharArray());
            d[c++] = j.intern();
            g += f;
            // The char right after each segment gives the length of the next segment. When the
            // index reaches the end the pass ends, and the loop stops after the pass with key 50.
            if (g < e) {
                f = b.charAt(g);
                continue;
            }
            if (key == 50) {
                break;
            }
            b = "";
            e = b.length();
            f = (char) 28;
            g = -1;
            key = 50;
        }

        strings = d;
    }
    /**
     * Reverses a repeating XOR. Each char is XORed with the key combined with one of seven
     * constants chosen by index modulo 7, and a one-char payload is first XORed once more with the
     * last constant.
     */
    private static String decode(int key, char[] payload) {
        if (1 >= payload.length) {
            payload[0] ^= 'F';
        }

        int n = payload.length;
        int m = key;

        int i = 0;
        while (n > i) {
            char c = payload[i];

            switch (i % 7) {
                case 0: m = key ^ 'M'; break;
                case 1: m = key ^ '6'; break;
                case 2: m = key ^ 'e'; break;
                case 3: m = key ^ 'v'; break;
                case 4: m = key ^ 'R'; break;
                case 5: m = key ^ 0x0012; break;
                default: m = key ^ 'F';
            }

            payload[i++] = (char) (c ^ m);
        }

        return new String(payload).intern();
    }
}
