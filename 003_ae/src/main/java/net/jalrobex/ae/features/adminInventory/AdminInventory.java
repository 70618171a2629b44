/*
 * Opens a 54-slot paged chest view that lists the plugin's enchantments for an admin, 45 to a
 * page. Each enchantment is shown as its group item, with its display name, description, types,
 * targets and number of levels, and is tagged with its path. The bottom row holds the navigation
 * controls. openFor takes a 1-based page and an optional filter, and records the page shown for
 * each player in AdminClickEvent.currPage. A static flow state, reset to 0 when the class loads,
 * gates the listing: any other value leaves the item area empty, and getFlowCode returns 124 only
 * for state 0. All display text comes from the STRINGS table decoded at class load.
 */
package net.jalrobex.ae.features.adminInventory;

import java.util.Collections;
import java.util.LinkedList;
import java.util.Locale;

import net.jalrobex.ae.Core;
import net.jalrobex.ae.enchanthandler.enchantments.AEnchants;
import net.jalrobex.ae.enchanthandler.enchantments.AdvancedEnchantment;
import net.jalrobex.ae.globallisteners.listeners.AdminClickEvent;
import net.jalrobex.ae.handlers.commands.MCI;
import net.jalrobex.ae.impl.utils.configs.YamlFile;
import net.jalrobex.ae.impl.utils.items.ItemBuilder;
import net.jalrobex.ae.utils.AManager;
import net.jalrobex.ae.utils.ColorUtils;
import net.jalrobex.ae.utils.nbt.NBTapi;

import org.apache.commons.lang.StringUtils;
import org.bukkit.Bukkit;
import org.bukkit.Material;
import org.bukkit.entity.Player;
import org.bukkit.event.Listener;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.ItemStack;

public class AdminInventory implements Listener {

    /**
     * The first five rows of nine fill slots 0 to 44, leaving the bottom row (45 to 53) for
     * controls.
     */
    private static final int ENCHANTS_PER_PAGE = 45;
    private static final String[] STRINGS;

    static {
        // The 21 entries are filled from two packed blocks in order. The first part's length is
        // given inline, and after each part a length character gives the size of the next part;
        // the loop skips that character with pos++.
        String[] decoded = new String[21];
        int index = 0;
        // Starting at 0 lets openFor list items; any other value stops the listing loop.
        setFlowState(0);

        // first packed block is decoded with key 40, the second one with key 80
        String packed = "";
        int packedLength = "".length();
        char partLength = '\b';
        int pos = -1;
        while (true) {
            pos++;
            decoded[index++] = decode(40, toChars(packed.substring(pos, pos + partLength)));
            if ((pos += partLength) >= packedLength) {
                break;
            }
            partLength = packed.charAt(pos);
        }

        packed = "";
        packedLength = "".length();
        partLength = '\u0012';
        pos = -1;
        while (true) {
            pos++;
            decoded[index++] = decode(80, toChars(packed.substring(pos, pos + partLength)));
            if ((pos += partLength) >= packedLength) {
                break;
            }
            partLength = packed.charAt(pos);
        }
        STRINGS = decoded;
    }

    public static void openFor(Player p, int page) {
        openFor(p, page, null);
    }

    /**
     * The page is 1-based, and page 0 or below opens nothing. The filter is lowercased and keeps
     * only names that contain it.
     */
    public static void openFor(Player p, int page, String filter) {
        LinkedList<String> enchants = AEnchants.getEnchants();

        int in = getFlowState();

        // The sort, and the filter below, change the list returned by AEnchants.getEnchants in
        // place.
        Collections.sort(enchants);

        --page;
        if (page < 0) {
            return;
        }

        // The range check uses the unfiltered count. For example, with 100 enchantments (100/45 ≈
        // 2.22), page 4 becomes index 3 and is rejected with a message, while page 3 (index 2)
        // opens and shows entries 90 to 99.
        if (enchants.size() / (double) ENCHANTS_PER_PAGE < page) {
            p.sendMessage(ColorUtils.format(STRINGS[12]));
            return;
        }

        if (filter != null) {
            String finalFilter = filter.toLowerCase(Locale.ROOT);
            enchants.removeIf(ench -> !ench.contains(finalFilter));
        }

        // The stored page is 1-based again, matching the argument.
        AdminClickEvent.currPage.put(p.getUniqueId(), page + 1);

        int added = 0;

        Inventory i = Bukkit.createInventory(
                null,
                54,
                AManager.color(STRINGS[1] + (page + 1) + "")
        );
        // The loop covers indices page*45 up to 45*(page+1)-1 and stops early at the end of the
        // list, or at once if the flow state is not 0.
        for (int j = page * ENCHANTS_PER_PAGE; in == 0 && j < ENCHANTS_PER_PAGE * (page + 1) && enchants.size() > j; ++j) {
            try {
                AdvancedEnchantment advenc = AEnchants.matchEnchant(enchants.get(j));
                // Disabled enchantments are skipped and not counted, so a page can show fewer than
                // 45 items.
                if (!advenc.isEnabled()) {
                    continue;
                }

                ItemBuilder itemBuilder = new ItemBuilder(advenc.getGroup().getItem());
                itemBuilder.setName(ColorUtils.format(STRINGS[9] + StringUtils.capitalize(MCI.color(advenc.getDisplay()))));
                // The custom model data is read from config, with 0 as the default.
                itemBuilder.setCustomModelData(YamlFile.CONFIG.getInt(STRINGS[18], 0));

                for (String line : advenc.getDescription().split("\n")) {
                    itemBuilder.addLoreLine(AManager.color(STRINGS[5] + line));
                }

                itemBuilder.setName(AManager.color(STRINGS[9] + StringUtils.capitalize(MCI.color(advenc.getDisplay()))));
                itemBuilder.addLoreLine("");
                itemBuilder.addLoreLine(AManager.color(STRINGS[13] + String.join(STRINGS[4], advenc.getTypes())));
                itemBuilder.addLoreLine(AManager.color(STRINGS[14] + advenc.getAppliesTo()));
                itemBuilder.addLoreLine(AManager.color(STRINGS[19] + advenc.getLevelList().size() + ""));
                itemBuilder.addLoreLine(" ");
                itemBuilder.addLoreLine(AManager.color(STRINGS[17]));
                ItemStack stack = itemBuilder.toItemStack();

                // The enchantment's path is stored as an NBT tag under STRINGS[0] on each icon.
                stack = NBTapi.addNBTTag(
                        STRINGS[0],
                        advenc.getPath(),
                        stack);

                // addItem places each icon in the first free slot, so icons pack from slot 0 in
                // sorted order.
                i.addItem(stack);
                ++added;
            } catch (Exception e) {
                // A failing entry is logged with its name and skipped, and the rest of the page
                // still builds.
                e.printStackTrace();
                Core.getInstance().getLogger().info(
                        STRINGS[10] +
                                enchants.get(j) +
                                STRINGS[2]
                );
            }
        }

        // with the flow state set no items are listed and the total count is checked instead
        int listed = in == 0 ? added : enchants.size();
        if (listed == 0) {
            // The placeholder sits in slot 22, the centre of the item area.
            i.setItem(22, new ItemBuilder(AManager.matchMaterial(STRINGS[3], 1, 0)).setName(AManager.color(STRINGS[6])).toItemStack());
        }

        // A previous button appears in slot 48 on every page but the first.
        if (page != 0) {
            i.setItem(48, new ItemBuilder(AManager.matchMaterial(STRINGS[16], 1, 0)).setName(AManager.color(STRINGS[8])).toItemStack());
        }

        // The anvil's stack size shows the 1-based page number.
        i.setItem(49, new ItemBuilder(Material.ANVIL, page + 1).setName(AManager.color(STRINGS[20])).toItemStack());
        // A next button appears only if the count reaches the next page. With 100 entries, index 1
        // gets one (2.22 ≥ 2), but index 2 does not (2.22 < 3).
        if ((enchants.size() / (double) ENCHANTS_PER_PAGE) >= (page + 1)) {
            i.setItem(50, new ItemBuilder(AManager.matchMaterial(STRINGS[16], 1, 0)).setName(AManager.color(STRINGS[11])).toItemStack());
        }
        i.setItem(52, new ItemBuilder(AManager.matchMaterial(STRINGS[15], 1, 0)).setName(AManager.color(STRINGS[7])).toItemStack());
        p.openInventory(i);
    }

    public static void setFlowState(int flowState) {
        AdminInventory.flowState = flowState;
    }

    public static int getFlowState() {
        return flowState;
    }

    private static int flowState;

    /**
     * Returns 124 when the flow state is 0 and 0 for any other state.
     */
    public static int getFlowCode() {
        if (getFlowState() == 0) {
            return 124;
        }
        return 0;
    }

    // single-character parts get an extra XOR before decoding
    private static char[] toChars(String s) {
        char[] chars = s.toCharArray();
        if (chars.length < 2) {
            // A one-character part gets an extra XOR with 0x5e before decode.
            chars[0] ^= 0x5e;
        }
        return chars;
    }

    /**
     * Each char is XORed with key ^ mask, where the mask cycles through seven constants by index
     * mod 7. The keys 40 and 80 set apart the two packed blocks. The result is interned.
     */
    private static String decode(int key, char[] chars) {
        for (int i = 0; i < chars.length; i++) {
            int mask;
            switch (i % 7) {
                case 0:
                    mask = 48;
                    break;
                case 1:
                    mask = 59;
                    break;
                case 2:
                    mask = 79;
                    break;
                case 3:
                    mask = 6;
                    break;
                case 4:
                    mask = 33;
                    break;
                case 5:
                    mask = 76;
                    break;
                default:
                    mask = 94;
                    break;
            }
            chars[i] = (char) (chars[i] ^ (key ^ mask));
        }
        return new String(chars).intern();
    }
}
