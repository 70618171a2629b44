/*
 * Turns a configured item into a slot-increasing tool: dropping it from the cursor onto an
 * eligible item reads a count from its own NBT tag and asks NBTapi to free that many slots on the
 * target. `build` creates the base item from the config section once and caches it. `buildFor`
 * copies that base per group, writing the group's slot count into the name, the lore and the same
 * NBT tag that the merge handler later reads. All config keys, tag names and placeholders come
 * from the static `strings` table, filled once when the class loads.
 */
package net.jalrobex.ae.items.item;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import net.jalrobex.ae.Core;
import net.jalrobex.ae.enchanthandler.enchantments.AdvancedGroup;
import net.jalrobex.ae.features.groups.GroupsFile;
import net.jalrobex.ae.impl.utils.configs.YamlFile;
import net.jalrobex.ae.impl.utils.items.ItemBuilder;
import net.jalrobex.ae.items.AEItem;
import net.jalrobex.ae.utils.AManager;
import net.jalrobex.ae.utils.ColorUtils;
import net.jalrobex.ae.utils.lang.Lang;
import net.jalrobex.ae.utils.nbt.NBTapi;

import org.bukkit.configuration.ConfigurationSection;
import org.bukkit.entity.Player;
import org.bukkit.event.inventory.InventoryClickEvent;
import org.bukkit.inventory.ItemFlag;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class SlotIncreaser extends AEItem {
    /**
     * Config section the base item is built from; it is read only on the first `build` call.
     */
    protected final ConfigurationSection section;
    /**
     * Lazily cached base item; `build` returns this same instance each time, so callers copy it
     * before changing it.
     */
    protected ItemStack item;
    /**
     * Text table used by index; entry 3 is the NBT key that holds the slot count, written in
     * `buildFor` and read in `onItemInventoryMerge`.
     */
    private static final String[] strings;

    // Decodes the encoded string table in length-prefixed parts
    static {
        // One entry per decoded part, in order; `index` moves forward once per part.
        String[] decoded = new String[11];
        int index = 0;
        String encoded = "";
        int length = ""
                .length();
        // Length of the first part; later lengths are read from the char just before each part,
        // which `position++` steps past.
        char partLength = '&';
        int position = -1;
        outer:
        while (true) {
            int key = 22;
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
                        // When the first source runs out, decoding moves to a second source with
                        // its own first length and, from the next pass, key 8 and stage 0.
                        encoded = "";
                        length = ""
                                .length();
                        partLength = '%';
                        position = -1;
                        break;
                }
                key = 8;
                position++;
                part = encoded.substring(position, position + partLength);
                stage = 0;
            }
        }
        strings = decoded;
    }

    public SlotIncreaser(ConfigurationSection section) {
        this.section = section;
    }

    @Override
    public void onItemInventoryMerge(InventoryClickEvent event) {
        ItemStack oldItem = event.getCurrentItem();
        ItemStack myItem = event.getCursor();
        Player p = (Player) event.getWhoClicked();
        // A cursor item without the count tag is not this item, so the click is left uncancelled
        // and runs normally.
        if (!NBTapi.contains(strings[3], myItem)) {
            return;
        }
        // The tag holds the count as text; non-numeric text makes `parseInt` throw.
        int n = Integer.parseInt(NBTapi.get(strings[3], myItem));
        assert oldItem != null;
        if (!Core.canApplyTo(oldItem.getType(), oldItem)) {
            return;
        }
        // A refused change cancels the click and sends message 4; a null result from `freeUpSlots`
        // gets the same treatment.
        if (!NBTapi.canSlotsBeChanged(oldItem, n)) {
            event.setCancelled(true);
            Lang.sendMessage(p, strings[4]);
            return;
        }
        ItemStack newItem = NBTapi.freeUpSlots(oldItem, n);
        if (newItem == null) {
            event.setCancelled(true);
            Lang.sendMessage(p, strings[4]);
            return;
        }
        // The cursor is emptied and the event cancelled, so Bukkit's own swap or merge cannot
        // overwrite the new item placed in the slot.
        p.setItemOnCursor(null);
        event.setCurrentItem(newItem);
        event.setCancelled(true);
        assert myItem != null;
        // The whole stack left the cursor, so any extra copies are handed back; a stack of 3
        // returns 2 to the player.
        if (myItem.getAmount() > 1) {
            myItem.setAmount(myItem.getAmount() - 1);
            AManager.giveItem(p, myItem);
        }
        this.getSuccessMessages(n).forEach(p::sendMessage);
    }

    @Override
    public ItemStack build() {
        if (this.item != null) {
            return this.item;
        }
        this.item = new ItemBuilder(this.section)
                .addItemFlag(ItemFlag.values())
                .toItemStack();
        return this.item;
    }

    @Nullable
    public ItemStack buildFor(@NotNull AdvancedGroup group) {
        // The group's count comes from a key built as prefix entry 8, then the group name, then
        // suffix entry 7.
        int slots = GroupsFile.getInstance().getInt(strings[8] + group.getName() + strings[7]);
        List<String> loreText = new ArrayList<>();
        ItemMeta m = this.build().getItemMeta();
        // Without meta nothing can be renamed or relored, so null is returned, as the annotation
        // allows.
        if (m == null) {
            return null;
        }
        if (m.getLore() != null) {
            for (String s : m.getLore()) {
                // In each lore line the count placeholder is replaced first, then group
                // placeholders, then colour codes.
                loreText.add(ColorUtils.format(GroupsFile.getInstance().replace(s.replace(strings[1], Integer.toString(slots)), group)));
            }
        }

        // Works on a clone so the cached base item keeps its placeholders for the next group.
        return new ItemBuilder(this.build().clone())
                .setName(GroupsFile.getInstance().replace(m.getDisplayName(), group).replace(strings[1], Integer.toString(slots)))
                .setLore(loreText)
                .setCustomModelData(YamlFile.CONFIG.getInt(strings[0]) != 0 ?
                        YamlFile.CONFIG.getInt(strings[0]) : GroupsFile.getInstance().getInt(strings[8] + group.getName() + strings[10]))
                .addNBTTag(strings[2], group.getName())
                .addNBTTag(strings[3], Integer.toString(slots))
                .setGlowing(GroupsFile.getInstance().getBoolean(strings[8] + group.getName() + strings[6]))
                .addItemFlag(ItemFlag.HIDE_ENCHANTS)
                .toItemStack();
    }

    /**
     * Reads the message list from config, falling back to a single default line, and replaces the
     * placeholder with the count, so 3 becomes "3".
     */
    protected List<String> getSuccessMessages(int slots) {
        return AManager.replace(
                YamlFile.CONFIG.getStringList(strings[9], Collections.singletonList(strings[5])),
                strings[1],
                slots + ""
        );
    }

    /**
     * Only single-char parts get an extra fixed XOR; longer parts pass through unchanged.
     */
    private static char[] toChars(String s) {
        char[] chars = s.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 0x38;
        }
        return chars;
    }

    /**
     * XORs each char in place with `key ^ mask`, where the mask cycles through seven values by `i
     * % 7`; interning makes equal results share one instance.
     */
    private static String decode(int key, char[] chars) {
        for (int i = 0; i < chars.length; i++) {
            int mask;
            switch (i % 7) {
                case 0:
                    mask = 42;
                    break;
                case 1:
                    mask = 71;
                    break;
                case 2:
                    mask = 116;
                    break;
                case 3:
                    mask = 48;
                    break;
                case 4:
                    mask = 30;
                    break;
                case 5:
                    mask = 114;
                    break;
                default:
                    mask = 56;
                    break;
            }
            chars[i] = (char) (chars[i] ^ (key ^ mask));
        }
        return new String(chars).intern();
    }
}
