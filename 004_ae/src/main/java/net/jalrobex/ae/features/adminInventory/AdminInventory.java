/*
 * Builds and opens a paged 54-slot admin menu of enchantments, with the top 45 slots holding one
 * item per enchantment and the bottom row holding navigation and info items. openFor sorts the
 * enchantment names, checks the page, optionally narrows the list by a search term and records the
 * 1-based page per player in AdminClickEvent.currPage. It then fills items from that page's slice
 * of the list. All displayed text comes from the messages array decoded once at class load, and
 * the static filter, cleared at class load, changes how the fill loop runs when set.
 */
package net.jalrobex.ae.features.adminInventory;

import java.util.Collections;
import java.util.LinkedList;
import java.util.Locale;
import java.util.function.Predicate;

import net.jalrobex.ae.Core;
import net.jalrobex.ae.enchanthandler.enchantments.AEnchants;
import net.jalrobex.ae.enchanthandler.enchantments.AdvancedEnchantment;
import net.jalrobex.ae.globallisteners.listeners.AdminClickEvent;
import net.jalrobex.ae.handlers.commands.MCI;
import net.jalrobex.ae.utils.AManager;
import net.jalrobex.ae.utils.ColorUtils;
import net.jalrobex.ae.utils.ItemBuilder;
import net.jalrobex.ae.utils.configs.YamlFile;
import net.jalrobex.ae.utils.nbt.NBTapi;

import org.apache.commons.lang.StringUtils;
import org.bukkit.Bukkit;
import org.bukkit.Material;
import org.bukkit.entity.Player;
import org.bukkit.event.Listener;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.ItemStack;

public class AdminInventory implements Listener {
    private static final String[] messages;
    private static final int ENCHANTS_PER_PAGE = 45;
    /**
     * Shared by all callers; openFor reads it once per call, and when it is non-null the fill loop
     * stops before adding any item.
     */
    private static String filter;

    static {
        // messages is filled in order by two passes over length-prefixed parts: the first part's
        // length is the initial partLength, and the char right after each part gives the next
        // part's length; each pass ends once index reaches its string's length.
        String[] decoded = new String[21];
        int count = 0;
        String encoded = "";
        int length = "".length();
        char partLength = '\u0012';
        int index = -1;
        // Clears the shared filter before any message is decoded.
        setFilter(null);
        // first block of parts uses key 74
        while (true) {
            index++;
            decoded[count++] = decrypt(74, toChars(encoded.substring(index, index + partLength)));
            if ((index += partLength) >= length) {
                break;
            }
            partLength = encoded.charAt(index);
        }
        // second block of parts uses key 78
        encoded = "";
        length = "".length();
        partLength = '\u0010';
        index = -1;
        while (true) {
            index++;
            decoded[count++] = decrypt(78, toChars(encoded.substring(index, index + partLength)));
            if ((index += partLength) >= length) {
                break;
            }
            partLength = encoded.charAt(index);
        }
        messages = decoded;
    }

    /**
     * page is 1-based, as in the three-argument overload; no search term is applied.
     */
    public static void openFor(Player player, int page) {
        AdminInventory.openFor(player, page, null);
    }

    public static void openFor(Player player, int page, String search) {
        LinkedList enchants = AEnchants.getEnchants();
        String currentFilter = AdminInventory.getFilter();
        // Sorting into natural order before slicing keeps page N showing the same names for the
        // same list.
        Collections.sort(enchants);
        // Converts to a 0-based index; a requested page of 0 or less opens nothing.
        if (--page < 0) {
            return;
        }
        // This bounds check uses the size before any search is applied: with 100 enchantments
        // 100/45.0 ≈ 2.22, so requested page 3 (index 2) passes while page 4 (index 3) sends
        // messages[11] and returns.
        if (enchants.size() / 45.0 < page) {
            player.sendMessage(ColorUtils.format(messages[11]));
            return;
        }
        if (search != null) {
            String query = search.toLowerCase(Locale.ROOT);
            // Matching is a substring test on the lowercased term only; the names themselves are
            // not lowercased here.
            enchants.removeIf((Predicate<String>) name -> !name.contains(query));
        }
        // Stored 1-based, keyed by the player's UUID.
        AdminClickEvent.currPage.put(player.getUniqueId(), page + 1);
        int added = 0;
        Inventory inventory = Bukkit.createInventory(null, 54, AManager.color(messages[9] + (page + 1) + ""));
        // First list index for this page: index 2 reads names 90 through 134, stopping early when
        // the list runs out.
        int slot = page * 45;
        int itemCount;
        fill: while (true) {
            pageDone: {
                if (slot < 45 * (page + 1)) {
                    itemCount = enchants.size();
                    if (currentFilter != null) {
                        break fill;
                    }
                    // Running out of names ends the page, and itemCount then becomes the number of
                    // items actually added.
                    if (itemCount <= slot) {
                        break pageDone;
                    }
                    entry: {
                        Exception error;
                        failed: {
                            AdvancedEnchantment enchantment;
                            boolean enabled;
                            try {
                                // A name that fails to resolve lands in the handler below, which
                                // logs it and moves on to the next name instead of aborting the
                                // menu.
                                enchantment = AEnchants.matchEnchant((String) enchants.get(slot));
                                enabled = enchantment.isEnabled();
                            } catch (Exception e) {
                                error = e;
                                break failed;
                            }
                            // Disabled enchantments are skipped without taking an inventory slot,
                            // so a page can show fewer than 45 items.
                            if (!enabled) {
                                if (currentFilter == null) {
                                    break entry;
                                }
                                Core.setFlags(new String[3]);
                            }
                            try {
                                ItemBuilder builder = new ItemBuilder(enchantment.getGroup().getItem());
                                builder.setName(ColorUtils.format(messages[19] + StringUtils.capitalize(MCI.color(enchantment.getDisplay()))));
                                // Custom model data comes from a config key, falling back to 0
                                // when the key is absent.
                                builder.setCustomModelData(YamlFile.CONFIG.getInt(messages[5], 0));
                                // Each newline in the description becomes its own lore line,
                                // prefixed with messages[14].
                                String[] lines = enchantment.getDescription().split("\n");
                                int line = 0;
                                while (true) {
                                    if (line < lines.length) {
                                        builder.addLoreLine(AManager.color(messages[14] + lines[line]));
                                        line++;
                                        if (currentFilter != null) {
                                            break;
                                        }
                                        continue;
                                    }
                                    builder.setName(AManager.color(messages[19] + StringUtils.capitalize(MCI.color(enchantment.getDisplay()))));
                                    builder.addLoreLine("");
                                    builder.addLoreLine(AManager.color(messages[20] + String.join(messages[13], enchantment.getTypes())));
                                    builder.addLoreLine(AManager.color(messages[3] + enchantment.getAppliesTo()));
                                    builder.addLoreLine(AManager.color(messages[0] + enchantment.getLevelList().size() + ""));
                                    builder.addLoreLine(" ");
                                    builder.addLoreLine(AManager.color(messages[6]));
                                    break;
                                }
                                ItemStack itemStack = builder.toItemStack();
                                // The enchantment's path is stored as an NBT tag on the display
                                // item, so a click on it can be traced back to the enchantment.
                                ItemStack taggedStack = NBTapi.addNBTTag(messages[17], enchantment.getPath(), itemStack);
                                // addItem puts the stack in the first free slot, so items pack
                                // into slots 0–44 in list order even when names are skipped.
                                inventory.addItem(taggedStack);
                                added++;
                                break entry;
                            } catch (Exception e) {
                                error = e;
                            }
                        }
                        // Reached only from a failed lookup or item build; the name is logged
                        // between messages[10] and messages[8].
                        error.printStackTrace();
                        Core.getInstance().getLogger().info(messages[10] + enchants.get(slot) + messages[8]);
                    }
                    slot++;
                    if (currentFilter == null) {
                        continue;
                    }
                }
            }
            itemCount = added;
            break;
        }
        // When no item was added, slot 22 in the middle of the grid gets a placeholder named by
        // messages[7].
        if (itemCount == 0) {
            inventory.setItem(22, new ItemBuilder(AManager.matchMaterial(messages[1], 1, 0)).setName(AManager.color(messages[7])).toItemStack());
        }
        // Bottom-row layout: slot 48 holds previous (absent on the first page), 49 an anvil whose
        // stack amount is the 1-based page number, 50 next, and 52 another fixed item.
        if (page != 0) {
            inventory.setItem(48, new ItemBuilder(AManager.matchMaterial(messages[12], 1, 0)).setName(AManager.color(messages[4])).toItemStack());
        }
        ItemBuilder pageItem = new ItemBuilder(Material.ANVIL, page + 1);
        inventory.setItem(49, pageItem.setName(AManager.color(messages[16])).toItemStack());
        // Next appears when the list, now after any search, reaches the following page: with 100
        // names, index 1 gives 2.22 ≥ 2 so it shows, while at index 2 the check 2.22 < 3 hides it.
        if (enchants.size() / 45.0 >= page + 1) {
            inventory.setItem(50, new ItemBuilder(AManager.matchMaterial(messages[12], 1, 0)).setName(AManager.color(messages[15])).toItemStack());
        }
        inventory.setItem(52, new ItemBuilder(AManager.matchMaterial(messages[2], 1, 0)).setName(AManager.color(messages[18])).toItemStack());
        player.openInventory(inventory);
    }

    public static void setFilter(String value) {
        filter = value;
    }

    public static String getFilter() {
        return filter;
    }

    /**
     * For input shorter than two chars, the first char is XORed with 0x7a before decrypt runs;
     * longer input passes through unchanged.
     */
    private static char[] toChars(String string) {
        char[] chars = string.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 0x7a;
        }
        return chars;
    }

    /**
     * Each char is XORed with key ^ mask, with mask cycling through seven fixed values by
     * position; the result is interned, so equal texts share one instance.
     */
    private static String decrypt(int key, char[] chars) {
        for (int i = 0; i < chars.length; i++) {
            int mask;
            switch (i % 7) {
                case 0:
                    mask = 58;
                    break;
                case 1:
                    mask = 13;
                    break;
                case 2:
                    mask = 79;
                    break;
                case 3:
                    mask = 21;
                    break;
                case 4:
                    mask = 105;
                    break;
                case 5:
                    mask = 76;
                    break;
                default:
                    mask = 122;
                    break;
            }
            chars[i] = (char) (chars[i] ^ (key ^ mask));
        }
        return new String(chars).intern();
    }
}
