/*
 * Migrates plugin configuration in two ordered stages. First, moveSections copies whole standalone
 * YAML files and two sections of CONFIG into dedicated YamlFile targets, saving and reloading each
 * target. Then every top-level enchantment in ENCHANTMENTS has its type string and each rarity's
 * effect list rewritten through EffectsConverter. ENCHANTMENTS is saved once at the end.
 */
package net.jalrobex.ae.utils;

import java.util.List;

import net.jalrobex.ae.impl.effects.effects.converter.EffectsConverter;
import net.jalrobex.ae.impl.utils.configs.YamlFile;

import org.bukkit.plugin.java.JavaPlugin;

public class EnchantsConverter {
    public static void start(JavaPlugin javaPlugin) {
        String[] flags;
        { // Move sections into their own config files
            {
                YamlFile.CONFIG.getConfigSection(configStrings[0]);
                YamlFile.CONFIG.getConfigSection(configStrings[4]);

                {
                    // An empty section copies the entire source file. Each target is cleared
                    // before it is filled.
                    moveSections(new YamlFile(configStrings[2]), YamlFile.ALCHEMIST, "");
                    moveSections(new YamlFile(configStrings[3]), YamlFile.ASETS_PREVIEW, "");
                    moveSections(new YamlFile(configStrings[9]), YamlFile.COMMANDS, "");
                    flags = AManager.getFlags();
                    moveSections(new YamlFile(configStrings[6]), YamlFile.GKITS, "");
                    moveSections(new YamlFile(configStrings[1]), YamlFile.TINKERER, "");
                    { // Move from config
                        // Both CONFIG sections go into ENCHANTER. The second call uses
                        // configStrings[4], which moveSections does not clear, so the keys copied
                        // by the first call survive.
                        moveSections(YamlFile.CONFIG, YamlFile.ENCHANTER, configStrings[0]);
                        moveSections(YamlFile.CONFIG, YamlFile.ENCHANTER, configStrings[4]);
                    }
                }

            }
        }

        { // Convert the types and effects of every enchantment
            YamlFile enchantConfig = YamlFile.ENCHANTMENTS;
            EffectsConverter effectsConverter = new EffectsConverter();
            // Each top-level key is one enchantment, and its type string at key + configStrings[7]
            // is replaced by the converted value.
            for (String key : enchantConfig.getConfigSection("").getKeys(false)) {
                // Convert types
                String newMaterials = effectsConverter.convertTypes(enchantConfig.getString(key + configStrings[7]));
                enchantConfig.set(key + configStrings[7], newMaterials);
                if (flags == null) break;

                // Rarities are the child keys under key + configStrings[8]. Each rarity's effect
                // list lives at key + configStrings[10] + rarity + configStrings[5].
                for (String rarity : enchantConfig
                        .getConfigSection(key + configStrings[8])
                        .getKeys(false)) {
                    List<String> effectsKey = effectsConverter.convertEffects(enchantConfig
                            .getStringList(key + configStrings[10] + rarity + configStrings[5]));
                    enchantConfig.set(key + configStrings[10] + rarity + configStrings[5], effectsKey);
                    if (flags == null) break;
                }
                if (flags == null) break;
            }
            // This is the only save. If an exception is thrown earlier, the edits made so far are
            // never written to disk.
            enchantConfig.save();
        }

    }

    /**
     * Copies every nested key, because getKeys(true) returns both section nodes and leaves. Paths
     * are joined with no separator, so a non-empty section must carry its own trailing separator.
     * An early return on null flags skips the save.
     */
    private static void moveSections(YamlFile from, YamlFile to, String section) {
        String[] flags = AManager.getFlags();
        // Every target is cleared first except for the configStrings[4] section, so repeated moves
        // into one file can merge.
        if (!section.equalsIgnoreCase(configStrings[4])) {
            to.getKeys("").forEach(s -> to.set(s, null));
        }
        for (String key : from.getConfigSection(section).getKeys(true)) {
            if (flags == null) return;
            // For the configStrings[0] section, the prefix is dropped so its keys land at the
            // target's top level.
            to.set(section.equals(configStrings[0]) ? key : section + "" + key, from.get(section + "" + key));
            if (flags == null) break;
        }
        to.save();
        to.reload();
    }

    /**
     * Table of 11 path fragments and file names. Each index is fixed by the static block's order.
     */
    private static final String[] configStrings;

    static {
        // Walks the buffer in chunks, where each chunk's length is the char just after the
        // previous chunk. This runs in two phases, starting with lengths 9 and 18 and keys 65 and
        // 54.
        String[] strings = new String[11];
        int _idx = 0;
        String _buf = "";
        int _len = _buf.length();
        int _cnt = 9;
        for (int _off = -1; ;) {
            /*
             * Decrypt next string from the buffer
             */
            int _key = 65;
            _off++;
            String str = _buf.substring(_off, _off + _cnt);
            strings[_idx++] = decodeString(_key, prepareChars(str));
            if ((_off += _cnt) >= _len) {
                _buf = "";
                _len = _buf.length();
                _cnt = 18;
                _off = -1;
                for (; ;) {
                    /*
                     * Decrypt next string from the buffer
                     */
                    _key = 54;
                    _off++;
                    str = _buf.substring(_off, _off + _cnt);
                    strings[_idx++] = decodeString(_key, prepareChars(str));
                    if ((_off += _cnt) >= _len) {
                        break;
                    }
                    _cnt = _buf.charAt(_off);
                }
                break;
            }
            _cnt = _buf.charAt(_off);
        }
        configStrings = strings;
    }

    /**
     * One-char strings are XORed with 0x7a first.
     */
    private static char[] prepareChars(String str) {
        char[] data = str.toCharArray();
        if (data.length < 2) {
            data[0] = (char) (data[0] ^ 0x7a);
        }
        return data;
    }

    /**
     * Masks each char with key ^ cycle[i % 7]. For key 65 at index 2, the mask is 65 ^ 82 = 19.
     */
    private static String decodeString(int key, char[] data) {
        for (int i = 0, n = data.length; i < n; i++) {
            int mod = i % 7;
            int k = key ^ (mod == 0 ? 107 : mod == 1 ? 27 : mod == 2 ? 82 : mod == 3 ? 78 : mod == 4 ? 91 : mod == 5 ? 38 : 122);
            data[i] = (char) (data[i] ^ k);
        }
        return new String(data).intern();
    }
}
