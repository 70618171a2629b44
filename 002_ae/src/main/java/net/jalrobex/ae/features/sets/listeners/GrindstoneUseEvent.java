/*
 * Listens for clicks in a grindstone inventory and, when the config option named by keys[0] is
 * enabled, removes the NBT key keys[1] from the item taken out of the result slot, so the item
 * leaves the grindstone without that tag. The constructor registers the listener only when
 * MinecraftVersion reports at least 1140. When AdvancedEffect.checkFlag is false, it also replaces
 * SetEquipEvent's shared flags. Both key strings are built once at class load by splitting a
 * packed string into length-prefixed parts and passing each part through toChars and decode.
 */
package net.jalrobex.ae.features.sets.listeners;

import net.jalrobex.ae.impl.effects.effects.effects.AdvancedEffect;
import net.jalrobex.ae.impl.utils.nbt.backend.NBTItem;
import net.jalrobex.ae.impl.utils.nbt.utils.MinecraftVersion;
import net.jalrobex.ae.utils.nbt.NBTapi;

import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.inventory.InventoryClickEvent;
import org.bukkit.event.inventory.InventoryType;
import org.bukkit.inventory.ItemStack;
import org.bukkit.plugin.java.JavaPlugin;

public class GrindstoneUseEvent implements Listener {
    
    private final JavaPlugin pluginInstance;
    
    public GrindstoneUseEvent(JavaPlugin plugin) {
        this.pluginInstance = plugin;
        if (MinecraftVersion.getVersionNumber() >= 1140) {
            plugin.getServer().getPluginManager().registerEvents(this, this.pluginInstance);
        }
        // A fresh int[2] is non-null, which switches SetEquipEvent.handle into its flags-present
        // branches for every later call.
        if (!AdvancedEffect.checkFlag()){
            SetEquipEvent.setFlags(new int[2]);
        }
    }
    
    private static final String[] keys;

    // Unpacks the encoded keys when the class is loaded
    static {
        String[] decoded = new String[2];
        int index = 0;
        String packed = "";
        int length = packed.length();
        // The first part's length is fixed here; each later part's length is read from the single
        // character after the previous part, which the pos++ at the top of the loop then skips.
        char partLength = '+';
        int pos = -1;
        while (true) {
            pos++;
            // At most two parts fit; a third part would overflow the decoded array.
            decoded[index++] = decode(38, toChars(packed.substring(pos, pos + partLength)));
            if ((pos += partLength) >= length) {
                break;
            }
            partLength = packed.charAt(pos);
        }
        keys = decoded;
    }
    
    @EventHandler
    public void onGrindstoneUse(InventoryClickEvent event) {
        if (event.getInventory().getType() != InventoryType.GRINDSTONE) return;
        if (!pluginInstance.getConfig().getBoolean(keys[0])) return;
        if (event.getCurrentItem() == null) return;
        // Raw slot 2 is the grindstone's result slot, so only taking the finished item is
        // affected, not clicks on the input slots.
        if (event.getRawSlot() != 2) return;
        
        ItemStack currentItem = event.getCurrentItem();
        NBTItem nbtItem = new NBTItem(currentItem);
        // Items without any NBT skip the key lookup entirely.
        if (!nbtItem.hasNBTData()) return;
        
        if (NBTapi.contains(keys[1], nbtItem.getItem())) {
            nbtItem.removeKey(keys[1]);
            // The event's current item is replaced with the stack from nbtItem, so the player
            // picks up the copy without the key.
            event.setCurrentItem(nbtItem.getItem());
            return;
        }
    }

    /**
     * Only a one-character input gets an extra XOR with 0x1a; longer inputs pass through
     * unchanged.
     */
    private static char[] toChars(String text) {
        char[] chars = text.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 0x1a;
        }
        return chars;
    }

    /**
     * Each character is XORed with seed ^ mask, where the mask cycles through seven values by
     * index modulo 7; for example, index 8 gives 8 % 7 = 1, so mask 98, and with seed 38 the
     * character is XORed with 38 ^ 98 = 68.
     */
    private static String decode(int seed, char[] chars) {
        for (int i = 0; i < chars.length; i++) {
            int mask;
            switch (i % 7) {
                case 0:
                    mask = 29;
                    break;
                case 1:
                    mask = 98;
                    break;
                case 2:
                    mask = 22;
                    break;
                case 3:
                    mask = 9;
                    break;
                case 4:
                    mask = 96;
                    break;
                case 5:
                    mask = 70;
                    break;
                default:
                    mask = 26;
                    break;
            }
            chars[i] = (char) (chars[i] ^ (seed ^ mask));
        }
        return new String(chars).intern();
    }
    
}
