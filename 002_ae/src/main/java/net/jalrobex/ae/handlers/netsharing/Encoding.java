package net.jalrobex.ae.handlers.netsharing;

import java.util.HashMap;

public class Encoding {

    private static final HashMap<String, String> replaceables;

    static {
        String[] decoded = new String[4];
        int count = 0;
        // two encoded blobs, the first decoded with key 49 and the second with key 71;
        // every chunk is followed by the length of the next one
        String encoded = "";
        int length = encoded.length();
        char chunkLength = '\u0004';
        int index = -1;
        int key = 49;
        boolean secondBlob = false;
        while (true) {
            index++;
            String chunk = encoded.substring(index, index + chunkLength);
            decoded[count++] = decodeString(key, xorChars(chunk));
            if ((index += chunkLength) < length) {
                chunkLength = encoded.charAt(index);
                continue;
            }
            if (secondBlob) {
                break;
            }
            secondBlob = true;
            encoded = "";
            length = encoded.length();
            chunkLength = '\u0004';
            index = -1;
            key = 71;
        }

        HashMap<String, String> map = new HashMap<>();
        map.put(decoded[3], "");
        map.put(decoded[1], "");
        map.put(decoded[0], " ");
        map.put("", "");
        map.put(decoded[2], "\n");

        replaceables = map;
    }

    // single-character strings are additionally masked before decoding
    private static char[] xorChars(String string) {
        char[] src = string.toCharArray();
        int len = src.length;
        if (len < 2) {
            src[0] = (char) (src[0] ^ 0x31);
        }
        return src;
    }

    // XORs every character with the key combined with a repeating 7-value pattern
    private static String decodeString(int subKey, char[] privateString) {
        char seed = (char) subKey;
        int len = privateString.length;
        int index = 0;
        while ((int) (len - (index + 0f + -0f)) > 0) {
            switch (index % 7) {
                case 0:
                    seed = '!';
                    break;
                case 1:
                    seed = 'V';
                    break;
                case 2:
                    seed = '+';
                    break;
                case 3:
                    seed = 't';
                    break;
                case 4:
                    seed = 'Q';
                    break;
                case 5:
                    seed = 'B';
                    break;
                default:
                    seed = '1';
                    break;
            }
            privateString[index] = (char) (privateString[index] ^ (subKey ^ seed));
            index++;
        }
        return new String(privateString).intern();
    }

}
