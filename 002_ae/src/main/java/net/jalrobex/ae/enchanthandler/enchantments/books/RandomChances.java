package net.jalrobex.ae.enchanthandler.enchantments.books;

import java.util.concurrent.ThreadLocalRandom;

import net.jalrobex.ae.impl.utils.configs.YamlFile;

public class RandomChances {


    private static final String[] lookupStrings;

    static {
        // Decodes the chunked string table
        String[] lookup = new String[3];
        int i = 0;

        String k = "";
        int offset = "".length();
        int length = 15;

        int j = -1;
        while (true) {
            j++;
            lookup[i++] = decodeString(95, toKeyChars(k.substring(j, j + length)));
            if ((j += length) >= offset) break;
            length = k.charAt(j);
        }

        lookupStrings = lookup;
    }
    public static int[] generate() {
        int[] cachedInts = BookMaker.getCachedInts();
        int success;
        int failure;

        if (YamlFile.CONFIG.getBoolean(lookupStrings[1])) {
            success = ThreadLocalRandom.current().nextInt(100);
            failure = 100 - success;
            if (cachedInts != null) return new int[]{success, failure};
        }

        String success_s = YamlFile.CONFIG.getString(lookupStrings[2]);
        String failure_s = YamlFile.CONFIG.getString(lookupStrings[0]);

        if (success_s.contains("")) {
            String[] splitInfo = success_s.split("");
            success = (ThreadLocalRandom.current().nextInt(Integer.parseInt(splitInfo[1])) + Integer.parseInt(splitInfo[0]));
            if (cachedInts == null) success = Integer.parseInt(success_s);
        } else success = Integer.parseInt(success_s);
        if (failure_s.contains("")) {
            String[] splitInfo = failure_s.split("");
            failure = (ThreadLocalRandom.current().nextInt(Integer.parseInt(splitInfo[1])) + Integer.parseInt(splitInfo[0]));
            if (cachedInts == null) failure = Integer.parseInt(failure_s);
        } else failure = Integer.parseInt(failure_s);
        return new int[]{success, failure};
    }

    private static char[] toKeyChars(String s) {
        char[] chars = s.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= ':';
        }
        return chars;
    }

    // XOR-decodes the chunk with the key and a repeating 7-value pattern
    private static String decodeString(final int key, char[] chars) {
        int key2 = key;

        for(int i = 0; i < chars.length; i++) {
            chars[i] ^= (key2 ^ (i % 7 == 0 ? '\u0010' : (i % 7 == 1 ? '\u0005' : (i % 7 == 2 ? '\u007F' : (i % 7 == 3 ? '0' : (i % 7 == 4 ? ']' : (i % 7 == 5 ? 'n' : ':')))))));
        }


        return new String(chars).intern();
    }
}
