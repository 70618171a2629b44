/*
 * Makes a configured item that starts stat tracking on whatever item it is dropped onto. The merge
 * handler skips targets that already carry the tracking tag or that `Core.canApplyTo` rejects.
 * Otherwise it appends a configured lore line with its counter set to "0", writes the tag with
 * value "0", puts the copy back into the slot and uses up one applier. `build` caches the base
 * item, and config lookups and tag names come from the static `strings` table.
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
     * Lazily cached base item; `build` returns this same instance each time.
     */
    protected ItemStack item;
    /**
     * Text table used by index; entry 4 is the tracking NBT key and entry 5 is the counter
     * placeholder in the lore line.
     */
    private static final String[] strings;

    // Decodes the encoded string table in length-prefixed parts
    static {
        // One entry per decoded part; `index` moves forward once per part.
        String[] decoded = new String[6];
        int index = 0;
        String encoded = "";
        int length = ""
                .length();
        char partLength = '\u001f';
        int position = -1;
        outer:
        while (true) {
            int key = 27;
            position++;
            String part = encoded.substring(position, position + partLength);
            int stage = -1;
            while (true) {
                String value = decode(key, toChars(part));
                switch (stage) {
                    case 0:
                        decoded[index++] = value;
                        if ((position += partLength) < length) {
                            partLength = encoded.charAt(position);
                            break;
                        }
                        break outer;
                    default:
                        decoded[index++] = value;
                        if ((position += partLength) < length) {
                            partLength = encoded.charAt(position);
                            continue outer;
                        }
                        // The second source starts with its own first length and, from the next
                        // pass, uses key 11 and stage 0.
                        encoded = "";
                        length = "".length();
                        partLength = '\b';
                        position = -1;
                        break;
                }
                key = 11;
                position++;
                part = encoded.substring(position, position + partLength);
                stage = 0;
            }
        }
        strings = decoded;
    }

    public StatTrack(ConfigurationSection section) {
        this.section = section;
    }

    @Override
    public ItemStack build() {
        if (this.item != null) {
            return this.item;
        }
        this.item = new ItemBuilder(this.section).toItemStack();
        return this.item;
    }

    @Override
    public void onItemInventoryMerge(InventoryClickEvent event) {
        // Both stacks are cloned, so edits go to copies that are later written back through
        // `setCurrentItem`.
        ItemStack oldItem = event.getCurrentItem().clone();
        ItemMeta oldMeta = oldItem.getItemMeta();

        ItemStack appliedItem = event.getCursor().clone();

        // An item that already has the tracking tag is left alone and the click is not cancelled,
        // so no second lore line is added.
        if (NBTapi.contains(strings[4], oldItem)) return;
        if (!Core.canApplyTo(oldItem.getType(), oldItem)) return;

        // The click is cancelled only after both checks pass, so Bukkit does not also move the
        // stacks.
        event.setCancelled(true);
        Player p = (Player) event.getWhoClicked();

        // Set lore
        String loreString = getNewAppliedLoreString()
                .replace(strings[5], "0");

        // The new line goes after any existing lore.
        List<String> lore = oldMeta.hasLore() ? oldMeta.getLore() : new ArrayList<>();
        lore.add(loreString);

        oldMeta.setLore(lore);
        oldItem.setItemMeta(oldMeta);
        // `addNBTTag` returns the stack to use, so the result is reassigned after the meta has
        // been set.
        oldItem = NBTapi.addNBTTag(strings[4], "0", oldItem);

        event.setCurrentItem(oldItem);

        // The whole applier stack is removed from the cursor below, so extra copies are given
        // back; a stack of 4 returns 3.
        if (appliedItem.getAmount() > 1) {
            appliedItem.setAmount(appliedItem.getAmount()-1);
            AManager.giveItem(p, appliedItem);
        }

        event.setCursor(null);

        List<String> messages = getNewSuccessMessages();
        messages.forEach(p::sendMessage);
    }

    /**
     * The message list comes from config key entry 0, with entry 2 as the one-line default.
     */
    protected List<String> getNewSuccessMessages() {
        return YamlFile.CONFIG.getStringList(strings[0], Collections.singletonList(
                strings[2]
        ));
    }

    /**
     * The lore template comes from config key entry 3, with entry 1 as the default.
     */
    protected String getNewAppliedLoreString() {
        return YamlFile.CONFIG.getString(strings[3], strings[1]);
    }

    /**
     * Only single-char parts get an extra fixed XOR before decoding.
     */
    private static char[] toChars(String s) {
        char[] chars = s.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 0x70;
        }
        return chars;
    }

    /**
     * XORs each char in place with `key ^ mask`, where the mask cycles through seven values by `i
     * % 7`, and interns the result.
     */
    private static String decode(int key, char[] chars) {
        for (int i = 0; i < chars.length; i++) {
            int mask;
            switch (i % 7) {
                case 0:
                    mask = 55;
                    break;
                case 1:
                    mask = 122;
                    break;
                case 2:
                    mask = 69;
                    break;
                case 3:
                    mask = 75;
                    break;
                case 4:
                    mask = 5;
                    break;
                case 5:
                    mask = 109;
                    break;
                default:
                    mask = 112;
                    break;
            }
            chars[i] = (char) (chars[i] ^ (key ^ mask));
        }
        return new String(chars).intern();
    }
}
