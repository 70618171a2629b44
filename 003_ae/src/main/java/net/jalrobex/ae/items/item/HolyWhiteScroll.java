/*
 * Lets this scroll item be dropped from the cursor onto another item in an inventory, marking that
 * item with an NBT tag and an extra lore line. build makes the item stack once from the config
 * section and keeps it. onItemInventoryMerge skips targets that already have the tag or that
 * isValidForApplication rejects. If ClickListener.canTake allows the player, it tags the target,
 * uses up one scroll and sends the success messages; otherwise it sends a configured message list.
 * Every config key, tag name and default comes from the strings table, which the static
 * initializer fills before any instance exists.
 */
package net.jalrobex.ae.items.item;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import net.jalrobex.ae.Core;
import net.jalrobex.ae.globallisteners.listeners.ClickListener;
import net.jalrobex.ae.impl.utils.configs.YamlFile;
import net.jalrobex.ae.impl.utils.items.ItemBuilder;
import net.jalrobex.ae.items.AEItem;
import net.jalrobex.ae.utils.AManager;
import net.jalrobex.ae.utils.nbt.NBTapi;

import org.bukkit.configuration.ConfigurationSection;
import org.bukkit.entity.Player;
import org.bukkit.event.inventory.InventoryClickEvent;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;

public class HolyWhiteScroll extends AEItem {

    protected final ConfigurationSection section;
    protected ItemStack item;
    /**
     * Ten entries, read by fixed index, so the order of parts in the encoded data decides which
     * string sits at which index.
     */
    private static final String[] strings;

    public HolyWhiteScroll(ConfigurationSection section) {
        this.section = section;
    }

    // Decodes the class's string table from two length-prefixed encoded blocks.
    static {
        String[] decoded = new String[10];
        int index = 0;
        String data = "";
        int dataLength = ""
                .length();
        // As a char, '$' is 36, the length of the first part; the ' ' set for the second block is
        // 32.
        char partLength = '$';
        int offset = -1;
        outer: while (true) {
            int key = 73;
            // offset is either -1 at the start or sits on a length char, so it moves one step past
            // before the part is cut out.
            offset++;
            String part = data.substring(offset, offset + partLength);
            int stage = -1;
            while (true) {
                String value = decodeString(key, decodeChars(part));
                switch (stage) {
                    case 0:
                        decoded[index++] = value;
                        // Moving past the part lands on the next length char; if nothing is left,
                        // the ten strings are complete and get published.
                        if ((offset += partLength) < dataLength) {
                            partLength = data.charAt(offset);
                            break;
                        }
                        strings = decoded;
                        break outer;
                    default:
                        decoded[index++] = value;
                        if ((offset += partLength) < dataLength) {
                            partLength = data.charAt(offset);
                            continue outer;
                        }
                        // First block used up: swap in the second block, then fall out of the
                        // switch into the key-119 read of its first part.
                        data = "";
                        dataLength = ""
                                .length();
                        partLength = ' ';
                        offset = -1;
                        break;
                }
                key = 119;
                offset++;
                part = data.substring(offset, offset + partLength);
                stage = 0;
            }
        }
    }

    @Override
    public ItemStack build() {
        // Returns the same cached instance on every later call, so callers share one stack object.
        if (this.item != null) {
            return this.item;
        }
        this.item = new ItemBuilder(this.section).toItemStack();
        return this.item;
    }

    @Override
    public void onItemInventoryMerge(InventoryClickEvent inventoryClickEvent) {
        // Works on copies, so nothing changes in the inventory until setCurrentItem runs.
        ItemStack itemStack = inventoryClickEvent.getCurrentItem().clone();
        ItemStack cursorStack = inventoryClickEvent.getCursor().clone();
        Player player = (Player)inventoryClickEvent.getWhoClicked();
        if (NBTapi.contains(strings[2], itemStack)) {
            return;
        }
        // Returns true when Core.canApplyTo rejects the item or it already has another of the
        // checked tags; either case ends the merge here.
        if (this.isValidForApplication(itemStack)) {
            return;
        }
        if (ClickListener.canTake(player)) {
            ItemStack taggedStack = NBTapi.addNBTTag(strings[2], strings[5], itemStack);
            ItemMeta itemMeta = taggedStack.getItemMeta();
            // An item without lore needs a new list for the line to be added to.
            List<String> lore = itemMeta.hasLore() ? itemMeta.getLore() : new ArrayList<>();
            lore.add(this.newLoreDisplayName());
            itemMeta.setLore(lore);
            taggedStack.setItemMeta(itemMeta);
            inventoryClickEvent.setCurrentItem(taggedStack);
            // Cancelling stops the click from doing its usual item swap after the edited item is
            // put in place.
            inventoryClickEvent.setCancelled(true);
            player.setItemOnCursor(null);
            // One scroll is used up: with 3 on the cursor, the cursor is cleared and a stack of 2
            // goes back through AManager.giveItem.
            if (cursorStack.getAmount() > 1) {
                cursorStack.setAmount(cursorStack.getAmount() - 1);
                AManager.giveItem(player, cursorStack);
            }
            player.updateInventory();
            this.getSuccessMessages().forEach(player::sendMessage);
        } else {
            // Without permission, the config list is sent, or its one-line default if that list is
            // absent.
            YamlFile.CONFIG.getStringList(strings[0], Collections.singletonList(strings[1])).forEach(player::sendMessage);
        }
    }

    protected String newLoreDisplayName() {
        return YamlFile.CONFIG.getString(strings[4], strings[8]);
    }

    protected boolean isValidForApplication(ItemStack itemStack) {
        if (Core.canApplyTo(itemStack.getType(), itemStack)) {
            return NBTapi.contains(strings[6], itemStack) || NBTapi.contains(strings[7], itemStack) || NBTapi.contains(strings[3], itemStack) || NBTapi.contains(strings[7], itemStack);
        }
        return true;
    }

    protected List<String> getSuccessMessages() {
        return YamlFile.CONFIG.getStringList(strings[9]);
    }

    private static char[] decodeChars(String value) {
        char[] chars = value.toCharArray();
        if (chars.length < 2) {
            // Only one-char parts get this extra XOR; longer arrays are returned as they are.
            chars[0] ^= 0x57;
        }
        return chars;
    }

    private static String decodeString(int key, char[] chars) {
        for (int i = 0; i < chars.length; i++) {
            int mask;
            switch (i % 7) {
                case 0:
                    mask = 92;
                    break;
                case 1:
                    mask = 61;
                    break;
                case 2:
                    mask = 15;
                    break;
                case 3:
                    mask = 115;
                    break;
                case 4:
                    mask = 29;
                    break;
                case 5:
                    mask = 114;
                    break;
                default:
                    mask = 87;
                    break;
            }
            // Each char is XORed with key ^ mask, with the mask repeating every 7 chars; for key
            // 73 at index 0, 73 ^ 92 = 21.
            chars[i] = (char) (chars[i] ^ (key ^ mask));
        }
        return new String(chars).intern();
    }
}
