package net.jalrobex.ae.impl.effects.effects.settings;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

import net.jalrobex.ae.utils.AManager;

import org.bukkit.Material;

public class SettingValues {

    private static HashSet<String> holyWhitescrollWorldBlacklist;
    private static Set<Material> trenchBlacklist;
    private static boolean trenchDoAllDurabilityDamage;
    private static String[] stringTable;

    static {
        String[] decoded = new String[14];
        int count = 0;
        String encoded = ">/\u000044)s/ \u0008\u0010>/\u000044)s/ \u00084\"4`6$\u000c>/\u0000.69q43\u0010*(\u0012>/\u0000.69q43\u0010*(9g) \u0009.\u000b>/\u00004#'u>6\u00052\r8.\u0009&%(e$#\u0008$'-\u00138)\u0005\"*9b4,\u0009**\"~9-\u000b(/";
        int length = ">/\u000044)s/ \u0008\u0010>/\u000044)s/ \u00084\"4`6$\u000c>/\u0000.69q43\u0010*(\u0012>/\u0000.69q43\u0010*(9g) \u0009.\u000b>/\u00004#'u>6\u00052\r8.\u0009&%(e$#\u0008$'-\u00138)\u0005\"*9b4,\u0009**\"~9-\u000b(/".length();
        char chunkLength = '\n';
        int index = -1;
        setStringTable(null);

        outer:
        while (true) {
            int key = 60;
            ++index;
            String chunk = encoded.substring(index, index + chunkLength);
            int stage = -1;

            while (true) {
                String value = xor(key, xorToCharArray(chunk));
                switch (stage) {
                    case 0:
                        decoded[count++] = value;
                        if ((index += chunkLength) < length) {
                            chunkLength = encoded.charAt(index);
                            break;
                        }

                        String[] table = decoded;
                        holyWhitescrollWorldBlacklist = new HashSet<>();
                        trenchBlacklist = AManager.createMaterialSet(Arrays.asList(table[11], table[10], table[0],
                                table[1], table[2], table[3], table[6], table[5], table[13], table[12], table[4],
                                table[9], table[7], table[8]));
                        trenchDoAllDurabilityDamage = true;
                        break outer;
                    default:
                        decoded[count++] = value;
                        if ((index += chunkLength) < length) {
                            chunkLength = encoded.charAt(index);
                            continue outer;
                        }

                        encoded = "^Cg^LB\r\u0007^Gq^JD\u0014\u0007_InABO\u0002\u0017NCsIBU\u000fRA|OLL\u000b]HgSAM\u0009_M\u0007OVb[MD\u0014\u000bQIaSPQ\u0007KHf^\u000fORqY@U\u0013NC|NON\u0005W";
                        length = "^Cg^LB\r\u0007^Gq^JD\u0014\u0007_InABO\u0002\u0017NCsIBU\u000fRA|OLL\u000b]HgSAM\u0009_M\u0007OVb[MD\u0014\u000bQIaSPQ\u0007KHf^\u000fORqY@U\u0013NC|NON\u0005W".length();
                        chunkLength = '\u0007';
                        index = -1;
                        break;
                }

                key = 91;
                ++index;
                chunk = encoded.substring(index, index + chunkLength);
                stage = 0;
            }
        }
    }

    public static void setHolyWhitescrollWorldBlacklist(HashSet<String> holyWhitescrollWorldBlacklist) {
        SettingValues.holyWhitescrollWorldBlacklist = holyWhitescrollWorldBlacklist;
    }

    public static HashSet<String> getHolyWhitescrollWorldBlacklist() {
        return holyWhitescrollWorldBlacklist;
    }

    public static void setTrenchBlacklist(Set<Material> trenchBlacklist) {
        SettingValues.trenchBlacklist = trenchBlacklist;
    }

    public static Set<Material> getTrenchBlacklist() {
        return trenchBlacklist;
    }

    public static void setTrenchDoAllDurabilityDamage(boolean trenchDoAllDurabilityDamage) {
        SettingValues.trenchDoAllDurabilityDamage = trenchDoAllDurabilityDamage;
    }

    public static boolean isTrenchDoAllDurabilityDamage() {
        return trenchDoAllDurabilityDamage;
    }

    public static void setStringTable(String[] stringTable) {
        SettingValues.stringTable = stringTable;
    }

    public static String[] getStringTable() {
        return stringTable;
    }

    private static char[] xorToCharArray(String text) {
        char[] chars = text.toCharArray();
        if (chars.length < 2) {
            chars[0] = (char) (chars[0] ^ '\u001d');
        }

        return chars;
    }

    private static String xor(int key, char[] chars) {
        int length = chars.length;

        for (int i = 0; i < length; ++i) {
            int mask;
            switch (i % 7) {
                case 0:
                    mask = 71;
                    break;
                case 1:
                    mask = 93;
                    break;
                case 2:
                    mask = 120;
                    break;
                case 3:
                    mask = 87;
                    break;
                case 4:
                    mask = 88;
                    break;
                case 5:
                    mask = 90;
                    break;
                default:
                    mask = 29;
                    break;
            }

            chars[i] = (char) (chars[i] ^ (key ^ mask));
        }

        return (new String(chars)).intern();
    }

}
