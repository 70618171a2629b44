package net.jalrobex.ae.features.gkits;

import net.jalrobex.ae.impl.utils.configs.YamlFile;

import org.apache.commons.lang.time.DurationFormatUtils;
import org.bukkit.entity.Player;

public class Gapi {

    public static boolean canUse(Player pl, String kitName) {
        long delay = YamlFile.PDATA.getLong(pl.getUniqueId() +"."+ kitName);
        return delay < System.currentTimeMillis();
    }

    public static boolean isAKit(String kitName) {
        return YamlFile.GKITS.contains(lookupStrings[4] + kitName);
    }

    public static String getLeftDelay(Player pl, String kitName) {
        long current = System.currentTimeMillis();
        long delay = YamlFile.PDATA.getLong(pl.getUniqueId() +"."+ kitName);

        long seconds = ((delay - current) / 1000L);
        long time = seconds * 1000L;

        String pattern = lookupStrings[5];
        if (seconds > 86400L) {
            pattern = lookupStrings[1];
            return DurationFormatUtils.formatDuration(time, pattern, false);
        }

        if (seconds > 3600L) {
            pattern = lookupStrings[7];
            return DurationFormatUtils.formatDuration(time, pattern, false);
        }

        if (seconds > 60L) {
            pattern = lookupStrings[0];
        }

        return DurationFormatUtils.formatDuration(time, pattern, false);
    }

    public static String getPerm(String kitName) {
        return YamlFile.GKITS.getString(lookupStrings[4] + kitName + lookupStrings[6]);
    }

    public static void resetDelay(Player pl, String kitName) {
        if (kitName.equalsIgnoreCase("")) {
            YamlFile.PDATA.set(pl.getUniqueId().toString(), null);
            YamlFile.PDATA.save();
            return;
        }
        YamlFile.PDATA.set(pl.getUniqueId() +"."+ kitName, 0);
        YamlFile.PDATA.save();
    }

    public static void resetAll(Player player) {
        YamlFile.PDATA.set(player.getUniqueId().toString(), null);
        YamlFile.PDATA.save();
    }

    public static void addDelay(Player pl, String name) {
        if (pl.hasPermission(lookupStrings[3])) return;
        long time = YamlFile.GKITS.getInt(lookupStrings[4] + name + lookupStrings[2]);
        long current = System.currentTimeMillis() / 1000L;

        YamlFile.PDATA.set(pl.getUniqueId() +"."+ name, (time + current) * 1000L);
        YamlFile.PDATA.save();
    }

    private static final String[] lookupStrings;
    // Decodes the string table used by this class.
    static {
        String[] decoded = new String[8];
        int count = 0;
        String packed = "5aXc%5]++\u000c)\u0017<hXj%5f\u0010+\u0017.\"\u007fC\u007fa_)va\u0009++\u0009vo\u0010aivA/b\u000f9iQin{Z+\"\u001dwus]+\u00053e\u000b}+\u0005+\u007fX}\"";
        int packedLength = "5aXc%5]++\u000c)\u0017<hXj%5f\u0010+\u0017.\"\u007fC\u007fa_)va\u0009++\u0009vo\u0010aivA/b\u000f9iQin{Z+\"\u001dwus]+\u00053e\u000b}+\u0005+\u007fX}\""
                .length();
        char chunkLength = '\u000b';
        int offset = -1;
        outer: while (true) {
            int key = 36;
            offset++;
            String chunk = packed.substring(offset, offset + chunkLength);
            int stage = -1;
            while (true) {
                String value = decryptString(key, toCharArrayPadded(chunk));
                switch (stage) {
                    case 0:
                        decoded[count++] = value;
                        if ((offset += chunkLength) < packedLength) {
                            chunkLength = packed.charAt(offset);
                            break;
                        }
                        lookupStrings = decoded;
                        break outer;
                    default:
                        decoded[count++] = value;
                        if ((offset += chunkLength) < packedLength) {
                            chunkLength = packed.charAt(offset);
                            continue outer;
                        }
                        packed = "\u0012\u0018~\u0018\u000c\u001f9O\u0001t\u0004\u0011t <\u0002AQ'QOvJF\u00059\u001b\u001b<";
                        packedLength = "\u0012\u0018~\u0018\u000c\u001f9O\u0001t\u0004\u0011t <\u0002AQ'QOvJF\u00059\u001b\u001b<"
                                .length();
                        chunkLength = '\u000b';
                        offset = -1;
                        break;
                }
                key = 64;
                offset++;
                chunk = packed.substring(offset, offset + chunkLength);
                stage = 0;
            }
        }
    }

    private static char[] toCharArrayPadded(String s) {
        char[] charArray = s.toCharArray();
        if(charArray.length < 2) {
            charArray[0] ^= 0xa;
        }
        return charArray;
    }

    private static String decryptString(int key, char[] chars) {
        for (int index = 0; index < chars.length; index++) {
            int mask;
            switch (index % 7) {
                case 0:
                    mask = 124;
                    break;
                case 1:
                    mask = 40;
                    break;
                case 2:
                    mask = 91;
                    break;
                case 3:
                    mask = 42;
                    break;
                case 4:
                    mask = 33;
                    break;
                case 5:
                    mask = 54;
                    break;
                default:
                    mask = 10;
                    break;
            }
            chars[index] = (char) (chars[index] ^ (key ^ mask));
        }
        return new String(chars).intern();
    }
}
