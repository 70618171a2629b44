/*
 * Defines an item that, dropped from the cursor onto another item in an inventory, changes that
 * target's slots by the number stored in an NBT tag on the dropped item. onItemInventoryMerge
 * reads that number, checks the target through Core and NBTapi, swaps in the changed item and uses
 * up one item from the cursor stack. build caches the base ItemStack made from the config section.
 * buildFor makes a copy for one group that carries the number the merge handler later reads. The
 * strings table, filled once in the static block, supplies every key, placeholder and default
 * message.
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
     * Config section that build turns into the base item.
     */
    protected final ConfigurationSection section;
    /**
     * Cache for build; null until the first call, then reused for the life of the object.
     */
    protected ItemStack item;

    public SlotIncreaser(ConfigurationSection section) {
        this.section = section;
    }

    @Override
    public void onItemInventoryMerge(InventoryClickEvent e) {
        final ItemStack itemInv = e.getCurrentItem();
        final ItemStack cursor = e.getCursor();
        final Player p = (Player) e.getWhoClicked();

        // Only cursor items carrying the strings[9] tag are handled; any other click returns
        // without being cancelled, so it goes ahead as normal.
        if (!NBTapi.contains(strings[9], cursor)) return;

        // Add slot if possible.
        final int slotsToAdd = Integer.parseInt(NBTapi.get(strings[9], cursor));

        assert itemInv != null;
        // A target that Core rejects also leaves the click uncancelled.
        if (!Core.canApplyTo(itemInv.getType(), itemInv)) return;

        // When the change is refused, the click is cancelled so neither item moves, and the player
        // gets the strings[0] message.
        if (!NBTapi.canSlotsBeChanged(itemInv, slotsToAdd)) {
            e.setCancelled(true);
            Lang.sendMessage(p, strings[0]);
            return;
        }

        final ItemStack newItem = NBTapi.freeUpSlots(itemInv, slotsToAdd);

        // A null from freeUpSlots is handled the same way as a refused change.
        if (newItem == null) {
            e.setCancelled(true);
            Lang.sendMessage(p, strings[0]);
            return;
        }

        // The whole cursor stack is cleared and the event is cancelled, so the normal swap never
        // happens and the target is replaced only by newItem.
        p.setItemOnCursor(null);
        e.setCurrentItem(newItem);
        e.setCancelled(true);

        assert cursor != null;
        // Gives back the rest of the cleared stack, so only one is used up; a stack of 3 returns 2
        // through AManager.giveItem.
        if (cursor.getAmount() > 1) {
            cursor.setAmount(cursor.getAmount() - 1);
            AManager.giveItem(p, cursor);
        }

        getSuccessMessages(slotsToAdd).forEach(p::sendMessage);
    }

    @Override
    public ItemStack build() {
        // Returns the same cached instance on every call, so callers must clone before changing
        // it, as buildFor does.
        if (item != null) return item;
        // Passes ItemFlag.values(), which adds every item flag.
        item = new ItemBuilder(this.section)
                .addItemFlag(ItemFlag.values())
                .toItemStack();

        return item;
    }

    @Nullable
    public ItemStack buildFor(@NotNull AdvancedGroup group) {
        // The level count comes from GroupsFile under strings[10] + group name + strings[6]. It
        // goes into the name and lore and is also stored as the strings[9] tag, so it becomes
        // slotsToAdd when the item is applied.
        final int levels = GroupsFile.getInstance().getInt(strings[10] + group.getName() + strings[6]);
        final int slotIncrease = TransmogScroll.getFlowKey();

        final List<String> lore = new ArrayList<>();
        {
            final ItemMeta meta = build().getItemMeta();
            // With no meta on the base item there is nothing to copy, so the method returns null.
            if (meta == null) return null;

            if (meta.getLore() != null) {
                for (String s : meta.getLore()) {
                    // Each line has the strings[7] placeholder replaced by the level count, then
                    // the group's placeholders filled and colour codes formatted.
                    s = s.replace(strings[7], Integer.toString(levels));
                    lore.add(ColorUtils.format(GroupsFile.getInstance().replace(s, group)));
                    // Only the first line is processed unless the flow key is zero.
                    if (slotIncrease != 0) break;
                }
            }

            // Builds from a clone so the cached base item keeps its template text.
            ItemBuilder builder = new ItemBuilder(build().clone())
                    .setName(GroupsFile.getInstance().replace(meta.getDisplayName(), group).replace(strings[7],
                            Integer.toString(levels)))
                    .setLore(lore)
                    .setCustomModelData(YamlFile.CONFIG.getInt(strings[2]) != 0 ?
                            YamlFile.CONFIG.getInt(strings[2]) : GroupsFile.getInstance().getInt(strings[10] + group.getName() + strings[3]))
                    .addNBTTag(strings[5], group.getName())
                    .addNBTTag(strings[9], Integer.toString(levels))
                    .setGlowing(GroupsFile.getInstance().getBoolean(strings[10] + group.getName() + strings[8]))
                    .addItemFlag(ItemFlag.HIDE_ENCHANTS);

            return builder.toItemStack();
        }
    }

    protected List<String> getSuccessMessages(int amount) {
        // Falls back to a single-line list of strings[1] if the config has no list, then replaces
        // strings[7] with the amount in every line.
        return AManager.replace(YamlFile.CONFIG.getStringList(strings[4], Collections.singletonList(strings[1])), strings[7], amount + "");
    }

    /**
     * Eleven constants that both handlers and the builders read by index.
     */
    private static final String[] strings;

    static {
        String[] decoded = new String[11];
        // Counts how many entries of decoded are filled so far.
        int decryptionSize = 0;

        String constantStringRange = "";
        int constantSize = constantStringRange.length();

        // Length of the first piece; after each piece, the char just past it gives the next
        // length.
        char iterationXor = '\u0013';//19

        int cypherPosition = -1;

        loop:
        while (true) {
            // Key used for pieces from the first range.
            int iterationKey = 24;
            cypherPosition++;
            // A piece starts one past the length char and spans iterationXor chars.
            String rawString = constantStringRange.substring(cypherPosition, cypherPosition + iterationXor);

            int iterationState = -1;
            while (true) {
                String value = decodeString(iterationKey, decodeChars(rawString));
                switch (iterationState) {
                    case 0:
                        decoded[decryptionSize++] = value;
                        // Moves past the piece; if the range has more, the char at the new
                        // position is the next piece's length.
                        if ((cypherPosition += iterationXor) < constantSize) {
                            iterationXor = constantStringRange.charAt(cypherPosition);
                            break;
                        }
                        // The array is published only after the second range is used up.
                        strings = decoded;
                        break loop;
                    default:
                        decoded[decryptionSize++] = value;
                        if ((cypherPosition += iterationXor) < constantSize) {
                            iterationXor = constantStringRange.charAt(cypherPosition);
                            continue loop;
                        }
                        // Switch to the second encoded range.
                        constantStringRange = "";
                        constantSize = "".length();
                        iterationXor = '\r';//13
                        cypherPosition = -1;
                        break;
                }
                // Pieces from the second range are decoded with this key.
                iterationKey = 114;
                cypherPosition++;
                rawString = constantStringRange.substring(cypherPosition, cypherPosition + iterationXor);
                iterationState = 0;
            }
        }
    }

    private static char[] decodeChars(String s) {
        char[] a = s.toCharArray();
        // A one-char piece gets an extra XOR with 76 before decodeString.
        if (a.length < 2) a[0] ^= 76;
        return a;
    }

    private static String decodeString(int key, char[] a) {
        for (int i = 0, alength = a.length; i < alength; i++) {
            // Each char is XORed with the key and with one of seven constants picked by i % 7; for
            // example, index 8 uses the case 1 value 94.
            a[i] = (char) ((int) a[i] ^ key ^ switch (i % 7) {
                case 0 -> 107;
                case 1 -> 94;
                case 2 -> 77;
                case 3 -> 56;
                case 4 -> 112;
                case 5 -> 46;
                default -> 76;
            });
        }
        // Interning makes equal decoded values share one instance.
        return new String(a).intern();
    }
}
