/*
 * Holds the settings of one armor piece, read once in the constructor from the set's YAML under a
 * path made of a shared table prefix, the piece key and a per-setting suffix. These settings are
 * the display name, lore, custom model data, enchant entries, item flags, skull owner and color.
 * ArmorSet stores one instance per piece and reads them through the getters when building an item.
 * The decoded string table is filled by the static block when the class loads.
 */
package net.jalrobex.ae.features.sets.instances;

import java.util.ArrayList;
import java.util.List;

import net.jalrobex.ae.handlers.commands.MCI;
import net.jalrobex.ae.impl.effects.effects.effects.AdvancedEffect;
import net.jalrobex.ae.impl.utils.configs.YamlFile;

public class SetPieceConfig {
    private final String name;
    private final List<String> lore;
    private final int customModelData;
    private final List<String> enchants;
    private final List<String> itemFlags;
    private final String owner;
    private final String color;
    public SetPieceConfig(YamlFile config, String pieceString) {
        // A raw list that collects the colored lore lines in file order before being stored as the
        // lore field.
        ArrayList lr = new ArrayList();
        String[] n;
        // Reads ArmorSet's shared runtimeStrings, so the ArmorSet class is loaded before this
        // constructor runs.
        n = ArmorSet.getRuntimeStrings();
        // Every setting path uses the same prefix entry, then the piece key, then a
        // setting-specific suffix entry.
        name = MCI.color(config.getString((new StringBuilder()).append(SetPieceConfig.decodedStrings[6]).append(pieceString).append(SetPieceConfig.decodedStrings[0]).toString()));

        for (String it : config.getStringList((new StringBuilder()).append(SetPieceConfig.decodedStrings[6]).append(pieceString).append(SetPieceConfig.decodedStrings[7]).toString())) {
            lr.add(MCI.color(it));
        }
        customModelData = config.getInt((new StringBuilder()).append(SetPieceConfig.decodedStrings[6]).append(pieceString).append(SetPieceConfig.decodedStrings[3]).toString());
        lore = lr;
        enchants = config.getStringList((new StringBuilder()).append(SetPieceConfig.decodedStrings[6]).append(pieceString).append(SetPieceConfig.decodedStrings[1]).toString());
        itemFlags = config.getStringList((new StringBuilder()).append(SetPieceConfig.decodedStrings[6]).append(pieceString).append(SetPieceConfig.decodedStrings[4]).toString());
        // Owner and color stay null when absent. ArmorSet.getItem checks for null before using
        // them as a skull owner or leather color.
        owner = config.getString((new StringBuilder()).append(SetPieceConfig.decodedStrings[6]).append(pieceString).append(SetPieceConfig.decodedStrings[5]).toString());
        color = config.getString((new StringBuilder()).append(SetPieceConfig.decodedStrings[6]).append(pieceString).append(SetPieceConfig.decodedStrings[2]).toString());

         // Each piece built while runtimeStrings is non-null flips the shared AdvancedEffect flag.
         // An even number of such pieces therefore leaves the flag as it was, and an odd number
         // inverts it.
         if (n != null) AdvancedEffect.setFlag(!AdvancedEffect.isFlagSet());

    }
    public String getColor() {
        return color;
    }
    public String getOwner() {
        return owner;
    }
    public List<String> getEnchants() {
        return enchants;
    }
    public List<String> getItemFlags() {
        return itemFlags;
    }
    public List<String> getLore() {
        return lore;
    }
    public String getName() {
        return name;
    }
    public int getCustomModelData() {
        return customModelData;
    }

    /**
     * A one-character input gets an extra XOR with a fixed constant before the per-position
     * decoding.
     */
    private static char[] toCharBuffer(String encoded) {
        char[] chars = encoded.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 0x64;
        }
        return chars;
    }

    /**
     * Each character is XORed with the key combined with one of seven masks chosen by position mod
     * 7, so positions 0 and 7 share a mask.
     */
    private static String decodeString(int key, char[] chars) {
        for (int i = 0; i < chars.length; i++) {
            int mask;
            switch (i % 7) {
                case 0:
                    mask = 17;
                    break;
                case 1:
                    mask = 116;
                    break;
                case 2:
                    mask = 25;
                    break;
                case 3:
                    mask = 56;
                    break;
                case 4:
                    mask = 74;
                    break;
                case 5:
                    mask = 17;
                    break;
                default:
                    mask = 100;
                    break;
            }
            chars[i] = (char) (chars[i] ^ (key ^ mask));
        }
        return new String(chars).intern();
    }
    
    /**
     * Filled once by the static block and only read afterwards by the constructor.
     */
    private static final String[] decodedStrings;
    // decodes the string table
    static {
        // The string table is read segment by segment, each segment's length taken from the
        // preceding character. The first storage is decoded with key 110. When it runs out, a
        // second storage starts with length 6 and is decoded with key 10, and the table is
        // published when that storage ends.
        final String[] strings = new String[8];
        int currentString = 0;
        String encodedStringStorage = "";
        int length = encodedStringStorage.length();
        char cipher = 5;
        int index = -1;
        outer:
        while (true) {
            int c = 110;
            index++;
            String temp = encodedStringStorage.substring(index, index + cipher);
            int r = -1;
            while (true) {
                final String decodedString = decodeString(c, toCharBuffer(temp));
                switch (r) {
                    case 0: {
                        strings[currentString++] = decodedString;
                        if ((index += cipher) < length) {
                            cipher = encodedStringStorage.charAt(index);
                            break;
                        }
                        decodedStrings = strings;
                        break outer;
                    }
                    default: {
                        strings[currentString++] = decodedString;
                        if ((index += cipher) < length) {
                            cipher = encodedStringStorage.charAt(index);
                            continue outer;
                        }
                        encodedStringStorage = "";
                        length = encodedStringStorage.length();
                        cipher = 6;
                        index = -1;
                        break;
                    }
                }
                c = 10;
                index++;
                temp = encodedStringStorage.substring(index, index + cipher);
                r = 0;
            }
        }
    }
}
