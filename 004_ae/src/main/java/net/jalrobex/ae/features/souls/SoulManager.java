package net.jalrobex.ae.features.souls;

import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.inventory.ItemStack;

public class SoulManager {

    private final FileConfiguration fc;
    private final String path;
    private final Integer level;
    private final ItemStack item;
    private final int souls;


    private final static String[] lookupStrings;

    // Decodes the obfuscated string constants from an encoded blob.
    static {
        String[] decoded = new String[2];
        int count = 0;
        String blob = "";
        int length = "".length();
        char chunkLength = '\u0006';
        int index = -1;
        while (true) {
            index++;
            decoded[count++] = decode(54, unmask(blob.substring(index, index + chunkLength)));
            if ((index += chunkLength) >= length) {
                break;
            }
            chunkLength = blob.charAt(index);
        }
        lookupStrings = decoded;
    }

    public SoulManager(ItemStack item, FileConfiguration fc, String path, Integer level) {
        this.item = item;
        this.fc = fc;
        this.path = path;
        this.level = level;

        souls = fc.getInt(path + lookupStrings[1] + level + lookupStrings[0]);
    }

    public boolean isSoulsEnchantment() {
        return souls != 0;
    }

    public int getSoulsForEnchantment() {
        return souls;
    }

    public ItemStack useSouls() {
        return SoulsAPI.useSouls(item, souls);
    }

    public boolean canUse() {
        return SoulsAPI.getSoulsOnItem(item) >= souls;
    }

    private static char[] unmask(String s) {
        char[] chars = s.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 0x19;
        }
        return chars;
    }

    private static String decode(int key, char[] chars) {
        for (int i = 0; i < chars.length; i++) {
            int mask;
            switch (i % 7) {
                case 0:
                    mask = 50;
                    break;
                case 1:
                    mask = 4;
                    break;
                case 2:
                    mask = 92;
                    break;
                case 3:
                    mask = 35;
                    break;
                case 4:
                    mask = 76;
                    break;
                case 5:
                    mask = 56;
                    break;
                default:
                    mask = 25;
                    break;
            }
            chars[i] = (char) (chars[i] ^ (key ^ mask));
        }
        return new String(chars).intern();
    }
}
