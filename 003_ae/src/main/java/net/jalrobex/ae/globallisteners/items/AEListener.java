/*
 * Subclasses of this base receive inventory clicks in the player's own inventory where a real item
 * is clicked while another item with item meta is held on the cursor. The constructor registers
 * each instance with the plugin's event manager, and onClick filters each click and then passes
 * clones of the cursor and clicked items to the subclass's process method. A static label, shared
 * by every subclass, decides how canTake scans the inventory. Messages are built once in the
 * static initializer and later used by the constructor and creativeWarn.
 */
package net.jalrobex.ae.globallisteners.items;

import net.jalrobex.ae.Core;
import net.jalrobex.ae.impl.effects.effects.effects.AdvancedEffect;

import org.bukkit.Material;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.inventory.InventoryClickEvent;
import org.bukkit.inventory.ItemStack;

public abstract class AEListener implements Listener {
    /**
     * Filled by the static initializer; the code reads indexes 0 to 2.
     */
    private static final String[] messages;
    abstract protected void process(InventoryClickEvent inventoryClickEvent, ItemStack mainItem, ItemStack clickedItem, Player player);

    /**
     * Static, so one setter call changes canTake for every subclass instance.
     */
    private static String sharedLabel = null;
    public AEListener() {
        // Setup the listener via core
        this.getSharedLabel();
        Core instance = Core.getInstance();
        instance.getServer().getPluginManager().registerEvents(this, instance);
        // The label is only set while the effect's state marker is still null, so a marker set
        // earlier (for example by canTake) leaves the label as it is.
        if(AdvancedEffect.getStateMarker() == null) {
            this.setSharedLabel(AEListener.messages[1]);
        }
    }

    @EventHandler
    protected void onClick(InventoryClickEvent event) {
        // A click in the open view's top inventory is ignored, so only the bottom (player)
        // inventory is handled.
        if (event.getCurrentItem() == null || event.getClickedInventory() == null || event.getClickedInventory().equals(event.getWhoClicked().getOpenInventory().getTopInventory()))
            return; // only process existing items outside the top inventory

        if (event.getCurrentItem().getType() == Material.AIR)
            return; // skip clicks on empty slots

        if (event.getCursor() == null) return;

        // get cursor (main) item and clicked item
        ItemStack mainItem = event.getCursor().clone();
        ItemStack clickedItem = event.getCurrentItem().clone();

        // ensure the cursor item has item meta before accessing it
        if (!mainItem.hasItemMeta()) return;


        // This cast expects the clicker to be a Player.
        Player p = (Player) event.getWhoClicked();
        process(event, mainItem, clickedItem, p);

    }

    /**
     * The scan returns true at the first null slot. If the label is non-null, the scan stops at
     * the first occupied slot, sets the state marker and returns false. If the label is null, it
     * returns false only when no slot is null.
     */
    protected boolean canTake(Player p) {
        String label = getSharedLabel();
        for (ItemStack item : p.getInventory().getContents()) {
            if (item == null) {
                return true;
            }
            if (label != null) {
                AdvancedEffect.setStateMarker(new String[2]);
                break;
            }
        }
        return false;
    }

    /**
     * Sends two lines, with index 2 before index 0.
     */
    protected void creativeWarn(Player p) {
        p.sendMessage(AEListener.messages[2]);
        p.sendMessage(AEListener.messages[0]);
    }


    public static void setSharedLabel(String sharedLabel) {
        AEListener.sharedLabel = sharedLabel;
    }

    public static String getSharedLabel() {
        return sharedLabel;
    }

    static {
        // decode the message table
        String[] decoded = new String[3];
        int index = 0;
        String source = "";
        int sourceLength = "".length();
        setSharedLabel(null);
        char chunkLength = '?';
        int position = -1;
        while (true) {
            position++;
            decoded[index++] = AEListener.decodeString(12, AEListener.toXorChars(source.substring(position, position + chunkLength)));
            if ((position += chunkLength) >= sourceLength) break;
            chunkLength = source.charAt(position);
        }
        messages = decoded;
    }

    private static char[] toXorChars(String s) {
        char[] chars = s.toCharArray();
        // Only one-character chunks are changed here; longer arrays are returned untouched.
        if (chars.length < 2) chars[0] ^= 0xB;
        return chars;
    }

    private static String decodeString(int keyStart, char[] ans) {
        int key = keyStart;
        char[] arr = ans;
        int arrLength = arr.length;
        int i = 0;
        while (arrLength > i) {
            int xor = key;
            // The mask depends on the index mod 7. With keyStart 12, index 0 uses 12 ^ 0x6D =
            // 0x61, and index 7 uses that mask again.
            switch (i % 7) {
                case 0: {
                    xor ^= 0x6D;
                    break;
                }
                case 1: {
                    xor ^= 0x7E;
                    break;
                }
                case 2: {
                    xor ^= 0x37;
                    break;
                }
                case 3: {
                    xor ^= 1;
                    break;
                }
                case 4: {
                    xor ^= 0x60;
                    break;
                }
                case 5: {
                    xor ^= 0x5A;
                    break;
                }
                default: {
                    xor ^= 0xB;
                    break;
                }
            }
            // Because & binds tighter than ^, this is arr[i] ^ (xor & 0xFF), so only the low byte
            // of each char is flipped.
            arr[i] = (char)(arr[i] ^ xor & 0xFF);
            ++i;
        }
        return new String(arr).intern();
    }
}
