package net.jalrobex.ae.items;

import java.util.ArrayList;
import java.util.List;

import net.jalrobex.ae.Core;
import net.jalrobex.ae.utils.AManager;
import net.jalrobex.ae.utils.ColorUtils;
import net.jalrobex.ae.utils.configs.YamlFile;
import net.jalrobex.ae.utils.nbt.NBTapi;
import net.jalrobex.ae.utils.nbt.backend.utils.MinecraftVersion;

import org.bukkit.enchantments.Enchantment;
import org.bukkit.inventory.ItemFlag;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;

public class WhiteScroll {

    public static ItemStack make() {
        YamlFile yamlFile;
        YamlFile yamlFile2 = YamlFile.CONFIG;
        String string = lookupStrings[5];
        String string2 = yamlFile2.getString(string);
        int n = 1;
        String name = lookupStrings[1];
        String string3 = String.valueOf(YamlFile.CONFIG.getInt(name));
        ItemStack itemStack = AManager.matchMaterial(string2,n,(byte)Integer.parseInt(string3));
        ItemMeta itemMeta = itemStack.getItemMeta();
        String[] controlFlags = AEItem.getControlFlags();
        itemMeta.setDisplayName(Core.getWhiteScrollName());
        String string4 = lookupStrings[2];
        int n2 = 0;
        YamlFile yamlFile3 = YamlFile.CONFIG;
        String string5 = lookupStrings[6];
        List<String> list = yamlFile3.getStringList(string5);
        List<String> list2 = new ArrayList<String>();
        for (String string6 : list) {
            list2.add(ColorUtils.format(string6));
            // With control flags set, the stack is returned without the meta applied
            if (controlFlags != null) {
                return itemStack;
            }
        }
        if (MinecraftVersion.getVersionNumber() >= 1140) {
            yamlFile = YamlFile.CONFIG;
            n2 = yamlFile.getInt(string4, 0);
            itemMeta.setCustomModelData(n2);
        }
        if (YamlFile.CONFIG.getBoolean(lookupStrings[3])) {
            itemMeta.addEnchant(Enchantment.DAMAGE_ALL, 1, true);
            itemMeta.addItemFlags(ItemFlag.HIDE_ENCHANTS);
        }
        itemMeta.setLore(list2);
        itemStack.setItemMeta(itemMeta);
        String string7 = lookupStrings[4];
        String string8 = lookupStrings[0];
        itemStack = NBTapi.addNBTTag(string7,string8,itemStack);
        return itemStack;
    }

    private static final String[] lookupStrings;

    private static char[] toXorChars(String string) {
        char[] cArray = string.toCharArray();
        if (cArray.length < 2) {
            cArray[0] = (char)(cArray[0] ^ 0x56);
        }
        return cArray;
    }

    // XORs each character with the key and a repeating seven-value pattern
    private static String decodeString(int n, char[] cArray) {
        int n2 = cArray.length;
        int n4 = 0;
        while (n2 > n4) {
            cArray[n4] = (char)(cArray[n4] ^ (n ^ switch (n4 % 7) {
                case 0 -> 76;
                case 1 -> 33;
                case 2 -> 5;
                case 3 -> 26;
                case 4 -> 114;
                case 5 -> 67;
                default -> 86;
            }));
            ++n4;
        }
        return new String(cArray).intern();
    }

    // Builds the string table from the encoded data
    static {
        String[] stringArray = new String[7];
        int n = 0;
        String string = "";
        char c = '\u0004';
        int n2 = -1;
        outer:
        while (true) {
            int n3 = 19;
            ++n2;
            String string2 = string.substring(n2, n2 + c);
            int n4 = -1;
            while (true) {
                String string3 = WhiteScroll.decodeString(n3, WhiteScroll.toXorChars(string2));
                switch (n4) {
                    default: {
                        stringArray[n++] = string3;
                        n2 += c;
                        if (n2 < string.length()) {
                            c = string.charAt(n2);
                            continue outer;
                        }
                        string = "";
                        c = '\u0016';
                        n2 = -1;
                        break;
                    }
                    case 0: {
                        stringArray[n++] = string3;
                        n2 += c;
                        if (n2 < string.length()) {
                            c = string.charAt(n2);
                            break;
                        }
                        lookupStrings = stringArray;
                        break outer;
                    }
                }
                n3 = 32;
                ++n2;
                string2 = string.substring(n2, n2 + c);
                n4 = 0;
            }
        }
    }
}
