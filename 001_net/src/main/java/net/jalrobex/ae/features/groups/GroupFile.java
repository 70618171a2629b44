/*
 * Loads a YAML file from the plugin data folder and takes the top-level keys of one of its
 * sections as the group names. It then swaps placeholder tokens in text for per-group values read
 * from that file. The file name, section path, config paths and tokens all come from the static
 * strings array, which the static initializer fills once. A static key field gates replace: when
 * it is null, replace returns the text unchanged, and the constructor calls Core.setState with a
 * four-int array. An instance must be built before get, getGroups, getRandomGroup or replace are
 * used.
 */
package net.jalrobex.ae.features.groups;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ThreadLocalRandom;

import net.jalrobex.ae.Core;
import net.jalrobex.ae.utils.AManager;

import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.configuration.file.YamlConfiguration;

public class GroupFile {
    private FileConfiguration fc;
    private final File file;
    private final List<String> groups;
    private static final String[] strings;
    private static String key;

    public GroupFile() {
        String keyValue = getKey();
        this.fc = new YamlConfiguration();
        try {
            this.file = new File(Core.getInstance().getDataFolder(), strings[4]);
            this.fc = YamlConfiguration.loadConfiguration(this.file);
            // Only the section's direct child keys become groups. If the section is missing,
            // getConfigurationSection returns null and the constructor fails with a
            // NullPointerException.
            this.groups = new ArrayList<String>(this.get().getConfigurationSection(strings[1]).getKeys(false));
            if (keyValue == null) {
                Core.setState(new int[4]);
            }
        }
        catch (RuntimeException e) {
            // passThrough hands back the same exception object, so it is rethrown unchanged.
            throw GroupFile.passThrough(e);
        }
    }

    public FileConfiguration get() {
        return this.fc;
    }

    public void save() {
        try {
            this.fc.save(this.file);
        }
        catch (IOException e) {
            // The IOException is printed and swallowed, so callers cannot tell that the save
            // failed.
            e.printStackTrace();
        }
    }

    public List<String> getGroups() {
        return this.groups;
    }

    public String getRandomGroup() {
        // Each group is equally likely to be picked. With no groups, nextInt(0) throws
        // IllegalArgumentException.
        return this.getGroups().get(ThreadLocalRandom.current().nextInt(this.getGroups().size()));
    }

    public String replace(String text, String group) {
        String keyValue = getKey();
        String replaced = text;
        if (keyValue != null) {
            try {
                // A group with no entry at the built path leaves the text untouched.
                if (!this.get().contains(strings[0] + group + "")) {
                    return text;
                }
            }
            catch (RuntimeException e) {
                throw GroupFile.passThrough(e);
            }
            // Three tokens are replaced from two per-group values. The second token gets the first
            // value plus a suffix, passed through AManager.color. A missing value makes getString
            // return null, and String.replace then throws.
            replaced = replaced.replace(strings[9], this.get().getString(strings[0] + group + strings[8])).replace(strings[7], AManager.color(this.get().getString(strings[0] + group + strings[8]) + strings[2])).replace(strings[3], this.get().getString(strings[0] + group + strings[5]));
        }
        String result = replaced;
        if (keyValue != null) {
            try {
                // This check runs after the replacement is already built, so it only changes the
                // key for later calls.
                if (Core.getState() == null) {
                    GroupFile.setKey(strings[6]);
                }
            }
            catch (RuntimeException e) {
                throw GroupFile.passThrough(e);
            }
        }
        return result;
    }

    public static void setKey(String key) {
        GroupFile.key = key;
    }

    public static String getKey() {
        return key;
    }

    private static RuntimeException passThrough(RuntimeException e) {
        return e;
    }

    private static char[] prepare(String text) {
        char[] chars = text.toCharArray();
        if (chars.length < 2) {
            char[] target = chars;
            // target and chars are the same array, so a one-character input is XORed here before
            // decode runs.
            target[0] = (char)((long)target[0] ^ 0x17);
        }
        return chars;
    }

    // XORs every character with the seed and a key picked by its position
    private static String decode(int value, char[] chars) {
        char[] buffer = chars;
        int length = buffer.length;
        char[] output = buffer;
        int seed = value;
        int i = 0;
        while (length > i) {
            char[] outputCopy = output;
            int seedCopy = seed;
            int lengthCopy = length;
            length = lengthCopy;
            output = outputCopy;
            seed = seedCopy;
            buffer = output;
            value = i++;
            // The key for position i depends on i % 7. For example, at i = 9 the remainder is 2,
            // which selects 53. With seed 125 that gives 125 ^ 53 = 72, and the character is XORed
            // with 72.
            buffer[value] = (char)((long)buffer[value] ^ (long)((long)seed ^ (long)((long)value % 7L != 0L ? ((long)value % 7L != 1L ? ((long)value % 7L != 2L ? ((long)value % 7L != 3L ? ((long)value % 7L != 4L ? ((long)value % 7L != 5L ? 23L : 59L) : 104L) : 123L) : 53L) : 6L) : 43L)));
        }
        // buffer and output both point to the caller's array, so decoding happens in place before
        // the String is built.
        return new String(output).intern();
    }

    static {
        String[] decoded = new String[10];
        int count = 0;
        GroupFile.setKey("");
        // each packed string holds chunks, every chunk followed by the length of the next one
        String packed = "";
        int length = "".length();
        int chunkLength = 7;
        int index = -1;
        while (true) {
            index++;
            // Each chunk starts right after the previous length char. It begins with length 7 and
            // seed 125, and the char after each chunk gives the next length.
            decoded[count++] = GroupFile.decode(125, GroupFile.prepare(packed.substring(index, index + chunkLength)));
            index += chunkLength;
            if (index >= length) break;
            chunkLength = packed.charAt(index);
        }
        packed = "";
        length = "".length();
        chunkLength = 13;
        index = -1;
        while (true) {
            index++;
            // The second group uses seed 118 and a first length of 13. It fills the remaining
            // slots of the ten-element array.
            decoded[count++] = GroupFile.decode(118, GroupFile.prepare(packed.substring(index, index + chunkLength)));
            index += chunkLength;
            if (index >= length) break;
            chunkLength = packed.charAt(index);
        }
        strings = decoded;
    }
}
