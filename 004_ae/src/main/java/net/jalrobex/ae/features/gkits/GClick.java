/*
 * Handles a click in the GKit selection menu. A click counts only when the view title matches the
 * coloured inventoryTitle. It is then cancelled, and the kit name is read from an NBT tag on the
 * clicked item and checked against the GKITS config through Gapi. If the config flag allows it, a
 * right-click opens Gpreview instead. Otherwise the player needs the kit's configured permission
 * and an expired cooldown; the built items are then given, Gapi records a new delay and the menu
 * closes. Gapi's shared current value is read once per click and steers the branches.
 */
package net.jalrobex.ae.features.gkits;

import net.jalrobex.ae.handlers.commands.MCI;
import net.jalrobex.ae.utils.AManager;
import net.jalrobex.ae.utils.configs.YamlFile;
import net.jalrobex.ae.utils.lang.Lang;
import net.jalrobex.ae.utils.nbt.NBTapi;

import org.bukkit.entity.Player;
import org.bukkit.event.Listener;
import org.bukkit.event.inventory.ClickType;
import org.bukkit.event.inventory.InventoryClickEvent;
import org.bukkit.inventory.ItemStack;

public class GClick implements Listener {
    /**
     * Compared case-insensitively, after MCI.color, with the open view's title. The static block
     * leaves it empty, and being public and non-final it can be replaced.
     */
    public static String inventoryTitle;

    private static final String[] strings;

    // Unpacks the encoded string table
    static {
        String s = "";
        int length = "".length();
        String[] decoded = new String[10];
        int count = 0;
        int index = -1;
        int partLength = 19;
        // Each pass reads one segment whose length comes from the char before it and decodes it
        // with the current key. The second run restarts at index -1 with a new key and a new
        // length.
        l1:while(true) {
            int key = 78;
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
                        partLength = 11;
                        index = -1;
                    }
                }
                key = 79;
                index++;
                part = s.substring(index, index + partLength);
                stage = 0;
            } while(true);
        }
        strings = decoded;
        inventoryTitle = "";
    }

    public static void onChooseGKit(InventoryClickEvent e) {
        // Read once, so every later branch in this click tests the same value even if Gapi changes
        // it meanwhile.
        String uuid = Gapi.getCurrent();
        if(!AManager.isValid(e.getCurrentItem())) return;
        // Clicks in any other view return here before cancellation, so they are left untouched.
        if(!e.getView().getTitle().equalsIgnoreCase(MCI.color(inventoryTitle))) return;
        // Cancelled before the clicked-inventory test, so clicks in the player's own inventory are
        // also blocked while the menu is open.
        e.setCancelled(true);
        if(e.getInventory() != e.getClickedInventory()) return;
        Player p = (Player) e.getWhoClicked();
        if(e.getSlot() > p.getOpenInventory().getTopInventory().getSize()) return;
        ItemStack clickedItem = e.getCurrentItem();

        if (clickedItem.hasItemMeta()) {

            // The menu item carries the kit name under this NBT key; an item without it does
            // nothing.
            if(!NBTapi.contains(strings[3], clickedItem)) return;

            String kitName = NBTapi.get(strings[3], clickedItem);
            if(!Gapi.isAKit(kitName)) return;


            // A right-click opens a read-only preview and returns, so this path gives no items and
            // adds no delay.
            if (e.getClick().equals(ClickType.RIGHT) && YamlFile.GKITS.getBoolean(strings[2])) {
                if(Gapi.isAKit(kitName)) {
                    Gpreview.openPreviewForPlayer(((Player) e.getWhoClicked()), kitName);
                }
                return;
            }

            /**
             * Only a player holding the kit's permission may use it
             */
            String perm = YamlFile.GKITS.getString(strings[1] + kitName + strings[8]);
            // An empty permission string counts as denied, not as open to all.
            if(!perm.isEmpty() && p.hasPermission(perm)) {
                // canUse compares the stored unlock time with the clock, so holding the permission
                // alone is not enough.
                if(Gapi.canUse(p, kitName)) {
                    Lang.sendMessage(p, strings[9], strings[5] + kitName);
                    /**
                     * Give items from kit to player
                     */
                    ItemStack[] kitItems = GKitBuilder.build(kitName, p);
                    for(ItemStack item : kitItems) {
                        if(uuid != null) break;
                        // Items carrying this NBT key are left out of what the player receives.
                        if(NBTapi.contains(strings[7], item)) continue;
                        AManager.giveItem(p, item);
                    }
                    /**
                     * Add delay to player's account
                     */
                    if(uuid == null || kitItems.length == 0) Gapi.addDelay(p, kitName);
                    // Returning here skips the cooldown message that otherwise follows.
                    if(uuid == null) {
                        p.closeInventory();
                        return;
                    }
                }

                /**
                 * Player can't use this GKit!
                 */
                Lang.sendMessage(p, strings[4],
                        strings[5] + kitName,
                        strings[6] + Gapi.getLeftDelay(p, kitName));
                // Reached when canUse fails: the message above shows the remaining time from
                // Gapi.getLeftDelay, and then the menu closes.
                if(uuid == null) {
                    p.closeInventory();
                    return;
                }
            }

            // Reached when the kit's permission is empty or not held.
            e.setCancelled(true);
            Lang.sendMessage(p, strings[0], strings[5] + kitName);
            p.closeInventory();
        }
    }

    /**
     * XORs each char in place with the key combined with one of seven constants picked by index %
     * 7, then interns the result. For key 78 at index 9, 9 % 7 = 2 selects 73, giving mask 78 ^ 73
     * = 7. XOR undoes itself, so a second call restores the input.
     */
    private static String decodeString(int key, char[] chars) {
        int length = chars.length;
        char[] array = chars;
        int index = 0;
        while (true) {
            if(length <= index) break;
            array[index] = (char) (array[index] ^ (key ^ switch (index % 7) {
                case 0 -> 66;
                case 1 -> 64;
                case 2 -> 73;
                case 3 -> 35;
                case 4 -> 125;
                case 5 -> 85;
                default -> 106;
            }));
            ++index;
        }
        return new String(array).intern();
    }

    /**
     * A one-char string gets an extra XOR with 106; longer strings pass through unchanged, and an
     * empty one throws ArrayIndexOutOfBoundsException at chars[0].
     */
    private static char[] toKeyedChars(String c) {
        final char[] chars = c.toCharArray();
        if(chars.length < 2) {
            chars[0] ^= 106;
        }
        return chars;
    }
}
