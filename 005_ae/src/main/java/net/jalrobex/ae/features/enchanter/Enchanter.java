/*
 * Builds and opens a configurable chest-style menu for a player, filled with items described in
 * the enchanter configuration. Config keys, messages and placeholder names come from a string
 * table that a static initializer fills once by XOR-decoding two length-prefixed tables.
 * openForPlayer checks the plugin state and world blacklist, then updateInventory sizes the menu,
 * builds each configured item with per-player placeholders such as balance shortfall and total
 * experience, and places it into one slot or a range of slots.
 */
package net.jalrobex.ae.features.enchanter;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

import net.jalrobex.ae.Core;
import net.jalrobex.ae.enchanthandler.enchantments.AEnchants;
import net.jalrobex.ae.enchanthandler.enchantments.AdvancedGroup;
import net.jalrobex.ae.impl.effects.effects.EffectsHandler;
import net.jalrobex.ae.impl.utils.ColorUtils;
import net.jalrobex.ae.impl.utils.items.ConfigItemCreator;
import net.jalrobex.ae.utils.AManager;
import net.jalrobex.ae.utils.ExperienceManager;
import net.jalrobex.ae.utils.MathUtils;
import net.jalrobex.ae.utils.YamlFile;
import net.jalrobex.ae.utils.lang.Lang;

import org.bukkit.Bukkit;
import org.bukkit.entity.Player;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.InventoryHolder;
import org.bukkit.inventory.ItemStack;
import org.jetbrains.annotations.NotNull;

public class Enchanter {

    /**
     * An instance is passed to createInventory so menus built here carry this holder type; it
     * keeps no inventory of its own.
     */
    public static class Holder implements InventoryHolder {
        @NotNull
        @Override
        public Inventory getInventory() {
            return null;
        }
    }
    /**
     * Holds all 38 decoded strings, and every lookup elsewhere refers to them by their fixed
     * position.
     */
    private static final String[] configStrings;

    static {
        // Both tables write into this one array through the shared dDi counter, so the second
        // table's entries continue right after the first table's.
        String[] dD = new String[38];
        int dDi = 0;

        // first table: length-prefixed segments, first segment is 15 chars long
        String d = "";
        int dLength = d.length();
        int segmentLength = 15;
        // Offset starts at -1 because each pass increments it before reading; after a segment, the
        // char at offset gives the next segment's length, and the loop stops once offset reaches
        // the table's end.
        int offset = -1;
        while (true) {
            offset++;
            dD[dDi++] = decode(d.substring(offset, offset + segmentLength), 123);
            offset += segmentLength;
            if (offset >= dLength) {
                break;
            }
            segmentLength = d.charAt(offset);
        }

        // second table: first segment is 6 chars long
        d = "";
        dLength = d.length();
        segmentLength = 6;
        offset = -1;
        while (true) {
            offset++;
            dD[dDi++] = decode(d.substring(offset, offset + segmentLength), 66);
            offset += segmentLength;
            if (offset >= dLength) {
                break;
            }
            segmentLength = d.charAt(offset);
        }
        configStrings = dD;
    }

    /**
     * Passed to ConfigItemCreator along with the placeholders; several entries map a string to
     * itself.
     */
    private static final HashMap<String, String> replacements = new HashMap<String, String>() {{
        put(configStrings[22], configStrings[12]);
        put(configStrings[34], configStrings[5]);
        put(configStrings[6], configStrings[33]);
        put(configStrings[31], configStrings[31]);
        put(configStrings[35], configStrings[35]);
        put(configStrings[3], configStrings[20]);
        put(configStrings[32], configStrings[9]);
        put(configStrings[21], configStrings[0]);
        put(configStrings[4], configStrings[4]);
        put(configStrings[18], configStrings[18]);
        put(configStrings[37], configStrings[8]);
    }};

    // XORs every char of the segment with the key and a 7-value rotating mask
    private static String decode(String segment, int key) {
        char[] c = segment.toCharArray();
        int index = 0;
        do {
            int mask;
            switch (index % 7) {
                case 0:
                    mask = 115;
                    break;
                case 1:
                    mask = 17;
                    break;
                case 2:
                    mask = 86;
                    break;
                case 3:
                    mask = 76;
                    break;
                case 4:
                    mask = 113;
                    break;
                case 5:
                    mask = 31;
                    break;
                default:
                    mask = 112;
                    break;
            }
            // Each char is XORed with key ^ mask, where the mask cycles through seven values by
            // index; for example, index 8 uses mask 17 because 8 % 7 == 1.
            c[index] = (char) (c[index] ^ (key ^ mask));
            index++;
        } while (index < c.length);
        // Interning returns the canonical String instance for the decoded text.
        return new String(c).intern();
    }

    public static void openForPlayer(Player who) {
        // Does nothing while the plugin is disabled, so no menu is opened during shutdown.
        if (!Core.getInstance().isEnabled()) return;

        // Players whose world name appears in the configured list, which falls back to a single
        // default entry, get a message instead of the menu.
        if (YamlFile.enchanterConfig.getStringList(configStrings[2], Collections.singletonList(configStrings[28])).contains(who.getWorld().getName())) {
            Lang.sendMessage(who, configStrings[7]);
            return;
        }

        who.openInventory(updateInventory(who));
    }

    /**
     * A new inventory is built on every call, so placeholders reflect the player's current balance
     * and experience.
     */
    private static Inventory updateInventory(Player who) {
        List<Integer> intList = new ArrayList<>(Arrays.asList(9, 27, 36, 45, 54));
        int fNum = YamlFile.enchanterConfig.getInt(configStrings[23], 27);
        // The size is clamped to 9..54, then any size that is not a multiple of 9 is replaced by
        // the value getClosestInt picks from intList; for example, 30 stays 30 after clamping, 30
        // % 9 == 3, so it is replaced from the list.
        int inventorySize = MathUtils.clamp(fNum, 9, 54);
        if (inventorySize % 9 != 0) {
            inventorySize = MathUtils.getClosestInt(inventorySize, intList);
        }
        Inventory inv = Bukkit.createInventory(new Holder(), inventorySize, ColorUtils.format(YamlFile.enchanterConfig.getString(configStrings[30]) == null ?
                configStrings[15] : YamlFile.enchanterConfig.getString(configStrings[30])));
        for (String s : YamlFile.enchanterConfig.getKeys(configStrings[13])) {
            // Integer keys outside 0..size-1 are logged and skipped before any item is built.
            if (MathUtils.isInteger(s) && (inv.getSize() <= Integer.parseInt(s) || (Integer.parseInt(s) < 0))) {
                Core.getInstance().getLogger().warning(configStrings[27] + Integer.parseInt(s) + configStrings[25] + inv.getSize() + configStrings[17]);
                continue;
            }
            // These defaults remain if the entry is missing or cannot be parsed, because the
            // exception is swallowed and the item is still built.
            int slot = 0;
            String keyPrefix = configStrings[16];
            try {
                String[] keyData = YamlFile.enchanterConfig.getString(configStrings[10] + s + configStrings[11]).split("");
                slot = Integer.parseInt(keyData[1]);
                keyPrefix = keyData[0].toUpperCase(Locale.ROOT);
            } catch (Exception ignored) {

            }
            // For example, slot 500 and a balance of 320 give a missing amount of 180, while any
            // balance of 500 or more gives an empty placeholder; the cast below drops fractions.
            double missing = slot - EffectsHandler.getEconomyHandler().getEcon(keyPrefix).getBalance(who);
            HashMap<String, String> placeholders = new HashMap<>();
            placeholders.put(configStrings[36], missing <= 0 ? "" : AManager.formatNumber((int) missing));
            placeholders.put(configStrings[19], AManager.formatNumber(slot) + "");
            placeholders.put(configStrings[24], who.getName());
            placeholders.put(configStrings[14], AManager.formatNumber(new ExperienceManager(who).getTotalExperience()));
            placeholders.put(configStrings[29], AEnchants.getGroupList(AdvancedGroup.matchGroup(YamlFile.enchanterConfig.getString(configStrings[10] + s + configStrings[1])))
                    .size() + "");

            // A null result means the section yields no item, so nothing is placed for this key.
            ItemStack item = ConfigItemCreator.fromConfigSection(YamlFile.enchanterConfig.getConfig(), configStrings[10] + s, placeholders, replacements);

            if (item == null) {
                continue;
            }
            String[] range = s.split("");
            // A single-part key sets its slot directly, overwriting whatever an earlier range
            // placed there.
            if (range.length == 1) {
                int index = Integer.parseInt(s);
                inv.setItem(index, item);
                continue;
            }
            // A range runs from the first number up to but not including the second, fills only
            // empty slots, and clones the item so each slot holds its own stack.
            for (int i = Integer.parseInt(range[0]); i < Integer.parseInt(range[1]); i++) {
                if (i < inv.getSize()) {
                    if (inv.getItem(i) == null) {
                        inv.setItem(i, item.clone());
                    }
                } else {
                    // Slots past the inventory size are logged and left out rather than failing
                    // the whole menu.
                    Core.getInstance().getLogger().warning(configStrings[27] + i + configStrings[25] + inv.getSize() + configStrings[26]);
                }
            }
        }
        return inv;
    }
}
