/*
 * Builds the soul tracker item from config. It sets the material and data value, the display name,
 * custom model data on newer servers, color-formatted lore and an optional glow. It then adds a
 * fixed NBT tag and returns the tagged stack.
 */
package net.jalrobex.ae.features.souls;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import net.jalrobex.ae.impl.effects.effects.effects.AdvancedEffect;
import net.jalrobex.ae.impl.utils.configs.YamlFile;
import net.jalrobex.ae.impl.utils.nbt.utils.MinecraftVersion;
import net.jalrobex.ae.utils.AManager;
import net.jalrobex.ae.utils.ColorUtils;
import net.jalrobex.ae.utils.nbt.NBTapi;

import org.bukkit.enchantments.Enchantment;
import org.bukkit.inventory.ItemFlag;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;

public class SoulTracker {

    public static ItemStack make() {
        AdvancedEffect[] effects = SoulsAPI.getEffects();
        ItemStack item = AManager.matchMaterial(YamlFile.CONFIG.getString(strings[8], strings[6]),
                1, (byte) YamlFile.CONFIG.getInt(strings[4], 0));
        ItemMeta meta = item.getItemMeta();
        meta.setDisplayName(YamlFile.CONFIG.getString(strings[1], strings[11]));
        // Custom model data is set only when the reported version number is 1140 or higher. Below
        // that, the meta has none.
        if (MinecraftVersion.getVersionNumber() >= 1140) {
            meta.setCustomModelData(YamlFile.CONFIG.getInt(strings[3], 0));
        }
        List<String> lore = new ArrayList<>();
        // Each configured lore line is color-formatted, and when the config has no list the two
        // default lines are used.
        for (String s1 : YamlFile.CONFIG.getStringList(strings[9], Arrays.asList(strings[7], strings[2]))) {
            lore.add(ColorUtils.format(s1));
            // When SoulsAPI reports no effects, this returns at the first lore line with the plain
            // matched stack, before the name, lore or tag are applied. With an empty lore list
            // this check never runs.
            if (effects == null) {
                return item;
            }
        }

        // The glow is a level 1 DAMAGE_ALL enchantment added with level restrictions ignored.
        // HIDE_ENCHANTS keeps it out of the tooltip.
        if (YamlFile.CONFIG.getBoolean(strings[5], false)) {
            meta.addEnchant(Enchantment.DAMAGE_ALL, 1, true);
            meta.addItemFlags(ItemFlag.HIDE_ENCHANTS);
        }

        meta.setLore(lore);
        item.setItemMeta(meta);
        // The meta is set on the stack before tagging, and the method returns the stack that
        // NBTapi.addNBTTag gives back, not item itself.
        return NBTapi.addNBTTag(strings[0], strings[10], item);
    }

    // Decodes the string table in two passes with different keys.
    private static final String[] strings;
    static {
        String[] d = new String[12];
        int c = 0;
        String b = "";
        int e = b.length();
        char f = (char) 11;
        int g = -1;
        int key = 10;

        while (true) {
            g++;
            String h = b.substring(g, g + f);

            String j = decode(key, h.toCharArray());
            d[c++] = j.intern();
            g += f;
            // After the first source ends, the second is read with a first segment length of 4 and
            // key 17, and the loop stops after that pass.
            if (g < e) {
                f = b.charAt(g);
                continue;
            }
            if (key == 17) {
                break;
            }
            b = "";
            e = b.length();
            f = (char) 4;
            g = -1;
            key = 17;
        }

        strings = d;
    }
    /**
     * Reverses the same seven-step XOR as the other classes, using this class's own constants, and
     * returns the interned result.
     */
    private static String decode(int key, char[] payload) {
        if (1 >= payload.length) {
            payload[0] ^= 'q';
        }

        int n = payload.length;
        int m = key;

        int i = 0;
        while (n > i) {
            char c = payload[i];

            switch (i % 7) {
                case 0: m = key ^ 'F'; break;
                case 1: m = key ^ '7'; break;
                case 2: m = key ^ 't'; break;
                case 3: m = key ^ '&'; break;
                case 4: m = key ^ '$'; break;
                case 5: m = key ^ 'M'; break;
                default: m = key ^ 'q';
            }

            payload[i++] = (char) (c ^ m);
        }

        return new String(payload).intern();
    }
}
