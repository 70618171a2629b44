package net.jalrobex.ae.handlers.netsharing;

import java.util.HashMap;

public class Encoding {

    private static final HashMap<String,String> replaceables = new HashMap<>();

    static {
        String[] decoded = new String[4];
        int count = decodeSegments(decoded, 0, "OmKe-Z\u0003Us\u0017\u0004Ua[(", '\u0006', 104);
        decodeSegments(decoded, count, "R+^/", '\u0004', 111);

        replaceables.put(decoded[3],"");
        replaceables.put(decoded[1],"");
        replaceables.put(decoded[0]," ");
        replaceables.put("","");
        replaceables.put(decoded[2],"\n");
    }

    // Decodes a blob of length-prefixed segments into target from index on; returns the next free index
    private static int decodeSegments(String[] target, int index, String blob, int segmentLength, int key) {
        int position = -1;
        while (true) {
            position++;
            target[index++] = decode(key, toChars(blob.substring(position, position + segmentLength)));
            position += segmentLength;
            if (position >= blob.length()) {
                return index;
            }
            segmentLength = blob.charAt(position);
        }
    }

    private static char[] toChars(String s) {
        char[] chars = s.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 0x4f;
        }
        return chars;
    }

    // XORs every char with the key and a repeating seven-entry mask
    private static String decode(int key, char[] chars) {
        for (int index = 0; index < chars.length; index++) {
            int mask;
            switch (index % 7) {
                case 0:
                    mask = 1;
                    break;
                case 1:
                    mask = 107;
                    break;
                case 2:
                    mask = 65;
                    break;
                case 3:
                    mask = 126;
                    break;
                case 4:
                    mask = 53;
                    break;
                case 5:
                    mask = 9;
                    break;
                default:
                    mask = 79;
                    break;
            }
            chars[index] = (char) (chars[index] ^ (key ^ mask));
        }
        return new String(chars).intern();
    }
}
