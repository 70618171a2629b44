/*
 * Loads enchantment definitions from the enchantments YAML file into the AEnchants registry, then
 * hooks event listeners into the server. start() empties the registry and walks each top-level
 * key. It rejects entries that lack required keys or name an unknown group, builds an
 * AdvancedEnchantment, and registers it only if it passes the server-version, lowercase-path and
 * type checks. Config key suffixes, log text and the listener class prefix all come from a string
 * table built once in the static initializer. After the loop, registerEvents creates a listener
 * for each enchantment type by reflection.
 */
package net.jalrobex.ae.enchanthandler.enchantments;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import net.jalrobex.ae.Core;
import net.jalrobex.ae.api.AEnchantmentType;
import net.jalrobex.ae.utils.configs.YamlFile;
import net.jalrobex.ae.utils.nbt.backend.utils.MinecraftVersion;

import org.bukkit.Bukkit;
import org.bukkit.event.HandlerList;
import org.bukkit.event.Listener;

public class AEnchantmentSorting {
    private static final String ENCHANT_TYPES_PACKAGE;
    /**
     * Filled by registerEvents, which only adds listeners while this list is empty, so a second
     * start() keeps the listeners from the first call.
     */
    private static final List<Listener> registered;
    private static boolean hasLoaded;
    /**
     * Table of 23 strings used by index for config key suffixes, log message parts and the
     * class-name prefix in getListener.
     */
    private static final String[] STRINGS;

    static {
        // Must run before the next line, which reads entry 16 of the table.
        STRINGS = decodeAll();
        ENCHANT_TYPES_PACKAGE = STRINGS[16];
        registered = new ArrayList();
        hasLoaded = false;
    }

    // Decodes the two blocks of length-prefixed packed strings into the constant table.
    private static String[] decodeAll() {
        // count is the next free slot and carries on across both blocks, so the second block's
        // entries follow the first block's.
        String[] result = new String[23];
        int count = 0;
        String data = "";
        int length = ""
                .length();
        // Only the first chunk's length is set here; each later length is the char just after the
        // previous chunk, and the index++ at the loop top steps past that char.
        char chunkLength = '\u0011';
        int index = -1;
        int key = 35;
        boolean lastBlock = false;
        while (true) {
            index++;
            String chunk = data.substring(index, index + chunkLength);
            result[count++] = decode(key, prepare(chunk));
            if ((index += chunkLength) < length) {
                chunkLength = data.charAt(index);
                continue;
            }
            if (lastBlock) {
                return result;
            }
            // The second pass uses its own data, first length and key, and lastBlock makes the
            // loop return once this block is used up.
            data = "";
            length = ""
                    .length();
            chunkLength = '%';
            index = -1;
            key = 84;
            lastBlock = true;
        }
    }

    /**
     * A chunk of length one has the low bit of its only char flipped before decode runs.
     */
    private static char[] prepare(String data) {
        char[] cArr = data.toCharArray();
        if (cArr.length < 2) {
            cArr[0] ^= 1;
        }
        return cArr;
    }

    /**
     * XORs each char with the key combined with one of seven masks picked by position modulo 7, so
     * positions 1 and 8 use the same mask; the result is interned.
     */
    private static String decode(int key, char[] cArr) {
        for (int i = 0; i < cArr.length; i++) {
            int mask;
            switch (i % 7) {
                case 0:
                    mask = 6;
                    break;
                case 1:
                    mask = 29;
                    break;
                case 2:
                    mask = 117;
                    break;
                case 3:
                    mask = 80;
                    break;
                case 4:
                    mask = 63;
                    break;
                case 5:
                    mask = 18;
                    break;
                default:
                    mask = 1;
                    break;
            }
            cArr[i] = (char) (cArr[i] ^ (key ^ mask));
        }
        return new String(cArr).intern();
    }

    public static void start() {
        int[] flags = AdvancedGroup.getFlowState();
        // Cleared first because register appends to the type and group lists, so a reload would
        // otherwise leave removed or duplicate entries.
        AEnchants.clear();
        enchants:
        for (String path : YamlFile.ENCHANTMENTS.getKeys("")) {
            if (flags != null) {
                return;
            }
            // Each of these required keys, when missing, logs a severe message naming the entry
            // and skips it.
            if (!YamlFile.ENCHANTMENTS.contains(path + STRINGS[14])) {
                failedToLoad(path, STRINGS[6]);
                continue;
            }
            if (!YamlFile.ENCHANTMENTS.contains(path + STRINGS[9])) {
                failedToLoad(path, STRINGS[10]);
                continue;
            }
            if (!YamlFile.ENCHANTMENTS.contains(path + STRINGS[5])) {
                failedToLoad(path, STRINGS[15]);
                continue;
            }
            // The group key must exist and name a known group, and the message includes whatever
            // value the key holds.
            if (!YamlFile.ENCHANTMENTS.contains(path + STRINGS[3])
                    || !AdvancedGroup.isGroup(YamlFile.ENCHANTMENTS.getString(path + STRINGS[3]))) {
                failedToLoad(path, STRINGS[0] + YamlFile.ENCHANTMENTS.getString(path + STRINGS[3]) + STRINGS[20]);
                continue;
            }
            // Optional keys only produce a warning, and loading goes on.
            if (!YamlFile.ENCHANTMENTS.contains(path + STRINGS[17])) {
                warn(path, STRINGS[11]);
            }
            if (!YamlFile.ENCHANTMENTS.contains(path + STRINGS[4])) {
                warn(path, STRINGS[21]);
            }

            AdvancedEnchantment enchantment;
            // A constructor failure prints the stack trace and skips only this entry, so the rest
            // still load.
            try {
                enchantment = new AdvancedEnchantment(path);
            } catch (Exception e) {
                e.printStackTrace();
                failedToLoad(path, STRINGS[12]);
                continue;
            }
            if (enchantment == null) {
                continue;
            }

            // Enchantments limited to newer server versions are disabled on older ones.
            if (enchantment.isNewOnly() && !MinecraftVersion.isNew()) {
                enchantment.setEnabled(false);
                continue;
            }
            // Paths must already be lowercase: "Lifesteal" becomes "lifesteal", which is not
            // equal, so the entry is rejected and disabled.
            if (!path.toLowerCase(Locale.ROOT).equals(path)) {
                failedToLoad(path, STRINGS[1]);
                enchantment.setEnabled(false);
                continue;
            }
            for (String type : enchantment.getTypes()) {
                if (!AEnchantmentType.isValid(type)) {
                    failedToLoad(path, STRINGS[2] + type + STRINGS[13]);
                    enchantment.setEnabled(false);
                    // The labelled continue drops the whole enchantment on its first invalid type,
                    // rather than moving on to the next type.
                    continue enchants;
                }
            }
            // The enchantment may come out of its constructor disabled, and such entries are never
            // registered.
            if (!enchantment.isEnabled()) {
                continue;
            }
            AEnchants.register(enchantment);
        }
        registerEvents();
    }

    private static void failedToLoad(String s, String loc) {
        // The message is a prefix, the entry path, a separator and the detail, logged at SEVERE
        // level.
        Core.getInstance().getLogger().severe(STRINGS[19] + s + STRINGS[22] + loc);
    }

    private static void warn(String s, String loc) {
        // The layout matches failedToLoad but is logged at WARNING level.
        Core.getInstance().getLogger().warning(STRINGS[8] + s + STRINGS[7] + loc);
    }

    /**
     * For each AEnchantmentType in enum order, registers the listener returned by getListener with
     * the plugin's manager. Types with no listener are skipped.
     */
    private static void registerEvents() {
        int[] flags = AdvancedGroup.getFlowState();
        if (registered.isEmpty()) {
            registered.forEach(HandlerList::unregisterAll);
            AEnchantmentType[] values = AEnchantmentType.values();
            int length = values.length;
            int i = 0;
            while (true) {
                if (i < length) {
                    Listener listener = getListener(values[i]);
                    boolean skip = listener == null && flags == null;
                    if (!skip) {
                        Bukkit.getPluginManager().registerEvents(listener, Core.getInstance());
                        registered.add(listener);
                        if (flags != null) {
                            return;
                        }
                    }
                    i++;
                } else {
                    return;
                }
            }
        }
    }

    /**
     * Loads the class named by a table prefix plus the enum constant name, and creates it through
     * its public no-argument constructor. It returns null when the class or constructor is missing
     * or the instance is not a Listener.
     */
    private static Listener getListener(AEnchantmentType type) {
        try {
            Class cls = Class.forName(STRINGS[18] + type.name());
            boolean found = true;
            if (cls == null) {
                found = false;
            }
            if (!found) {
                return null;
            }
            Object newInstance = cls.getConstructor(new Class[0]).newInstance(new Object[0]);
            return newInstance instanceof Listener ? (Listener) newInstance : null;
        } catch (NoClassDefFoundError | ReflectiveOperationException e) {
            return null;
        }
    }
}
