package net.jalrobex.ae.utils;

import java.util.ArrayList;
import java.util.List;

import net.jalrobex.ae.Core;

import org.bukkit.Location;
import org.bukkit.Sound;
import org.bukkit.entity.Player;

public class PlayAESound {
    private static final String[] texts;
    private static final List<String> warnedSounds;

    private static Sound getSound(String newSound) {
        if (newSound == null || newSound.equalsIgnoreCase(texts[2]) ||
                newSound.isEmpty()) {
            return null;
        } else {
            try {
                return Sound.valueOf(newSound);
            } catch (IllegalArgumentException e) {
                if (newSound.contains("_")) {
                    String[] full = newSound.split("_");
                    if (full.length < 3) {
                        newSound = full[1] + "_" + full[0];
                        try {
                            return Sound.valueOf(newSound);
                        } catch (IllegalArgumentException e2) {
                            return null;
                        }
                    }
                }
                return null;
            }
        }
    }

    private static void warn(String s) {
        if (warnedSounds.contains(s)) {
            return;
        }
        Core.getInstance()
                .getLogger()
                .warning(texts[1] + s + texts[0]);
        warnedSounds.add(s);
    }

    public static void playSound(Player p, String newSound) {
        playSound(p, newSound, 1F, 1F);
    }

    public static void playSound(String sound, Player player) {
        playSound(sound, player, 10.0F, 1F);
    }

    public static void playSound(String newSound, Player p, float pitch, float volume) {
        Sound sound = getSound(newSound);
        if (sound == null) {
            warn(newSound);
        } else
            p.playSound(p.getLocation(), sound, volume, pitch);
    }

    public static void playSound(String newSound, Location loc) {
        playSound(newSound, loc, 1F, 1F);
    }

    public static void playSound(String newSound, Location loc, float pitch, float volume) {
        Sound sound = getSound(newSound);
        if (sound == null) {
            warn(newSound);
        } else
            loc.getWorld().playSound(loc, sound, volume, pitch);
    }

    public static void playSound(Player p, String newSound, float pitch, float volume) {
        Sound sound = getSound(newSound);
        if (sound == null) {
            warn(newSound);
        } else
            p.playSound(p.getLocation(), sound, volume, pitch);
    }

    static {
        // Decodes the packed string table.
        String[] strArr = new String[3];
        int count = 0;
        String packed = "X4$_q\",X<w\u0009~!1\u001c}$\u0010j#<Y}\u0014\u0017z.3X)?\u001a?>7\r33_q,5\u001d.w\u0010ym!\u0017(%_i(*\u000b48\u00111\u000e-3<\u0011p:6X.8\nq)x\u00046\u0012\u0019:";
        int packedLength = "X4$_q\",X<w\u0009~!1\u001c}$\u0010j#<Y}\u0014\u0017z.3X)?\u001a?>7\r33_q,5\u001d.w\u0010ym!\u0017(%_i(*\u000b48\u00111\u000e-3<\u0011p:6X.8\nq)x\u00046\u0012\u0019:".length();
        char chunkLength = '\u003d';
        int index = -1;
        while (true) {
            index++;
            strArr[count++] = decodeText(71, toKeyedChars(packed.substring(index, index + chunkLength)));
            if ((index += chunkLength) >= packedLength) {
                break;
            }
            chunkLength = packed.charAt(index);
        }
        texts = strArr;
        warnedSounds = new ArrayList<>();
    }

    private static char[] toKeyedChars(String str) {
        char[] cArr = str.toCharArray();
        if (cArr.length < 2) {
            cArr[0] = (char) (cArr[0] ^ 0x1f);
        }
        return cArr;
    }

    private static String decodeText(int keyChar, char[] cArr) {
        for (int i = 0; cArr.length > i; i++) {
            cArr[i] = (char) (cArr[i] ^ (keyChar ^ (i % 7 != 6 ? i % 7 != 5 ? i % 7 != 4 ? i % 7 != 3 ? i % 7 != 2 ? i % 7 != 1 ? 63 : 26 : 16 : 56 : 88 : 10 : 31)));
        }
        return new String(cArr).intern();
    }
}
