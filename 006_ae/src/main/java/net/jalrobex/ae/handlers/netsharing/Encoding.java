package net.jalrobex.ae.handlers.netsharing;

import java.util.HashMap;

public class Encoding {
    private static final HashMap<String, String> replaceables;

    static {
        // Decodes the packed string table: the length of each following part is stored in the char before it
        String[] table = new String[4];
        int index = 0;
        String packed = "";
        int packedLength = "".length();
        char partLength = '\u0004';
        int position = -1;
        int seed = 119;
        boolean secondPart = false;
        while (true) {
            position++;
            String part = packed.substring(position, position + partLength);
            table[index++] = xorToString(seed, toXorChars(part));
            if ((position += partLength) < packedLength) {
                partLength = packed.charAt(position);
                continue;
            }
            if (secondPart) {
                break;
            }
            // second packed block, decoded with another seed
            packed = "";
            packedLength = "".length();
            partLength = '\u0003';
            position = -1;
            seed = 65;
            secondPart = true;
        }
        replaceables = new HashMap<>();
        replaceables.put(table[2], "");
        replaceables.put(table[1], "");
        replaceables.put(table[0], " ");
        replaceables.put("", "");
        replaceables.put(table[3], "\n");
    }

    private static char[] toXorChars(String s) {
        char[] chars = s.toCharArray();
        if (chars.length < 2) chars[0] ^= 0x4a;
        return chars;
    }

    private static String xorToString(int seed, char[] chars) {
        for (int i = 0, charsLength = chars.length; i < charsLength; i++) {
            int key;
            switch (i % 7) {
                case 0:
                    key = 90;
                    break;
                case 1:
                    key = 19;
                    break;
                case 2:
                    key = 57;
                    break;
                case 3:
                    key = 99;
                    break;
                case 4:
                    key = 27;
                    break;
                case 5:
                    key = 43;
                    break;
                default:
                    key = 74;
                    break;
            }
            chars[i] ^= seed ^ key;
        }
        return new String(chars).intern();
    }
}
