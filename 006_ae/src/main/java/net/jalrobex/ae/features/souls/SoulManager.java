package net.jalrobex.ae.features.souls;

import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.inventory.ItemStack;

public class SoulManager {
    private final FileConfiguration fc;
    private final String path;
    private final Integer level;
    private final ItemStack item;
    private final int souls;

    public SoulManager(final ItemStack item, final FileConfiguration fc, final String path,
                       final Integer level) {
        this.item = item;
        this.fc = fc;
        this.path = path;
        this.level = level;
        this.souls = fc.getInt(
            path + SoulManager.strings[1] + level + SoulManager.strings[0]);
    }

    public boolean isSoulsEnchantment() {
        return this.souls != 0;
    }

    public int getSoulsForEnchantment() {
        return this.souls;
    }

    public ItemStack useSouls() {
        return SoulsAPI.useSouls(this.item, this.souls);
    }

    public boolean canUse() {
        return SoulsAPI.getSoulsOnItem(this.item) >= this.souls;
    }

    private static char[] decodeChars(String input) {
        char[] inputChars = input.toCharArray();

        if (inputChars.length < 2) {
            inputChars[0] ^= 0x38;
        }

        return inputChars;
    }

    private static String decryptString(int key, char[] inputChars) {
        char[] decryptedChars = inputChars;
        int decryptedCharsLength = decryptedChars.length;

        for (int k = 0; decryptedCharsLength > k; ++k) {
            char decryptedChar = decryptedChars[k];
            int mask;
            switch (k % 7) {
                case 0: {
                    mask = 68;
                    break;
                }
                case 1: {
                    mask = 90;
                    break;
                }
                case 2: {
                    mask = 17;
                    break;
                }
                case 3: {
                    mask = 57;
                    break;
                }
                case 4: {
                    mask = 101;
                    break;
                }
                case 5: {
                    mask = 105;
                    break;
                }
                default: {
                    mask = 56;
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
        String[] strings1 = new String[2];
        int decryptStringArrayIndex = 0;
        String encryptedString = "";
        int encryptedStringLength = encryptedString.length();
        char keyLength = '\u0006';
        int decryptedCharKey = -1;
        
        while (true) {
            ++decryptedCharKey;

            String currentChunk = encryptedString.substring(
                decryptedCharKey,
                decryptedCharKey + keyLength
            );

            String decryptedString = decryptString(85, decodeChars(currentChunk));
            strings1[decryptStringArrayIndex++] = decryptedString;

            if ((decryptedCharKey += keyLength) >= encryptedStringLength) {
                break;
            }
            keyLength = encryptedString.charAt(decryptedCharKey);
        }
        strings = strings1;
    }
}
