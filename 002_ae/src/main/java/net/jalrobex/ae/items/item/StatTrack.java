/*
 * Lets a configured item, dropped from the cursor onto an eligible item that is not yet tracked,
 * add a counter line to that item's lore and tag it with a starting value of "0".
 * onItemInventoryMerge works on clones of both stacks and writes the result back through the
 * event. build caches the base item from the config section. Message and lore templates come from
 * YamlFile.CONFIG, with defaults taken from the string table.
 */
package net.jalrobex.ae.items.item;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import net.jalrobex.ae.Core;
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

public class StatTrack extends AEItem {

    protected final ConfigurationSection section;
    /**
     * Cached on the first build call, so the section is read only once.
     */
    protected ItemStack item;

    public StatTrack(ConfigurationSection section) {
        this.section = section;
    }

    @Override
    public ItemStack build() {
        if (this.item != null) return this.item;

        this.item = new ItemBuilder(section).toItemStack();
        return this.item;
    }

    @Override
    public void onItemInventoryMerge(InventoryClickEvent event) {
        // The code works on clones, so the event's stacks stay untouched until the result is
        // written back with setCurrentItem.
        ItemStack item = event.getCurrentItem().clone();
        ItemMeta itemMeta = item.getItemMeta();

        ItemStack scroll = event.getCursor().clone();

        // An item that already carries the tracking tag is skipped, so the counter line is never
        // added twice; not cancelling leaves the click to its default behaviour.
        if (NBTapi.contains(strings[3], item))
            return;

        if (!Core.canApplyTo(item.getType(), item))
            return;

        // The event is cancelled only after both checks pass, so ineligible targets still behave
        // normally.
        event.setCancelled(true);

        Player player = (Player) event.getWhoClicked();


        // The counter placeholder starts at "0", the same value written to the tag below.
        String toAdd = getNewAppliedLoreString().replace(strings[2], "0");
        // Existing lore is kept and the counter line is added as the last line.
        List<String> lore = itemMeta.hasLore() ? itemMeta.getLore() : new ArrayList<>();
        lore.add(toAdd);
        itemMeta.setLore(lore);
        item.setItemMeta(itemMeta);

        // The tag is added to the copy that already holds the new lore, so the stack that goes
        // back into the slot has both.
        event.setCurrentItem(NBTapi.addNBTTag(strings[3], "0", item));

        // One scroll is used up; for a stack of 5, the other 4 go back to the player and the
        // cursor is cleared.
        if (scroll.getAmount() > 1) {
            scroll.setAmount(scroll.getAmount() - 1);
            AManager.giveItem(player, scroll);
        }

        event.setCursor(null);

        getNewSuccessMessages()
                .forEach(player::sendMessage);
    }

    /**
     * Falls back to a single default message when the config has no list.
     */
    protected List<String> getNewSuccessMessages() {
        return YamlFile.CONFIG.getStringList(strings[4], Collections.singletonList(strings[0]));
    }

    /**
     * Falls back to a built-in default when the config has no lore template.
     */
    protected String getNewAppliedLoreString() {
        return YamlFile.CONFIG.getString(strings[5], strings[1]);
    }

    private static final String[] strings;

    // Decodes the string table used by this class.
    static {
        // Decodes length-prefixed parts in two passes with different keys into one array, and
        // publishes it only after the second pass ends.
        String[] decoded = new String[6];
        int index = 0;
        String data = "";
        int dataLength = ""
                .length();
        char partLength = '-';
        int pos = -1;
        outer:
        while (true) {
            int key = 109;
            pos++;
            String part = data.substring(pos, pos + partLength);
            int stage = -1;
            while (true) {
                String value = decode(key, prepare(part));
                switch (stage) {
                    case 0:
                        decoded[index++] = value;
                        if ((pos += partLength) < dataLength) {
                            partLength = data.charAt(pos);
                            break;
                        }
                        strings = decoded;
                        break outer;
                    default:
                        decoded[index++] = value;
                        if ((pos += partLength) < dataLength) {
                            partLength = data.charAt(pos);
                            continue outer;
                        }
                        data = "";
                        dataLength = ""
                                .length();
                        partLength = '\u001f';
                        pos = -1;
                        break;
                }
                key = 24;
                pos++;
                part = data.substring(pos, pos + partLength);
                stage = 0;
            }
        }
    }

    /**
     * Only a part shorter than two characters has its first character XORed before decoding.
     */
    private static char[] prepare(String part) {
        char[] chars = part.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 0x50;
        }
        return chars;
    }

    /**
     * Each character is XORed with the key combined with a mask that cycles every 7 positions, and
     * the result is interned.
     */
    private static String decode(int key, char[] chars) {
        for (int index = 0; index < chars.length; index++) {
            int mask;
            switch (index % 7) {
                case 0:
                    mask = 126;
                    break;
                case 1:
                    mask = 50;
                    break;
                case 2:
                    mask = 96;
                    break;
                case 3:
                    mask = 92;
                    break;
                case 4:
                    mask = 106;
                    break;
                case 5:
                    mask = 12;
                    break;
                default:
                    mask = 80;
                    break;
            }
            chars[index] = (char) (chars[index] ^ (key ^ mask));
        }
        return new String(chars).intern();
    }
}
