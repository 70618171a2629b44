/*
 * Loads one YAML configuration from the plugin's data folder and writes it back on request. Each
 * instance resolves the file and loads it in its constructor, so separate instances hold separate
 * copies. An edit made through one instance reaches another only after save and a new
 * construction. The static initializer decodes the file name once.
 */
package net.jalrobex.ae.utils;

import java.io.File;
import java.io.IOException;

import net.jalrobex.ae.Core;

import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.configuration.file.YamlConfiguration;

public class MobsFile {

    /**
     * Set only by the constructor; get hands out this same object, so callers edit it directly
     * before calling save.
     */
    private FileConfiguration fc = null;
    private final File file;

    public MobsFile() {
        file = new File(Core.getInstance().getDataFolder(), fileName);
        fc = YamlConfiguration.loadConfiguration(file);
    }

    public FileConfiguration get() {
        return fc;
    }

    public void save() {
        try {
            fc.save(file);
        } catch (IOException e) {
            // The failure is only printed, so callers cannot tell that the file was not written.
            e.printStackTrace();
        }
    }

    private static final String fileName;

    static
    {
        String text = "";
        text = xorToString(112, toCharArrayXor(text)).intern();
        fileName = text;
    }
    private static char[] toCharArrayXor(final String arg0) {
        final char[] charArray = arg0.toCharArray();
        final int n = charArray.length;
        if (n < 2) {
            charArray[0] ^= '\u0057';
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
                    key = 122;
                    break;
                case 1:
                    key = 65;
                    break;
                case 2:
                    key = 54;
                    break;
                case 3:
                    key = 100;
                    break;
                case 4:
                    key = 33;
                    break;
                case 5:
                    key = 32;
                    break;
                default:
                    key = 87;
                    break;
            }
            array2[i] ^= (char) (n2 ^ key);
        }
        return new String(array).intern();
    }
}
