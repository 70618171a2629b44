package net.jalrobex.ae.enchanthandler.enchantments.books;

import java.util.concurrent.ThreadLocalRandom;

import net.jalrobex.ae.utils.configs.YamlFile;

public class RandomChances {

    private static final String[] encodedStrings;

    // Decodes the packed string table
    static {
        String[] decoded = new String[3];
        int count = 0;
        String packed = "";
        int packedLength = "".length();
        char chunkLength = '\u000f';
        int offset = -1;
        while (true) {
            offset++;
            String value = decodeString(16, toXorChars(packed.substring(offset, offset + chunkLength)));
            decoded[count++] = value;
            if ((offset += chunkLength) >= packedLength) {
                break;
            }
            chunkLength = packed.charAt(offset);
        }
        encodedStrings = decoded;
    }

    public static int[] generate() {
        int[] state = BookMaker.getState();
        int success, destroy;
        if(YamlFile.CONFIG.getBoolean(encodedStrings[2])) {
            success = ThreadLocalRandom.current().nextInt(100);
            destroy = 100 - success;
            if (state != null) {
                return new int[] { success, destroy };
            }
        }
        String successValue = YamlFile.CONFIG.getString(encodedStrings[1]), destroyValue = YamlFile.CONFIG.getString(encodedStrings[0]);
        if (successValue.contains("")) {
            String[] split = successValue.split("");
            success = ThreadLocalRandom.current().nextInt(Integer.parseInt(split[1])) + Integer.parseInt(split[0]);
            if (state == null) {
                success = Integer.parseInt(successValue);
            }
        } else {
            success = Integer.parseInt(successValue);
        }
        if (destroyValue.contains("")) {
            String[] split = destroyValue.split("");
            destroy = ThreadLocalRandom.current().nextInt(Integer.parseInt(split[1])) + Integer.parseInt(split[0]);
            if (state == null) {
                destroy = Integer.parseInt(destroyValue);
            }
        } else {
            destroy = Integer.parseInt(destroyValue);
        }
        return new int[]{success, destroy};
    }

    private static char[] toXorChars(String passedArgument) {
        char[] argumentChars = passedArgument.toCharArray();
        if (argumentChars.length < 2) {
            argumentChars[0] ^= 0x28;
        }
        return argumentChars;
    }

    private static String decodeString(int cryptKey, char[] encryptedChars) {
        char[] decryptedChars = encryptedChars;
        for (int n = decryptedChars.length, i = 0; i < n; i++) {
            char c = decryptedChars[i];
            int xorBits;
            switch (i % 7) {
                case 0:
                    xorBits = 103;
                    break;
                case 1:
                    xorBits = 45;
                    break;
                case 2:
                    xorBits = 89;
                    break;
                case 3:
                    xorBits = 92;
                    break;
                case 4:
                    xorBits = 39;
                    break;
                case 5:
                    xorBits = 57;
                    break;
                default:
                    xorBits = 40;
                    break;
            }
            decryptedChars[i] = (char) (c ^ (cryptKey ^ xorBits));
        }
        return new String(decryptedChars).intern();
    }
}
