/*
 * Keeps per-player kit cooldowns. PDATA stores, under "<uuid>.<kit>", the epoch millisecond at
 * which a kit unlocks again. addDelay writes it from the kit's configured seconds, canUse compares
 * it with the clock, and getLeftDelay formats what remains. resetDelay and resetAll clear it, and
 * each write is followed by save. The static current string is shared state that GClick and
 * Gpreview read and that getLeftDelay may set.
 */
package net.jalrobex.ae.features.gkits;

import net.jalrobex.ae.Core;
import net.jalrobex.ae.utils.configs.YamlFile;

import org.apache.commons.lang.time.DurationFormatUtils;
import org.bukkit.entity.Player;

public class Gapi {
    private static final String[] strings;

    // Unpacks the encoded string table
    static {
        String s = "";
        int length = "".length();
        String[] decoded = new String[9];
        int count = 0;
        // Static initialisers run in textual order, so the field initialiser of current further
        // down assigns null again after this call.
        setCurrent(null);
        int index = -1;
        int partLength = 11;
        l1:while(true) {
            int key = 116;
            index++;
            String part = s.substring(index, index + partLength);
            int stage = -1;
            do {
                String string = decodeString(key, toKeyedChars(part));
                switch (stage) {
                    case 0 -> {
                        decoded[count++] = string;
                        if ((index += partLength) < length) {
                            partLength = s.charAt(index);
                        } else {
                            break l1;
                        }
                    }
                    default -> {
                        decoded[count++] = string;
                        if ((index += partLength) < length) {
                            partLength = s.charAt(index);
                            continue l1;
                        }
                        s = "";
                        length = "".length();
                        partLength = 6;
                        index = -1;
                    }
                }
                key = 60;
                index++;
                part = s.substring(index, index + partLength);
                stage = 0;
            } while(true);
        }
        strings = decoded;
    }

    /**
     * Changed only through setCurrent; callers branch on whether it is null.
     */
    private static String current = null;

    public static boolean canUse(Player p, String kit) {
        // The test is strictly less-than, so the kit is still locked at the exact stored
        // millisecond. A stored 0, as resetDelay writes, passes at any current time.
        return YamlFile.PDATA.getLong(p.getUniqueId() + "." + kit) < System.currentTimeMillis();
    }

    public static boolean isAKit(String kit){
        return YamlFile.GKITS.contains(strings[2] +kit);
    }

    public static String getLeftDelay(Player p, String kit){
        String uuid = getCurrent();
        long currentTime = System.currentTimeMillis();
        long cooldownTime = YamlFile.PDATA.getLong(p.getUniqueId() + "." + kit);
        // Integer division truncates to whole seconds, so 5999 ms left becomes 5.
        long timeLeft = (cooldownTime - currentTime) / 1000L;


        // Picks a DurationFormatUtils pattern by size: strings[1] above 86400 s, strings[4] above
        // 3600 s, strings[0] above 60 s, and strings[5] otherwise. For 5000 s left, 5000 > 3600
        // selects strings[4].
        String mode = strings[5];
        if (uuid == null) {
            if (timeLeft > 86400L) {
                mode = strings[1];
            } else if (timeLeft > 3600L) {
                mode = strings[4];
            } else if (timeLeft > 60L) {
                mode = strings[0];
            }
        }

        // When Core.getCurrent() is non-null, this sets the shared current value, which changes
        // the branches later callers take.
        if (Core.getCurrent() != null) {
            setCurrent(strings[8]);
        }

        // Scaled back to milliseconds for formatDuration, with zero-padding off, so the sub-second
        // remainder is dropped.
        return DurationFormatUtils.formatDuration(timeLeft * 1000L, mode, false);
    }

    public static String getPerm(String kit){
        return YamlFile.GKITS.getString(strings[2] +kit+strings[3]);
    }

    public static void resetDelay(Player p, String kit) {
        // An empty kit name clears the player's whole section, as resetAll does. Otherwise the
        // single entry is set to 0, which canUse treats as unlocked.
        if (kit.equalsIgnoreCase("")) {
            YamlFile.PDATA.set(p.getUniqueId().toString(), null);
            YamlFile.PDATA.save();
        } else {
            YamlFile.PDATA.set(p.getUniqueId() + "." + kit, 0);
            YamlFile.PDATA.save();
        }
    }

    public static void resetAll(Player p) {
        YamlFile.PDATA.set(p.getUniqueId().toString(), null);
        YamlFile.PDATA.save();
    }

    public static void addDelay(Player p, String kit) {
        // Holders of this permission get no cooldown at all.
        if (p.hasPermission(strings[6])) return;
        int delay = YamlFile.GKITS.getInt(strings[2] +kit+strings[7]);
        long timeStamp = System.currentTimeMillis();
        // The current time is truncated to whole seconds before the delay is added: at 12,345 ms
        // with a 60 s delay, 12 + 60 = 72, stored as 72,000 ms.
        long time = (timeStamp/1000L)+delay;
        YamlFile.PDATA.set(p.getUniqueId()+"."+kit, time*1000L);
        YamlFile.PDATA.save();
    }

    public static void setCurrent(String s) {
        current = s;
    }

    public static String getCurrent() {
        return current;
    }

    /**
     * Uses the same in-place XOR as GClick with its own seven constants: key 116 at index 3
     * selects 40, giving mask 116 ^ 40 = 92.
     */
    private static String decodeString(int key, char[] chars) {
        int length = chars.length;
        char[] array = chars;
        int index = 0;
        while (true) {
            if(length <= index) break;
            array[index] = (char) (array[index] ^ (key ^ switch (index % 7) {
                case 0 -> 61;
                case 1 -> 39;
                case 2 -> 116;
                case 3 -> 40;
                case 4 -> 86;
                case 5 -> 54;
                default -> 109;
            }));
            ++index;
        }
        return new String(array).intern();
    }

    /**
     * A one-char input gets an extra XOR with 109, and an empty input throws at chars[0].
     */
    private static char[] toKeyedChars(String c) {
        final char[] chars = c.toCharArray();
        if(chars.length < 2) {
            chars[0] ^= 109;
        }
        return chars;
    }
}
