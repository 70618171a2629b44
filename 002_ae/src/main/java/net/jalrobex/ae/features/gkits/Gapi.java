package net.jalrobex.ae.features.gkits;

import net.jalrobex.ae.impl.utils.configs.YamlFile;

import org.apache.commons.lang.time.DurationFormatUtils;
import org.bukkit.entity.Player;

public class Gapi {
    private static String[] cachedKeys;
    private static final String[] configKeys;

    static {
        // Decodes the encrypted key table chunk by chunk
        String[] temp = new String[8];
        int tempIndex = 0;
        String s = "";
        int length = "".length();
        char charCode = '\u000b';
        setSharedKeys(null);
        int i = -1;
        outer:
        while (true) {
            int key = 65;
            i++;
            String chunk = s.substring(i, i + charCode);
            int stage = -1;
            while (true) {
                String decodedString = decode(key, toChars(chunk));
                switch (stage) {
                    case 0:
                        temp[tempIndex++] = decodedString;
                        if ((i += charCode) < length) {
                            charCode = s.charAt(i);
                            break;
                        }
                        configKeys = temp;
                        break outer;
                    default:
                        temp[tempIndex++] = decodedString;
                        if ((i += charCode) < length) {
                            charCode = s.charAt(i);
                            continue outer;
                        }
                        s = "";
                        length = "".length();
                        charCode = '\r';
                        i = -1;
                        break;
                }
                key = 32;
                i++;
                chunk = s.substring(i, i + charCode);
                stage = 0;
            }
        }
    }

    public static boolean canUse(Player p, String kit) {
        return YamlFile.PDATA.getLong(p.getUniqueId() + "." + kit) < System.currentTimeMillis();
    }

    public static boolean isAKit(String kitName) {
        return YamlFile.GKITS.contains(configKeys[5] + kitName);
    }

    public static String getLeftDelay(Player p, String kitName) {
        long current = System.currentTimeMillis();
        long delay = YamlFile.PDATA.getLong(p.getUniqueId() + "." + kitName);
        final String[] keys = Gapi.getSharedKeys();

        long wait = (delay - current) / 1000;
        if (wait > 86400 && keys == null) {
            return DurationFormatUtils.formatDuration(wait * 1000, configKeys[4], false);
        }
        if (wait > 3600 && keys == null) {
            return DurationFormatUtils.formatDuration(wait * 1000, configKeys[1], false);
        }
        String format = wait > 60 && keys == null ? configKeys[0] : configKeys[3];
        return DurationFormatUtils.formatDuration(wait * 1000, format, false);
    }

    public static String getPerm(String kit) {
        return YamlFile.GKITS.getString(configKeys[5] + kit + configKeys[2]);
    }
    
    public static void resetDelay(Player p, String kit) {
        if (kit.equalsIgnoreCase("")) {
            YamlFile.PDATA.set(p.getUniqueId().toString(), null);
            YamlFile.PDATA.save();
            return;
        }
        YamlFile.PDATA.set(p.getUniqueId() + "." + kit, 0);
        YamlFile.PDATA.save();
    }

    public static void resetAll(Player who) {
        final String uuid = who.getUniqueId().toString();
        YamlFile.PDATA.set(uuid, null);
        YamlFile.PDATA.save();
    }

    public static void addDelay(Player p, String kit) {
        if (p.hasPermission(configKeys[6])) {
            return;
        }
        long delay = YamlFile.GKITS.getInt(configKeys[5] + kit + configKeys[7]);
        long current = System.currentTimeMillis() / 1000;
        YamlFile.PDATA.set(p.getUniqueId() + "." + kit, (delay + current) * 1000L);
        YamlFile.PDATA.save();
    }

    public static void setSharedKeys(String[] keys) {
        Gapi.cachedKeys = keys;
    }

    public static String[] getSharedKeys() {
        return Gapi.cachedKeys;
    }

    private static char[] toChars(String s) {
        char[] chars = s.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 0x7d;
        }
        return chars;
    }

    private static String decode(int key, char[] chars) {
        for (int j = 0; j < chars.length; j++) {
            int mask;
            switch (j % 7) {
                case 0:
                    mask = 64;
                    break;
                case 1:
                    mask = 127;
                    break;
                case 2:
                    mask = 105;
                    break;
                case 3:
                    mask = 113;
                    break;
                case 4:
                    mask = 81;
                    break;
                case 5:
                    mask = 102;
                    break;
                default:
                    mask = 125;
                    break;
            }
            chars[j] = (char) (chars[j] ^ (key ^ mask));
        }
        return new String(chars).intern();
    }
}
