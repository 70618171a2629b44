/*
 * Builds soul gem item stacks whose name, lore and an NBT tag carry a soul count, with the item's
 * look taken from YamlFile.CONFIG. The constructor loads the name template, material and lore
 * template into static fields, so it must run before getGem, which reads those fields. Per-item
 * options (data byte, custom model data, glowing) are re-read from the config on each getGem call.
 * Every config path, default and placeholder token comes from the strings table that the static
 * initializer fills when the class loads.
 */
package net.jalrobex.ae.features.souls;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import net.jalrobex.ae.impl.utils.configs.YamlFile;
import net.jalrobex.ae.impl.utils.items.ItemBuilder;
import net.jalrobex.ae.utils.AManager;

import org.bukkit.Material;
import org.bukkit.inventory.ItemFlag;
import org.bukkit.inventory.ItemStack;
import org.jetbrains.annotations.NotNull;

public class SoulGem {
    /**
     * Static, so the values set by whichever instance was constructed last are shared by all
     * getGem calls.
     */
    private static String itemName;
    private static Material itemType;
    private static List<String> lore;
    public SoulGem() {
        // Each lookup falls back to a table default when the config has no entry; of the matched
        // stack only its type is kept.
        itemName = YamlFile.CONFIG.getString(SoulGem.strings[7], SoulGem.strings[10]);
        itemType = AManager.matchMaterial(
            YamlFile.CONFIG.getString(SoulGem.strings[9], SoulGem.strings[5]), 0,
            (byte)1).getType();
        lore = YamlFile.CONFIG
            .getStringList(SoulGem.strings[6], Collections.singletonList(SoulGem.strings[3]));
    }

    /**
     * Copies the static template so the shared lore is never edited, then replaces the token
     * strings[1] with the count. The loop runs only while SoulsAPI.getActiveKey() returns null;
     * otherwise the copy comes back unchanged.
     */
    private static List<String> replaceLore(Integer positiveInt) {
        String activeKey = SoulsAPI.getActiveKey();
        List<String> lore = new ArrayList<>(SoulGem.lore);
        for (int i = 0; i < SoulGem.lore.size() && activeKey == null; ++i) {
            String s = SoulGem.lore.get(i);
            if (s.contains(SoulGem.strings[1])) {
                lore.set(i, s.replace(SoulGem.strings[1], positiveInt.toString()));
            }
        }
        return lore;
    }

    @NotNull
    private static String replaceName(@NotNull Integer positiveInt) {
        return itemName.replace(SoulGem.strings[1], positiveInt.toString());
    }

    /**
     * The data byte is a config int cast to byte, so values above 127 wrap (200 becomes -56). The
     * count is stored as decimal text under NBT key strings[0], next to the rendered name and
     * lore.
     */
    @NotNull
    public static ItemStack getGem(Integer positiveInt) {
        return new ItemBuilder(SoulGem.itemType, 1,
                               (byte)YamlFile.CONFIG.getInt(SoulGem.strings[4], 0))
                   .setName(replaceName(positiveInt)).setLore(replaceLore(positiveInt))
                   .setCustomModelData(YamlFile.CONFIG.getInt(SoulGem.strings[2], 0))
                   .addNBTTag(SoulGem.strings[0], positiveInt + "")
                   .setGlowing(YamlFile.CONFIG.getBoolean(SoulGem.strings[8], false))
                   .addItemFlag(ItemFlag.HIDE_ENCHANTS).toItemStack();
    }
    
    /**
     * Arrays shorter than two chars get their first char XORed with 0x16 first; longer ones pass
     * through untouched, and the same array is then rewritten in place by decryptString.
     */
    private static char[] decodeChars(String input) {
        char[] inputChars = input.toCharArray();

        if (inputChars.length < 2) {
            inputChars[0] ^= 0x16;
        }

        return inputChars;
    }

    /**
     * Each char is XORed with key ^ mask, where the mask is picked by position mod 7. For example,
     * with key 106 at position 8 (8 % 7 = 1, mask 71), the char is XORed with 45. The result is
     * interned.
     */
    private static String decryptString(int key, char[] inputChars) {
        char[] decryptedChars = inputChars;
        int decryptedCharsLength = decryptedChars.length;

        for (int k = 0; decryptedCharsLength > k; ++k) {
            char decryptedChar = decryptedChars[k];
            int mask;
            switch (k % 7) {
                case 0: {
                    mask = 14;
                    break;
                }
                case 1: {
                    mask = 71;
                    break;
                }
                case 2: {
                    mask = 63;
                    break;
                }
                case 3: {
                    mask = 31;
                    break;
                }
                case 4: {
                    mask = 48;
                    break;
                }
                case 5: {
                    mask = 70;
                    break;
                }
                default: {
                    mask = 22;
                    break;
                }
            }

            decryptedChars[k] = (char)(decryptedChar ^ (key ^ mask));
        }

        return new String(decryptedChars).intern();
    }

    private static final String[] strings;
    // Decodes the obfuscated string table.
    static {
        String[] strings1 = new String[11];
        int decryptStringArrayIndex = 0;
        String encryptedString = "";
        int encryptedStringLength = encryptedString.length();
        // Each chunk is preceded by a one-char length; the first chunk's length is given here, and
        // pre-incrementing the index skips each length char.
        char keyLength = '\f';
        int decryptedCharKey = -1;

        chunks:
        while (true) {
            int key = 106;
            ++decryptedCharKey;
            String currentChunk = encryptedString.substring(
                decryptedCharKey,
                decryptedCharKey + keyLength
            );
            int stage = -1;
            while (true) {
                String decryptedString = decryptString(key, decodeChars(currentChunk));
                switch (stage) {
                    case 0:
                        strings1[decryptStringArrayIndex++] = decryptedString;
                        // The index now points at the next length char; reading it sets the size
                        // of the following chunk.
                        if ((decryptedCharKey += keyLength) < encryptedStringLength) {
                            keyLength = encryptedString.charAt(decryptedCharKey);
                            break;
                        }
                        break chunks;
                    default:
                        strings1[decryptStringArrayIndex++] = decryptedString;
                        if ((decryptedCharKey += keyLength) < encryptedStringLength) {
                            keyLength = encryptedString.charAt(decryptedCharKey);
                            continue chunks;
                        }
                        // Once the first source is used up, a second source is read from its start
                        // with length 18 and key 60, filling the later slots.
                        encryptedString = "";
                        encryptedStringLength = "".length();
                        keyLength = '\u0012';
                        decryptedCharKey = -1;
                        break;
                }
                key = 60;
                ++decryptedCharKey;
                currentChunk = encryptedString.substring(
                    decryptedCharKey,
                    decryptedCharKey + keyLength
                );
                stage = 0;
            }
        }
        // The loop stops after the second source ends, leaving the table of 11 entries.
        strings = strings1;
    }
}
