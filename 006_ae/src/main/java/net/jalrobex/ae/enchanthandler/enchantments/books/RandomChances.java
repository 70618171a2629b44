package net.jalrobex.ae.enchanthandler.enchantments.books;

import java.util.concurrent.ThreadLocalRandom;

import net.jalrobex.ae.impl.utils.ASManager;
import net.jalrobex.ae.impl.utils.configs.YamlFile;

public class RandomChances {

    private static final String[] lookupKeys;

    static {
        String[] keys = new String[3];
        int index = 0;
        String data = "";
        int dataLength = "".length();
        char chunkLength = '\u000f';
        int position = -1;
        while (true) {
            position++;
            keys[index++] = decode(59, toChars(data.substring(position, position + chunkLength)));
            if ((position += chunkLength) >= dataLength) {
                break;
            }
            chunkLength = data.charAt(position);
        }
        lookupKeys = keys;
    }

    public static int[] generate() {
        String flag = BookMaker.getFlag();
        if (YamlFile.CONFIG.getBoolean(lookupKeys[1])) {
            int random = ThreadLocalRandom.current().nextInt(100);
            int antiChance = 100 - random;
            if (flag == null) {
                return new int[]{random, antiChance};
            }
        }
        String minChance = YamlFile.CONFIG.getString(lookupKeys[0]);
        String maxChance = YamlFile.CONFIG.getString(lookupKeys[2]);
        return new int[]{ASManager.parseInt(minChance), ASManager.parseInt(maxChance)};
    }

    private static char[] toChars(String s) {
        char[] chars = s.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 0x64;
        }
        return chars;
    }

    private static String decode(int seed, char[] chars) {
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 7) {
                case 0:
                    key = 34;
                    break;
                case 1:
                    key = 125;
                    break;
                case 2:
                    key = 1;
                    break;
                case 3:
                    key = 117;
                    break;
                case 4:
                    key = 40;
                    break;
                case 5:
                    key = 64;
                    break;
                default:
                    key = 100;
                    break;
            }
            chars[i] = (char) (chars[i] ^ (seed ^ key));
        }
        return new String(chars).intern();
    }

}
