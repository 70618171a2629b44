/*
 * Lets a configured item, dropped from the cursor onto another item in an inventory, raise that
 * item's slot count by an amount stored in the dropped item's NBT. onItemInventoryMerge reads that
 * amount from the cursor, checks the target through Core.canApplyTo and NBTapi, and puts the stack
 * returned by NBTapi.freeUpSlots in its place. build creates the base item from the config section
 * once and caches it. buildFor clones that cached item into a per-group variant whose slot amount,
 * model data and glow come from GroupsFile.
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
     * Config section that build hands to ItemBuilder; it is fixed at construction.
     */
    protected final ConfigurationSection section;
    /**
     * Filled on the first build call and returned as-is afterwards, so later edits to the section
     * are not picked up.
     */
    protected ItemStack item;

    public SlotIncreaser(ConfigurationSection section) {
        this.section = section;
    }

    @Override
    public void onItemInventoryMerge(InventoryClickEvent event) {
        ItemStack clicked = event.getCurrentItem();
        ItemStack cursor = event.getCursor();
        Player player = (Player) event.getWhoClicked();

        // Returning without cancelling leaves the click to its default behaviour when the cursor
        // item carries no slot tag.
        if (!NBTapi.contains(strings[8], cursor)) return;

        // The tag value must be a decimal integer or parseInt throws; buildFor writes it with
        // Integer.toString, so items made there always parse.
        int extraSlots = Integer.parseInt(NBTapi.get(strings[8], cursor));

        assert clicked != null;
        if (!Core.canApplyTo(clicked.getType(), clicked)) return;

        // A refused change cancels the event, so neither stack moves, and the player gets the same
        // message as when freeUpSlots fails below.
        if (!NBTapi.canSlotsBeChanged(clicked, extraSlots)) {
            event.setCancelled(true);
            Lang.sendMessage(player, strings[9]);
            return;
        }

        ItemStack newItem = NBTapi.freeUpSlots(clicked, extraSlots);
        if (newItem == null) {
            event.setCancelled(true);
            Lang.sendMessage(player, strings[9]);
            return;
        }

        // The whole cursor stack is cleared and one unit is consumed; a stack of 3 leaves 2 that
        // go back to the player through AManager.giveItem.
        player.setItemOnCursor(null);
        event.setCurrentItem(newItem);
        // Cancelling stops the default click action from also moving the stacks after the new item
        // has been placed.
        event.setCancelled(true);
        assert cursor != null;

        if (cursor.getAmount() > 1) {
            cursor.setAmount(cursor.getAmount() - 1);
            AManager.giveItem(player, cursor);
        }

        getSuccessMessages(extraSlots)
                .forEach(player::sendMessage);
    }

    @Override
    public ItemStack build() {
        // Returns the cached stack itself, so callers that change it must clone it first, as
        // buildFor does.
        if (this.item != null) return this.item;

        this.item = new ItemBuilder(section).toItemStack();
        return this.item;
    }

    @Nullable
    public ItemStack buildFor(@NotNull AdvancedGroup group) {
        String[] shareStr = TransmogScroll.getSharedStrings();
        GroupsFile groupsFile = GroupsFile.getInstance();
        // The slot amount is read from a per-group key made of a prefix, the group name and a
        // suffix; the same pattern is used for model data and glow below.
        int groupSlots = groupsFile.getInt(strings[7] + group.getName() + strings[0]);
        List<String> loreList = new ArrayList<>();

        ItemBuilder clone;
        // Without item meta there is no lore or name to adapt, so the method returns null.
        ItemMeta clonePMeta = build().getItemMeta();
        if (clonePMeta != null) {
            if (clonePMeta.getLore() != null) {
                for (String s : clonePMeta.getLore()) {
                    // For each lore line the slot placeholder is replaced first, then the group
                    // placeholders, then colour codes are formatted.
                    loreList.add(ColorUtils.format(GroupsFile.getInstance().replace(s.replace(strings[3], Integer.toString(groupSlots)), group)));
                    if (shareStr == null) break;
                }
            }
            clone = new ItemBuilder(build().clone());
        } else return null;

        // The display name is built in the reverse order to the lore: group placeholders are
        // replaced first, then the slot placeholder.
        return clone.setName(
                GroupsFile.getInstance().replace(clonePMeta.getDisplayName(), group).replace(strings[3], Integer.toString(groupSlots))
        ).setLore(loreList)
                .setCustomModelData(GroupsFile.getInstance().getInt(strings[7] + group.getName() + strings[4]))
                .addNBTTag(strings[2], group.getName())
                .addNBTTag(strings[8], Integer.toString(groupSlots))
                .setGlowing(GroupsFile.getInstance().getBoolean(strings[7] + group.getName() + strings[1]))
                .addItemFlag(ItemFlag.HIDE_ENCHANTS)
                .toItemStack();
    }

    /**
     * Reads the message list from the main config, falls back to a single default line, and puts
     * the slot count into each line.
     */
    protected List<String> getSuccessMessages(int slots) {
        return AManager.replace(
                YamlFile.CONFIG.getStringList(strings[6],
                        Collections.singletonList(strings[5])),
                strings[3], slots + "");
    }

    /**
     * Filled once by the static initializer below, before any instance method reads it.
     */
    private static final String[] strings;

    // Decodes the string table used by this class.
    static {
        // Parts are read one after another, and each part's length is the character stored just
        // before it. A first pass uses one key; when its data runs out, a second pass with another
        // key keeps filling the same array before it is published.
        String[] decoded = new String[10];
        int index = 0;
        String data = "";
        int dataLength = ""
                .length();
        char partLength = '\u0015';
        int pos = -1;
        outer:
        while (true) {
            int key = 73;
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
                        dataLength = "".length();
                        partLength = '\r';
                        pos = -1;
                        break;
                }
                key = 56;
                pos++;
                part = data.substring(pos, pos + partLength);
                stage = 0;
            }
        }
    }

    /**
     * Only a part shorter than two characters has its first character XORed with a constant before
     * decoding; longer parts pass through unchanged.
     */
    private static char[] prepare(String part) {
        char[] chars = part.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 0x3c;
        }
        return chars;
    }

    /**
     * XORs each character in place with the key combined with a mask chosen by the character's
     * position modulo 7, then interns the result.
     */
    private static String decode(int key, char[] chars) {
        for (int index = 0; index < chars.length; index++) {
            int mask;
            switch (index % 7) {
                case 0:
                    mask = 3;
                    break;
                case 1:
                    mask = 22;
                    break;
                case 2:
                    mask = 72;
                    break;
                case 3:
                    mask = 36;
                    break;
                case 4:
                    mask = 42;
                    break;
                case 5:
                    mask = 62;
                    break;
                default:
                    mask = 60;
                    break;
            }
            chars[index] = (char) (chars[index] ^ (key ^ mask));
        }
        return new String(chars).intern();
    }
}
