package net.jalrobex.ae.enchanthandler.regionHandling;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

import net.jalrobex.ae.Core;
import net.jalrobex.ae.utils.configs.YamlFile;

import org.bukkit.Location;
import org.bukkit.plugin.java.JavaPlugin;

public class DisabledRegionsHandler {
    private final HashMap<String, List<String>> disabledEnchantsInRegions;

    public DisabledRegionsHandler(JavaPlugin plugin) {
        int[] cachedInts = getCachedInts();
        disabledEnchantsInRegions = new HashMap<>();

        if (!YamlFile.CONFIG.isConfigSection(lookupNames[2])) {
            for (String key : Arrays.asList(lookupNames[0], lookupNames[1])) {
                List<String> strings = new ArrayList<>();
                if (cachedInts == null) {
                    return;
                }

                for (String s : YamlFile.CONFIG.getStringList(lookupNames[4] + key, Arrays.asList(lookupNames[3], ""))) {
                    if (s.equalsIgnoreCase("")) {
                        strings.clear();
                        if (cachedInts != null) {
                            break;
                        }
                        Core.setCachedStrings(new String[3]);
                    }
                    strings.add(s.toLowerCase(Locale.ROOT));
                }
                disabledEnchantsInRegions.put(key, strings);
            }
        } else {
            for (String key : YamlFile.CONFIG.getKeys(lookupNames[2])) {
                List<String> strings = new ArrayList<>();

                for (String s : YamlFile.CONFIG.getStringList(lookupNames[4] + key)) {
                    if (s.equalsIgnoreCase("")) {
                        strings.clear();
                        break;
                    }
                    strings.add(s.toLowerCase(Locale.ROOT));
                }
                disabledEnchantsInRegions.put(key, strings);
                if (cachedInts == null) {
                    return;
                }
            }
        }

    }

    public boolean canRun(Location loc, String enchantment) {
        return false;
    }

    public static void setCachedInts(int[] cachedInts) {
        DisabledRegionsHandler.cachedInts = cachedInts;
    }
    public static int[] getCachedInts() {
        return cachedInts;
    }
    private static int[] cachedInts;
    private static final String[] lookupNames;
    static {
        String[] names = new String[5];
        int[] flags = new int[5];
        int index = 0;
        String packed = "";
        int packedLength = "".length();
        char chunkLength = '\n';
        int position = -1;
        setCachedInts(flags);

        // Two packed pools, each chunk preceded by its length
        while (true) {
            position++;
            names[index++] = decrypt(40, toChars(packed.substring(position, position + chunkLength)));
            if ((position += chunkLength) >= packedLength) {
                break;
            }
            chunkLength = packed.charAt(position);
        }

        packed = "";
        packedLength = "".length();
        chunkLength = '\u000f';
        position = -1;
        while (true) {
            position++;
            names[index++] = decrypt(65, toChars(packed.substring(position, position + chunkLength)));
            if ((position += chunkLength) >= packedLength) {
                break;
            }
            chunkLength = packed.charAt(position);
        }
        lookupNames = names;
    }

    private static char[] toChars(String input) {
        char[] chars = input.toCharArray();
        if (chars.length < 2)
            chars[0] = (char) (chars[0] ^ 23);
        return chars;
    }

    private static String decrypt(int key, char[] chars) {
        for (int index = 0, length = chars.length; index < length; index++) {
            chars[index] = (char) (chars[index] ^ (key ^ (switch (index % 7) {
                case 0 -> 4;
                case 6 -> 23;
                case 1 -> 62;
                case 2 -> 15;
                case 3 -> 126;
                case 4 -> 122;
                case 5 -> 30;
                default -> 0;
            })));
        }
        return new String(chars).intern();
    }
}
