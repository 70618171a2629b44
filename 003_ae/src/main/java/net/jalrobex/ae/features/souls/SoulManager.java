package net.jalrobex.ae.features.souls;

import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.inventory.ItemStack;

public class SoulManager {
    private final ItemStack item;
    private final FileConfiguration fc;
    private final String path;
    private final Integer level;
    private final int souls;
    private static final String[] DECODED_STRINGS;

    // Decodes the packed string table: each segment is prefixed by its length
    static {
        String[] decoded = new String[2];
        int index = 0;
        String encoded = "";
        int encodedLength = "".length();
        char segmentLength = '\u0006';
        int position = -1;
        while (true) {
            position++;
            String value = decodeString(90, prepareChars(encoded.substring(position, position + segmentLength)));
            decoded[index++] = value;
            if ((position += segmentLength) >= encodedLength) {
                break;
            }
            segmentLength = encoded.charAt(position);
        }
        DECODED_STRINGS = decoded;
    }

    public SoulManager(ItemStack item, FileConfiguration fc, String path, Integer level) {
        this.item = item;
        this.fc = fc;
        this.path = path;
        this.level = level;
        this.souls = fc.getInt(path + DECODED_STRINGS[1] + level + DECODED_STRINGS[0]);
    }

    public boolean isSoulsEnchantment() {
        return this.souls != 0;
    }

    public int getSoulsForEnchantment() {
        return this.souls;
    }

    public ItemStack useSouls() {
        return SoulsAPI.useSouls(item, this.souls);
    }

    public boolean canUse() {
        return SoulsAPI.getSoulsOnItem(this.item) >= this.souls;
    }

    // Single-character strings get an extra mask on their only character
    private static char[] prepareChars(String value) {
        char[] chars = value.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 0x6c;
        }
        return chars;
    }

    // XORs each character with the key and a rotating seven-value mask
    private static String decodeString(final int key, final char[] value) {
        final int valueLength = value.length;
        int j = 0;
        while (valueLength > j) {
            value[j] ^= (char)(key ^ ((j % 7 == 0) ? 117 : ((j % 7 == 1) ? 60 : ((j % 7 == 2) ? 77 : ((j % 7 == 3) ? 97 : ((j % 7 == 4) ? 67 : ((j % 7 == 5) ? 35 : 108)))))));
            ++j;
        }
        return new String(value).intern();
    }
}
