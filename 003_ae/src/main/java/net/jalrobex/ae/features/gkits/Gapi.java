package net.jalrobex.ae.features.gkits;

import net.jalrobex.ae.impl.utils.configs.YamlFile;

import org.apache.commons.lang.time.DurationFormatUtils;
import org.bukkit.entity.Player;

public class Gapi {

    private static boolean bypassed;
    public static boolean canUse(Player pl, String kitName) {
        long delay = YamlFile.PDATA.getLong(pl.getUniqueId() +""+ kitName);
        return delay < System.currentTimeMillis();
    }

    public static boolean isAKit(String kitName) {
        return YamlFile.GKITS.contains(lookupStrings[4] + kitName);
    }

    public static String getLeftDelay(Player pl, String kitName) {
        long current = System.currentTimeMillis();
        boolean bypassed = getBypassed();
        long delay = YamlFile.PDATA.getLong(pl.getUniqueId() +""+ kitName);

        long seconds = ((delay - current) / 1000L);
        long time = seconds * 1000L;

        String pattern = lookupStrings[5];
        if (seconds > 86400L) {
            pattern = lookupStrings[1];
            if(!bypassed) return DurationFormatUtils.formatDuration(time, pattern, false);
        }

        if (seconds > 3600L) {
            pattern = lookupStrings[7];
            if(!bypassed) return DurationFormatUtils.formatDuration(time, pattern, false);
        }

        if (seconds > 60L) {
            pattern = lookupStrings[0];
            if(bypassed) pattern = lookupStrings[5];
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
        YamlFile.PDATA.set(pl.getUniqueId() +""+ kitName, 0);
        YamlFile.PDATA.save();
    }

    public static void resetAll(Player player) {
        YamlFile.PDATA.set(player.getUniqueId().toString(), null);
    }

    public static void addDelay(Player pl, String name) {
        if (pl.hasPermission(lookupStrings[3])) return;
        long time = YamlFile.GKITS.getInt(lookupStrings[4] + name + lookupStrings[2]);
        long current = System.currentTimeMillis() / 1000L;

        YamlFile.PDATA.set(pl.getUniqueId() +""+ name, (time + current) * 1000L);
        YamlFile.PDATA.save();
    }

    public static void setBypassed(boolean bypassed) {
        Gapi.bypassed = bypassed;
    }

    public static boolean getBypassed() {
        return bypassed;
    }

    public static boolean isNotBypassed() {
        if(getBypassed()) return false;
        return true;
    }
    private static final String[] lookupStrings;
    // Decodes the string table used by this class.
    static {
        String[] decoded = new String[8];
        int count = 0;
        String packed = "";
        int packedLength = ""
                .length();
        setBypassed(false);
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
                        packed = "";
                        packedLength = ""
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
