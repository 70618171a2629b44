/*
 * Defines a scroll that is applied when the click event's cursor stack is merged onto a clicked
 * item. If the target passes the checks, the target gets an NBT tag and one extra lore line, one
 * scroll is taken from the cursor, and configured messages are sent. Tag keys, config paths and
 * default texts all come from the strings table, which the static initializer fills once. build
 * creates the ItemStack from the configuration section on first use and caches it.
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
    /**
     * Filled once by the static block with 10 entries, and every index from 0 to 9 is read below.
     */
    private static final String[] strings;

    static {
        // Decodes the string table in two passes, each with its own key
        String str = "";
        String[] strD = new String[10];
        // i sits one before the current segment. div is the length of the first segment; each
        // later length is read from the character just past the previous segment.
        int i = -1, j = 0, length = str.length(), div = 4;

        outer:
        for (; ; ) {
            int offset = 21;
            // ++i steps over the length character, so the segment runs from the new i up to i +
            // div.
            String encodedString = str.substring(++i, i + div);
            int stage = -1;
            for (; ; ) {
                String decoded = decodeChars(offset, prepareChars(encodedString));
                switch (stage) {
                    default:
                        strD[j++] = decoded;
                        // Adding div moves i onto the next length character. Once i is past the
                        // end, the first pass is done and the second source string is set up with
                        // its own starting length and a reset index.
                        if ((i += div) < length) {
                            div = str.charAt(i);
                            continue outer;
                        }
                        str = "";
                        length = str.length();
                        div = 38;
                        i = -1;
                        break;
                    case 0:
                        strD[j++] = decoded;
                        if ((i += div) < length) {
                            div = str.charAt(i);
                            break;
                        }
                        // Segments from both passes are stored in order, so the first pass's
                        // entries come before the second's.
                        strings = strD;
                        break outer;
                }
                // Reached after the second pass is set up and after each further second-pass
                // segment. It loads the next segment with the second key, and stage 0 sends the
                // result to the case 0 branch.
                offset = 64;
                encodedString = str.substring(++i, i + div);
                stage = 0;
            }
        }
    }

    protected final ConfigurationSection section;
    protected ItemStack item;

    public HolyWhiteScroll(ConfigurationSection section) {
        this.section = section;
    }

    @Override
    public ItemStack build() {
        // Only the first call builds. Later calls return the same cached instance, so any change a
        // caller makes to it also changes the cache.
        return this.item != null ? this.item :
                (this.item = new ItemBuilder(this.section).toItemStack());
    }

    @Override
    public void onItemInventoryMerge(InventoryClickEvent event) {
        // Works on clones, so the event's stacks stay unchanged until setCurrentItem replaces the
        // clicked one.
        ItemStack item = event.getCurrentItem().clone();
        ItemStack cursor = event.getCursor().clone();
        Player player = (Player) event.getWhoClicked();

        // An item that already carries this tag is refused, so the scroll cannot be applied twice.
        if (NBTapi.contains(strings[9], item)) return;
        if (isValidForApplication(item)) return;
        // If ClickListener.canTake rejects the player, the configured message list, or the single
        // default, is sent and nothing else changes.
        if (!ClickListener.canTake(player)) {
            YamlFile.CONFIG.getStringList(strings[4], Collections.singletonList(strings[2]))
                            .forEach(player::sendMessage);
            return;
        }

        item = NBTapi.addNBTTag(strings[9], strings[0], item);
        ItemMeta meta = item.getItemMeta();
        List<String> lore = meta.hasLore() ? meta.getLore() : new ArrayList<>();
        lore.add(this.newLoreDisplayName());
        meta.setLore(lore);
        item.setItemMeta(meta);

        event.setCurrentItem(item);
        // Cancelling stops the normal merge. The cursor is then cleared and any surplus is
        // returned; for example, a cursor of 3 scrolls gives 2 back.
        event.setCancelled(true);
        player.setItemOnCursor(null);

        if (cursor.getAmount() > 1) {
            cursor.setAmount(cursor.getAmount() - 1);
            AManager.giveItem(player, cursor);
        }

        player.updateInventory();
        this.getSuccessMessages().forEach(player::sendMessage);
    }

    protected String newLoreDisplayName() {
        return YamlFile.CONFIG.getString(strings[3], strings[7]);
    }

    /**
     * Returns true, which makes the caller stop, when Core.canApplyTo rejects the item or the item
     * carries any of the listed NBT keys.
     */
    protected boolean isValidForApplication(ItemStack item) {
        if (!Core.canApplyTo(item.getType(), item)) return true;

        return NBTapi.contains(strings[5], item)
                || NBTapi.contains(strings[1], item)
                || NBTapi.contains(strings[6], item)
                || NBTapi.contains(strings[1], item);
    }

    protected List<String> getSuccessMessages() {
        return net.jalrobex.ae.impl.utils.configs.YamlFile.CONFIG.getStringList(strings[8]);
    }

    /**
     * A one-character segment gets an extra XOR on that character before the shared decode; longer
     * segments pass through unchanged.
     */
    private static char[] prepareChars(String s) {
        char[] chars = s.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 0xF;
        }
        return chars;
    }

    /**
     * XORs each character with the pass key combined with a value picked by position modulo 7,
     * then interns the result so that equal strings share one instance.
     */
    private static String decodeChars(int offset, char[] chars) {
        for (int i = 0, j = chars.length; j > i; i++) {
            chars[i] ^= offset ^ (i % 7 == 0 ? 92 :
                    i % 7 == 1 ? 44 :
                            i % 7 == 2 ? 84 :
                                    i % 7 == 3 ? 105 :
                                            i % 7 == 4 ? 102 :
                                                    i % 7 == 5 ? 125 : 15);
        }
        return new String(chars).intern();
    }
}
