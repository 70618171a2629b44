/*
 * Removes one custom NBT key from items taken out of a grindstone's result slot, but only while a
 * config toggle is on. The constructor registers the listener only on servers whose version number
 * is at least 1140. The click handler then narrows each click down to the grindstone inventory,
 * its output slot and an item with NBT. The static block fills keys once at class load. The
 * handler uses keys[0] as the config path of the toggle and keys[1] as the NBT key to strip.
 */
package net.jalrobex.ae.features.sets.listeners;

import net.jalrobex.ae.utils.nbt.NBTapi;
import net.jalrobex.ae.utils.nbt.backend.NBTItem;
import net.jalrobex.ae.utils.nbt.backend.utils.MinecraftVersion;

import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.inventory.InventoryClickEvent;
import org.bukkit.event.inventory.InventoryType;
import org.bukkit.inventory.ItemStack;
import org.bukkit.plugin.java.JavaPlugin;

public class GrindstoneUseEvent implements Listener {

    private final JavaPlugin pluginInstance;
    private static final String[] keys;

    // Splits the packed, length-prefixed data into its encoded keys and decodes each one
    static {
        String[] decoded = new String[2];
        int index = 0;
        String packed = "";
        int length = "".length();
        char chunkLength = '+';
        int offset = -1;
        while (true) {
            offset++;
            String key = decryptString(43, xorChars(packed.substring(offset, offset + chunkLength)));
            decoded[index++] = key;
            if ((offset += chunkLength) >= length) {
                break;
            }
            chunkLength = packed.charAt(offset);
        }
        keys = decoded;
    }

    /**
     * The listener registers itself, so callers only need to construct it; below version number
     * 1140 it is never registered and onGrindstoneUse never runs.
     */
    public GrindstoneUseEvent(JavaPlugin pluginInstance) {
        this.pluginInstance = pluginInstance;
        if (MinecraftVersion.getVersionNumber() >= 1140) {
            pluginInstance.getServer().getPluginManager().registerEvents(this, pluginInstance);
        }
    }

    @EventHandler
    public void onGrindstoneUse(InventoryClickEvent e) {
        if (e.getInventory().getType() != InventoryType.GRINDSTONE) return;
        // The toggle is read from the loaded config on every click, so a reloaded config takes
        // effect without registering again.
        if (!pluginInstance.getConfig().getBoolean(keys[0])) return;
        if (e.getCurrentItem() == null) return;
        // Raw slot 2 is the grindstone's output slot, so clicks on the two input slots or on the
        // player's own inventory leave items unchanged.
        if (e.getRawSlot() != 2) return;
        ItemStack itemStack = e.getCurrentItem();
        NBTItem nbtItem = new NBTItem(itemStack);
        // Items with no NBT at all return here, before any key lookup.
        if (!nbtItem.hasNBTData()) return;
        if (NBTapi.hasKey(keys[1], nbtItem)) {
            nbtItem.removeKey(keys[1]);
            // The key is removed on the NBTItem wrapper, so the clicked slot is overwritten with
            // its item; without this the player would take out the item unchanged.
            e.setCurrentItem(nbtItem.getItem());
        }
    }

    private static char[] xorChars(String str) {
        char[] chars = str.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 123;
        }
        return chars;
    }

    /**
     * XORs each char with a value chosen by its position modulo 7 and then with key. The result is
     * interned, so equal keys share one String instance.
     */
    private static String decryptString(int key, char[] chars) {
        for (int i = 0, len = chars.length; i < len; ) {
            switch (i % 7) {
                case 0:
                    chars[i] ^= 74;
                    break;
                case 1:
                    chars[i] ^= 11;
                    break;
                case 2:
                    chars[i] ^= 26;
                    break;
                case 3:
                    chars[i] ^= 14;
                    break;
                case 4:
                    chars[i] ^= 78;
                    break;
                case 5:
                    chars[i] ^= 36;
                    break;
                case 6:
                    chars[i] ^= 123;
                    break;
            }
            chars[i++] ^= key;
        }
        return new String(chars).intern();
    }
}
