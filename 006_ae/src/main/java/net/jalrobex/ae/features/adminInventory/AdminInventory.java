/*
 * Builds and opens a paged 54-slot chest view that lists the plugin's enchantments for an admin,
 * with 45 entries per page and navigation items in the bottom row. openFor sorts the enchantment
 * names, checks the page range, can filter by a search string, and records the page the player is
 * on in AdminClickEvent.currPage. It then turns each enabled enchantment on the page into a
 * display item whose lore is built from the enchantment's description, types, targets and level
 * count. Each item is tagged with the enchantment's path through NBT. All text comes from the
 * messages array that the static block fills at class load. The guard field feeds getCheckValue,
 * which steers several branches inside the page loop.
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
import net.jalrobex.ae.impl.effects.effects.effects.AdvancedEffect;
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

public class AdminInventory
implements Listener {
    /**
     * Entries per page. The literal 45 used throughout openFor carries the same value.
     */
    private static final int ENCHANTS_PER_PAGE = 45;
    private static int guard;
    private static final String[] messages;

    // Decodes the two packed string constant blocks
    static {
        // The 21 slots are filled by two decode loops run one after another: the first uses key 11
        // and the second key 7, and both keep appending through the shared index.
        String[] decoded = new String[21];
        int index = 0;
        // Sets guard to 0 before any lookup runs, so getCheckValue returns a nonzero value unless
        // setGuard is called again later.
        AdminInventory.setGuard(0);
        String packed = "";
        int length = "".length();
        char chunkLength = '!';
        int offset = -1;
        while (true) {
            offset++;
            // Each chunk length is read from the char right after the previous chunk, and the loop
            // stops once the offset reaches the packed length.
            decoded[index++] = decodeString(11, toXorChars(packed.substring(offset, offset + chunkLength)));
            if ((offset += chunkLength) >= length) {
                break;
            }
            chunkLength = packed.charAt(offset);
        }
        packed = "";
        length = "".length();
        chunkLength = '\u0011';
        offset = -1;
        while (true) {
            offset++;
            decoded[index++] = decodeString(7, toXorChars(packed.substring(offset, offset + chunkLength)));
            if ((offset += chunkLength) >= length) {
                break;
            }
            chunkLength = packed.charAt(offset);
        }
        messages = decoded;
    }

    /**
     * Opens the page with no search filter.
     */
    public static void openFor(Player player, int page) {
        AdminInventory.openFor(player, page, null);
    }

    public static void openFor(Player player, int page, String search) {
        try {
            LinkedList<String> enchants = AEnchants.getEnchants();
            int checkValue = AdminInventory.getCheckValue();
            try {
                Collections.sort(enchants);
                // Callers pass a one-based page and it is made zero-based here. A page of 0 or
                // less becomes negative and the method returns without opening anything.
                --page;
                if (page < 0) return;
            }
            catch (Exception exception) {
                throw handleException(exception);
            }
            try {
                // Compares the page against the full, unfiltered list. With 50 names, page 3
                // (zero-based 2) gives 50 / 45.0 ≈ 1.11 < 2, so the message is sent, while page 2
                // (zero-based 1) continues.
                if (enchants.size() / 45.0 < page) {
                    player.sendMessage(ColorUtils.format(messages[19]));
                    return;
                }
            }
            catch (Exception exception) {
                throw handleException(exception);
            }
            if (search != null) {
                // The query is lowercased with Locale.ROOT but names are compared as stored, so a
                // name only matches if the query appears in it with the same letters after
                // lowercasing.
                String query = search.toLowerCase(Locale.ROOT);
                enchants.removeIf(name -> !name.contains(query));
            }
            // Stored one-based, keyed by the player's UUID.
            AdminClickEvent.currPage.put(player.getUniqueId(), page + 1);
            int added = 0;
            Inventory inventory = Bukkit.createInventory(null, 54, AManager.color(messages[5] + (page + 1) + ""));
            // Walks list indices page * 45 up to but not including 45 * (page + 1). For zero-based
            // page 2 that covers indices 90 to 134.
            int slot = page * 45;
            int resultCount;
            while (true) {
                pageEntries: {
                    if (slot < 45 * (page + 1)) {
                        try {
                            resultCount = enchants.size();
                            if (checkValue == 0) {
                                break;
                            }
                            // Past the end of the (possibly filtered) list, so the loop ends early
                            // and falls through to count the items added.
                            if (resultCount <= slot) {
                                break pageEntries;
                            }
                        }
                        catch (Exception exception) {
                            throw handleException(exception);
                        }
                        entry: {
                            Exception failure;
                            load: {
                                AdvancedEnchantment enchantment;
                                enabledCheck: {
                                    try {
                                        // Any exception from matching or from building the item is
                                        // caught below. It is printed and logged with the
                                        // enchantment name, and the loop moves on to the next
                                        // index.
                                        enchantment = AEnchants.matchEnchant(enchants.get(slot));
                                        if (enchantment.isEnabled()) {
                                            break enabledCheck;
                                        }
                                    }
                                    catch (Exception exception) {
                                        failure = exception;
                                        break load;
                                    }
                                    try {
                                        // Disabled enchants are skipped
                                        if (checkValue != 0) {
                                            break entry;
                                        }
                                        AdvancedEffect.setGuardValues(new int[2]);
                                    }
                                    catch (Exception exception) {
                                        throw handleException(exception);
                                    }
                                }
                                try {
                                    ItemBuilder itemBuilder = new ItemBuilder(enchantment.getGroup().getItem());
                                    itemBuilder.setName(ColorUtils.format(messages[17] + StringUtils.capitalize(MCI.color(enchantment.getDisplay()))));
                                    // The custom model data comes from the config key in
                                    // messages[0], and it is 0 when the key is absent.
                                    itemBuilder.setCustomModelData(YamlFile.CONFIG.getInt(messages[0], 0));
                                    // Each line of the description becomes its own lore line with
                                    // the same prefix.
                                    String[] descriptionLines = enchantment.getDescription().split("\n");
                                    int lineCount = descriptionLines.length;
                                    int line = 0;
                                    while (true) {
                                        if (line < lineCount) {
                                            String descriptionLine = descriptionLines[line];
                                            try {
                                                itemBuilder.addLoreLine(AManager.color(messages[16] + descriptionLine));
                                                line++;
                                                if (checkValue == 0) {
                                                    break;
                                                }
                                                if (checkValue != 0) {
                                                    continue;
                                                }
                                            }
                                            catch (Exception exception) {
                                                throw handleException(exception);
                                            }
                                        }
                                        itemBuilder.setName(AManager.color(messages[17] + StringUtils.capitalize(MCI.color(enchantment.getDisplay()))));
                                        itemBuilder.addLoreLine("");
                                        // Lore after the description: a blank line, the types
                                        // joined with messages[7], the applies-to text, the number
                                        // of levels, a spacer, and a closing line.
                                        itemBuilder.addLoreLine(AManager.color(messages[15] + String.join(messages[7], enchantment.getTypes())));
                                        itemBuilder.addLoreLine(AManager.color(messages[1] + enchantment.getAppliesTo()));
                                        itemBuilder.addLoreLine(AManager.color(messages[3] + enchantment.getLevelList().size() + ""));
                                        itemBuilder.addLoreLine(" ");
                                        itemBuilder.addLoreLine(AManager.color(messages[6]));
                                        break;
                                    }
                                    ItemStack itemStack = itemBuilder.toItemStack();
                                    // Tags the item with the enchantment's path under the key in
                                    // messages[10], so the item carries which enchantment it
                                    // shows.
                                    itemStack = NBTapi.addNBTTag(messages[10], enchantment.getPath(), itemStack);
                                    // addItem fills the first free slot. Items therefore pack from
                                    // slot 0 in list order, whatever their list index is, and
                                    // skipped or failed entries leave no gap.
                                    inventory.addItem(new ItemStack[]{itemStack});
                                    ++added;
                                    break entry;
                                }
                                catch (Exception exception) {
                                    failure = exception;
                                }
                            }
                            failure.printStackTrace();
                            Core.getInstance().getLogger().info(messages[11] + enchants.get(slot) + messages[14]);
                        }
                        ++slot;
                        if (checkValue != 0) {
                            continue;
                        }
                    }
                }
                // resultCount becomes the number of items actually placed, not the list size.
                resultCount = added;
                break;
            }
            try {
                // When nothing was placed, a single item is put at slot 22, inside the 45-slot
                // listing area.
                if (resultCount == 0) {
                    inventory.setItem(22, new ItemBuilder(AManager.matchMaterial(messages[20], 1, 0)).setName(AManager.color(messages[8])).toItemStack());
                }
            }
            catch (Exception exception) {
                throw handleException(exception);
            }
            try {
                // A previous-page item goes in slot 48 on every page after the first.
                if (page != 0) {
                    inventory.setItem(48, new ItemBuilder(AManager.matchMaterial(messages[18], 1, 0)).setName(AManager.color(messages[12])).toItemStack());
                }
            }
            catch (Exception exception) {
                throw handleException(exception);
            }
            try {
                // Slot 49 holds an anvil whose stack size equals the one-based page number.
                inventory.setItem(49, new ItemBuilder(Material.ANVIL, page + 1).setName(AManager.color(messages[9])).toItemStack());
                // Uses the size after filtering. With 100 names, zero-based page 0 gives 2.22 ≥ 1,
                // so slot 50 gets a next-page item, while zero-based page 2 gives 2.22 < 3, so it
                // does not.
                if (enchants.size() / 45.0 >= page + 1) {
                    inventory.setItem(50, new ItemBuilder(AManager.matchMaterial(messages[18], 1, 0)).setName(AManager.color(messages[4])).toItemStack());
                }
            }
            catch (Exception exception) {
                throw handleException(exception);
            }
            // Slot 52 is set on every page, with no condition.
            inventory.setItem(52, new ItemBuilder(AManager.matchMaterial(messages[13], 1, 0)).setName(AManager.color(messages[2])).toItemStack());
            player.openInventory(inventory);
        }
        catch (Throwable thrown) {
            // Any throwable, checked ones included, is rethrown unchanged from this method, which
            // declares no throws clause.
            throw sneakyThrow(thrown);
        }
    }

    public static void setGuard(int value) {
        guard = value;
    }

    public static int getGuard() {
        return guard;
    }

    /**
     * Returns 106 when guard equals 0, otherwise 0.
     */
    public static int getCheckValue() {
        int value = 0;
        if (AdminInventory.getGuard() == value) {
            value = 106;
        }
        return value;
    }

    /**
     * Returns the same exception unchanged, so that callers can write throw handleException(e).
     */
    private static Exception handleException(Exception exception) {
        return exception;
    }

    /**
     * Only an input shorter than two characters has its first char flipped with 0x48. For longer
     * input the chars are returned as they are.
     */
    private static char[] toXorChars(String inputString) {
        char[] chars = inputString.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 0x48;
        }
        return chars;
    }

    private static String decodeString(int key, char[] chars) {
        for (int index = 0; index < chars.length; index++) {
            int mask;
            switch (index % 7) {
                case 0: {
                    mask = 15;
                    break;
                }
                case 1: {
                    mask = 120;
                    break;
                }
                case 2: {
                    mask = 16;
                    break;
                }
                case 3: {
                    mask = 73;
                    break;
                }
                case 4: {
                    mask = 1;
                    break;
                }
                case 5: {
                    mask = 35;
                    break;
                }
                default: {
                    mask = 72;
                }
            }
            // For example, index 9 gives 9 % 7 = 2, so the mask is 16, and with key 11 each char
            // there is XORed with 11 ^ 16 = 27.
            chars[index] = (char)(chars[index] ^ (key ^ mask));
        }
        return new String(chars).intern();
    }

    // Rethrows checked exceptions without declaring them
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // The cast to T is erased at runtime, so the original throwable is thrown as is and the
        // declared RuntimeException is never returned.
        throw (T) thrown;
    }
}
