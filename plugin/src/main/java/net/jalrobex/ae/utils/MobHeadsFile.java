/*
 * Keeps one YAML configuration in static fields shared by the whole class, backed by a file in the
 * plugin's data folder. The static initializer resolves the file, so the plugin instance must
 * exist when the class is first used. The configuration is loaded only when an instance is
 * constructed, so get and save need at least one constructor call first. Every later construction
 * reloads from disk and drops unsaved edits.
 */
package net.jalrobex.ae.utils;

import java.io.File;
import java.io.IOException;

import net.jalrobex.ae.Core;

import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.configuration.file.YamlConfiguration;

public class MobHeadsFile {

    /**
     * Null until the first constructor call; all callers share it through the static get.
     */
    private static FileConfiguration fc = null;
    private static final File file;

    public MobHeadsFile() {
        fc = YamlConfiguration.loadConfiguration(file);
    }

    public static FileConfiguration get() {
        return fc;
    }

    public static void save() {
        try {
            fc.save(file);
        } catch (IOException e) {
            // Only printed, so a failed write is invisible to callers.
            e.printStackTrace();
        }
    }

    static
    {
        String text = "";
        text = xorToString(4, toCharArrayXor(text)).intern();
        file = new File(Core.getInstance().getDataFolder(), text);
    }

    private static char[] toCharArrayXor(final String arg0) {
        final char[] charArray = arg0.toCharArray();
        final int n = charArray.length;
        if (n < 2) {
            charArray[0] ^= '\u0070';
        }
        return charArray;
    }

    // XOR-decodes the characters with the seed combined with a key that repeats every 7 positions
    private static String xorToString(final int integer, final char[] array) {
        final int n = array.length;
        final char[] array2 = array;
        final int n2 = integer;
        for (int i = 0; n > i; ++i) {
            final int key;
            switch (i % 7) {
                case 0:
                    key = 83;
                    break;
                case 1:
                    key = 121;
                    break;
                case 2:
                    key = 55;
                    break;
                case 3:
                    key = 119;
                    break;
                case 4:
                    key = 110;
                    break;
                case 5:
                    key = 125;
                    break;
                default:
                    key = 112;
                    break;
            }
            array2[i] ^= (char) (n2 ^ key);
        }
        return new String(array).intern();
    }
}
