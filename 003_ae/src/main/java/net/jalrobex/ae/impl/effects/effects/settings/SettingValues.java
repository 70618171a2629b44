package net.jalrobex.ae.impl.effects.effects.settings;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

import net.jalrobex.ae.impl.utils.ASManager;

import org.bukkit.Material;

public class SettingValues {

    private static HashSet<String> holyWhitescrollWorldBlacklist;
    private static Set<Material> trenchBlacklist;
    private static int[] keys;

    // Decodes the string table in two chunks, then fills the blacklists from it
    static {
        String[] decoded = new String[14];
        int count = 0;
        setKeys(null);
        String data = "";
        int length = "".length();
        char chunkLength = '\u0007';
        int index = -1;
        outer:
        while (true) {
            int key = 88;
            index++;
            String chunk = data.substring(index, index + chunkLength);
            int stage = -1;
            while (true) {
                String value = decode(key, prepareChars(chunk));
                switch (stage) {
                    case 0:
                        decoded[count++] = value;
                        if ((index += chunkLength) < length) {
                            chunkLength = data.charAt(index);
                            break;
                        }
                        holyWhitescrollWorldBlacklist = new HashSet<>();
                        trenchBlacklist = ASManager.createMaterialSet(Arrays.asList(new String[]{decoded[0], decoded[2],
                                decoded[1], decoded[12], decoded[5], decoded[9], decoded[6], decoded[7], decoded[8],
                                decoded[3], decoded[13], decoded[11], decoded[10], decoded[4]}));
                        break outer;
                    default:
                        decoded[count++] = value;
                        if ((index += chunkLength) < length) {
                            chunkLength = data.charAt(index);
                            continue outer;
                        }
                        data = "";
                        length = "".length();
                        chunkLength = '\f';
                        index = -1;
                        break;
                }
                key = 46;
                index++;
                chunk = data.substring(index, index + chunkLength);
                stage = 0;
            }
        }
    }

    public static void setHolyWhitescrollWorldBlacklist(HashSet<String> value) {
        holyWhitescrollWorldBlacklist = value;
    }

    public static HashSet<String> getHolyWhitescrollWorldBlacklist() {
        return holyWhitescrollWorldBlacklist;
    }

    public static void setTrenchBlacklist(Set<Material> value) {
        trenchBlacklist = value;
    }

    public static Set<Material> getTrenchBlacklist() {
        return trenchBlacklist;
    }

    public static void setKeys(int[] value) {
        keys = value;
    }

    public static int[] getKeys() {
        return keys;
    }

    private static char[] prepareChars(String str) {
        char[] arr = str.toCharArray();
        if (arr.length < 2) {
            arr[0] ^= 0xc;
        }
        return arr;
    }

    private static String decode(int key, char[] arr) {
        for (int i = 0; i < arr.length; i++) {
            int mask;
            switch (i % 7) {
                case 0:
                    mask = 83;
                    break;
                case 1:
                    mask = 6;
                    break;
                case 2:
                    mask = 58;
                    break;
                case 3:
                    mask = 18;
                    break;
                case 4:
                    mask = 93;
                    break;
                case 5:
                    mask = 81;
                    break;
                default:
                    mask = 12;
                    break;
            }
            arr[i] = (char) (arr[i] ^ (key ^ mask));
        }
        return new String(arr).intern();
    }
}
