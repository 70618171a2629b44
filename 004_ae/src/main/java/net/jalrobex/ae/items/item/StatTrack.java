/*
 * Turns a configured item into a stat-tracking upgrade. Dropping it onto another item in an
 * inventory appends a counter lore line that starts at 0 and stores a matching NBT tag set to "0"
 * on that item. The upgrade item itself is built once from its config section and then cached. The
 * merge handler gets the lore template and the success messages through two overridable lookups.
 * All config paths, defaults, the tag name and the placeholder come from the static strings table
 * filled in when the class loads.
 */
package net.jalrobex.ae.items.item;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import net.jalrobex.ae.Core;
import net.jalrobex.ae.items.AEItem;
import net.jalrobex.ae.utils.AManager;
import net.jalrobex.ae.utils.ItemBuilder;
import net.jalrobex.ae.utils.configs.YamlFile;
import net.jalrobex.ae.utils.nbt.NBTapi;

import org.bukkit.configuration.ConfigurationSection;
import org.bukkit.entity.Player;
import org.bukkit.event.inventory.InventoryClickEvent;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;

public class StatTrack extends AEItem {

    /**
     * Config section that ItemBuilder turns into this item's stack.
     */
    protected final ConfigurationSection section;
    /**
     * Built lazily by build() and reused afterwards; it is null until the first call.
     */
    protected ItemStack item;

    public StatTrack(final ConfigurationSection section) {
        this.section = section;
    }

    @Override
    public ItemStack build() {
        // Later calls return this same instance, so every caller shares one ItemStack.
        if (item != null) return item;

        item = new ItemBuilder(section)
                .toItemStack();

        return item;
    }

    @Override
    public void onItemInventoryMerge(final InventoryClickEvent e) {
        // Both stacks are cloned so that edits happen on copies, which reach the inventory only
        // through setCurrentItem. The current item and the cursor must both be non-null here,
        // because clone is called on each.
        ItemStack currentItem = e.getCurrentItem().clone();
        ItemMeta currentItemMeta = currentItem.getItemMeta();
        ItemStack cursorItem = e.getCursor().clone();

        // A target that already carries the tag is left untouched and the event is not cancelled,
        // so one item never gets a second counter.
        if (NBTapi.contains(strings[2], currentItem)) return;

        if (!Core.canApplyTo(currentItem.getType(), currentItem)) return;
        // Cancelling stops the default click handling; from here on the handler places the items
        // itself.
        e.setCancelled(true);
        Player p = (Player) e.getWhoClicked();

        // The placeholder in the configured lore template becomes 0, the starting count.
        String lore = getNewAppliedLoreString().replace(strings[3], "0");

        // Existing lore is kept, and the counter line goes last.
        List<String> loreList = currentItemMeta.hasLore() ? currentItemMeta.getLore() : new ArrayList<>();
        loreList.add(lore);

        currentItemMeta.setLore(loreList);
        currentItem.setItemMeta(currentItemMeta);
        // Meta is applied before tagging, and the stack returned by addNBTTag is the one put into
        // the slot.
        currentItem = NBTapi.addNBTTag(strings[2], "0", currentItem);

        e.setCurrentItem(currentItem);
        // Only one upgrade is used up: with 3 on the cursor, 2 are given back to the player and
        // the cursor is then cleared.
        if (cursorItem.getAmount() > 1) {
            cursorItem.setAmount(cursorItem.getAmount() - 1);
            AManager.giveItem(p, cursorItem);
        }
        e.setCursor(null);

        getNewSuccessMessages().forEach(p::sendMessage);
    }

    protected List<String> getNewSuccessMessages() {
        return YamlFile.CONFIG.getStringList(strings[1], Collections.singletonList(strings[5]));
    }

    protected String getNewAppliedLoreString() {
        // Subclasses may override this to supply another template; by default it reads path
        // strings[0] and falls back to strings[4].
        return YamlFile.CONFIG.getString(strings[0], strings[4]);
    }

    private static final String[] strings;

    // Decodes the obfuscated string table
    static {
        final String[] decoded = new String[6];
        int count = 0;
        String s = "";
        int length = "".length();
        char chunkLength = '$';
        int index = -1;
        outer:
        while (true) {
            int xorKey = 102;
            ++index;
            String chunk = s.substring(index, index + chunkLength);
            int stage = -1;
            while (true) {
                String value = decodeString(xorKey, decodeChars(chunk));
                switch (stage) {
                    case 0:
                        decoded[count++] = value;
                        if ((index += chunkLength) < length) {
                            chunkLength = s.charAt(index);
                            break;
                        }
                        strings = decoded;
                        break outer;
                    default:
                        decoded[count++] = value;
                        if ((index += chunkLength) < length) {
                            chunkLength = s.charAt(index);
                            continue outer;
                        }
                        s = "";
                        length = "".length();
                        chunkLength = '\u001b';
                        index = -1;
                        break;
                }
                xorKey = 120;
                ++index;
                chunk = s.substring(index, index + chunkLength);
                stage = 0;
            }
        }
    }

    /**
     * Each char is XORed with xorKey ^ mask, where mask cycles through seven fixed values by
     * position, and the resulting string is interned.
     */
    private static String decodeString(int xorKey, final char[] chars) {
        for (int index = 0; index < chars.length; index++) {
            int mask;
            switch (index % 7) {
                case 0: {
                    mask = 107;
                    break;
                }
                case 1: {
                    mask = 127;
                    break;
                }
                case 2: {
                    mask = 111;
                    break;
                }
                case 3: {
                    mask = 50;
                    break;
                }
                case 4: {
                    mask = 78;
                    break;
                }
                case 5: {
                    mask = 22;
                    break;
                }
                default: {
                    mask = 99;
                    break;
                }
            }
            chars[index] = (char)(chars[index] ^ (xorKey ^ mask));
        }
        return new String(chars).intern();
    }

    /**
     * A one-char input has that char XORed with 99 before decodeString runs; longer input is
     * returned unchanged.
     */
    private static char[] decodeChars(final String str) {
        final char[] charArray = str.toCharArray();
        if (charArray.length < 2) {
            charArray[0] ^= 99;
        }
        return charArray;
    }
}
