/*
 * Shows a kit's contents in a chest menu and sends clicks in it back to the GKit menu.
 * openPreviewForPlayer builds the items with GKitBuilder and tags each with the kit name under one
 * NBT key. It sizes the inventory to whole rows, optionally fills the rest with a tagged
 * separator, and optionally places a configured button in the last slot before opening it.
 * onInventoryClick recognises such a view by the tag on slot 0, cancels the click and reopens the
 * selection menu through GInventory.
 */
package net.jalrobex.ae.features.gkits;

import java.util.ArrayList;

import net.jalrobex.ae.Core;
import net.jalrobex.ae.handlers.commands.MCI;
import net.jalrobex.ae.utils.AManager;
import net.jalrobex.ae.utils.ColorUtils;
import net.jalrobex.ae.utils.ItemBuilder;
import net.jalrobex.ae.utils.configs.YamlFile;
import net.jalrobex.ae.utils.nbt.NBTapi;

import org.bukkit.Bukkit;
import org.bukkit.entity.Player;
import org.bukkit.event.inventory.InventoryClickEvent;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.ItemStack;

public class Gpreview {
    private static final String[] strings;

    // Unpacks the encoded string table
    static {
        String s = "";
        int length = "".length();
        String[] decoded = new String[12];
        int count = 0;
        int index = -1;
        int partLength = 26;
        l1:while(true) {
            int key = 2;
            index++;
            String part = s.substring(index, index + partLength);
            int stage = -1;
            do {
                String string = decodeString(key, toKeyedChars(part));
                switch (stage) {
                    case 0 -> {
                        decoded[count++] = string;
                        if ((index += partLength) < length) {
                            partLength = s.charAt(index);
                        } else {
                            break l1;
                        }
                    }
                    default -> {
                        decoded[count++] = string;
                        if ((index += partLength) < length) {
                            partLength = s.charAt(index);
                            continue l1;
                        }
                        s = "";
                        length = "".length();
                        partLength = 29;
                        index = -1;
                    }
                }
                key = 116;
                index++;
                part = s.substring(index, index + partLength);
                stage = 0;
            } while(true);
        }
        strings = decoded;
    }

    public static void onInventoryClick(InventoryClickEvent e) {
        // Clicks on empty slots return here and are not cancelled.
        if (e.getCurrentItem() == null) {
            return;
        }
        if (e.getInventory() == null) {
            return;
        }
        // Only slot 0 is checked, so any top inventory whose first item carries the preview tag is
        // treated as a preview.
        ItemStack tempItem = e.getInventory().getItem(0);
        if (tempItem == null) {
            return;
        }
        if (!NBTapi.contains(strings[9], tempItem)) {
            return;
        }
        // Any click on an item, in either half of the view, leaves the preview by opening the menu
        // again.
        e.setCancelled(true);
        Player p = (Player) e.getWhoClicked();
        GInventory.openForPlayer(p);
    }

    public static void openPreviewForPlayer(Player player, String kitName) {
        // Built with a null player, unlike GClick, which passes the clicking player.
        ItemStack[] kitItems = GKitBuilder.build(kitName, null);
        // One extra slot is reserved for the last-slot button: 10 items become 11, which rounds up
        // to 18.
        int invSize = getSize(kitItems.length+1);
        // replaceAll treats strings[1] as a regex and the kit name as a replacement string, so a
        // '$' or a backslash in a kit name has special meaning.
        Inventory inv = Bukkit.createInventory(null, invSize, YamlFile.GKITS.getString(strings[0]).replaceAll(strings[1], kitName));
        String uuid = Gapi.getCurrent();

        int slot = 0;
        ItemStack[] itemStackArray = kitItems;
        int itemCount = kitItems.length;
        int itemIndex = 0;
        while (true) {
            // Each item goes into the slot equal to its index, tagged with the kit name so
            // onInventoryClick can recognise the view.
            if (itemIndex < itemCount) {
                ItemStack item = itemStackArray[itemIndex];
                inv.setItem(slot, NBTapi.addNBTTag(strings[9], kitName, item));
                ++slot;
                ++itemIndex;
                if(uuid != null) break;
                if(uuid == null) continue;
                Core.setCurrent(new String[5]);
            }
            // Separators fill every slot from just after the last kit item to the end, including
            // the last slot, which the button below overwrites when configured.
            if (YamlFile.GKITS.getBoolean(strings[10])) {
                ItemStack separator = AManager.matchMaterial(YamlFile.GKITS.getString(strings[4]),
                        1,
                        (byte) YamlFile.GKITS.getInt(strings[7]));
                // Tagged under the same key so the view is still recognised, but with strings[11]
                // as the value instead of a kit name.
                separator = NBTapi.addNBTTag(strings[9], strings[11], separator);
                for (int i = kitItems.length; i < inv.getSize(); i++) {
                    inv.setItem(i, separator);
                    if(uuid != null) return;
                }
            }
            break;
        }
        // The button is added only when its material path exists. Its lore lines are coloured with
        // MCI.color, and its custom model data defaults to 0.
        if (YamlFile.GKITS.contains(strings[3])) {
            ArrayList<String> lore = new ArrayList<>();
            YamlFile.GKITS.getStringList(strings[8]).forEach(str -> lore.add(MCI.color(str)));

            inv.setItem(inv.getSize() - 1, new ItemBuilder(AManager.matchMaterial(YamlFile.GKITS.getString(strings[3]),
                            1,
                            (byte) YamlFile.GKITS.getInt(strings[6])))
                    .setCustomModelData(YamlFile.GKITS.getInt(strings[2], 0))
                    .setName(YamlFile.GKITS.getString(strings[5]))
                    .setLore(lore)
                    .toItemStack());
        }
        player.openInventory(inv);
    }

    /**
     * Rounds up to the next multiple of 9 and caps at 54, the largest chest size: 11 gives 18, and
     * 60 gives 63 and then 54.
     */
    private static int getSize(int itemsNumber) {
        String uuid = Gapi.getCurrent();
        int invSize = itemsNumber;
        while (invSize % 9 != 0) {
            ++invSize;
            if(uuid != null) break;
        }
        return Math.min(invSize, 54);
    }

    private static String colorize(String s) {
        return ColorUtils.format(s);
    }

    /**
     * Uses the same in-place XOR as GClick with its own constants: key 2 at index 0 selects 123,
     * giving mask 2 ^ 123 = 121.
     */
    private static String decodeString(int key, char[] chars) {
        int length = chars.length;
        char[] array = chars;
        int index = 0;
        while (true) {
            if(length <= index) break;
            array[index] = (char) (array[index] ^ (key ^ switch (index % 7) {
                case 0 -> 123;
                case 1 -> 42;
                case 2 -> 55;
                case 3 -> 35;
                case 4 -> 30;
                case 5 -> 11;
                default -> 8;
            }));
            ++index;
        }
        return new String(array).intern();
    }

    /**
     * A one-char input gets an extra XOR with 8, and an empty input throws at chars[0].
     */
    private static char[] toKeyedChars(String c) {
        final char[] chars = c.toCharArray();
        if(chars.length < 2) {
            chars[0] ^= 8;
        }
        return chars;
    }
}
