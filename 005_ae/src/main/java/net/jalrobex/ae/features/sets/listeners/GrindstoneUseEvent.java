/*
 * Strips one NBT key from the item a player takes out of a grindstone's result slot, when a config
 * flag allows it. The constructor registers the listener with the plugin's manager only when the
 * server's version number is at least 1140; otherwise the handler never fires. The handler runs
 * its checks in order: inventory type, config flag, a clicked item, slot, and NBT presence. Only
 * then does it remove the first lookup key and write the item back. Both keys come from the static
 * initializer.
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

    /**
     * Held so the handler can read the plugin's config at click time.
     */
    private final JavaPlugin plugin;

    public GrindstoneUseEvent(JavaPlugin instance) {
        int counter = SetEquipEvent.getCounter();
        plugin = instance;
        int updated = counter;
        // The threshold is checked once, at construction. A version number of 1140 or higher
        // registers the handler, and anything lower leaves this listener unregistered.
        boolean supported = MinecraftVersion.getVersionNumber() >= 1140;
        if (supported) {
            updated = counter;
            plugin.getServer().getPluginManager().registerEvents(this, plugin);
        }
        // The value written back is the one read from SetEquipEvent at the start, plus one. This
        // happens only when AdvancedEffect's counter is non-zero.
        if (AdvancedEffect.getCounter() != 0) {
            ++updated;
            SetEquipEvent.setCounter(updated);
        }
    }

    @EventHandler
    public void onGrindstoneUse(InventoryClickEvent event) {
        if (event.getInventory().getType() != InventoryType.GRINDSTONE) {
            return;
        }
        // The flag is looked up under the second decoded key. A missing or false value turns the
        // feature off.
        if (!plugin.getConfig().getBoolean(lookupKeys[1])) {
            return;
        }
        if (event.getCurrentItem() == null) {
            return;
        }
        // Raw slots number the top inventory first, so slot 2 is the grindstone's output, after
        // the two input slots.
        if (event.getRawSlot() != 2) {
            return;
        }
        ItemStack itemStack = event.getCurrentItem();

        NBTItem nbtItem = new NBTItem(itemStack);
        // Items with no NBT tag at all are skipped before the key lookup.
        if (!nbtItem.hasNBTData()) return;

        if (NBTapi.contains(lookupKeys[0], nbtItem.getItem())) {
            nbtItem.removeKey(lookupKeys[0]);
            // The edit is made on the wrapper. Writing its item back into the clicked slot is what
            // makes the removal reach the inventory.
            event.setCurrentItem(nbtItem.getItem());
        }
    }

    /**
     * Index 0 is the NBT key to strip, and index 1 is the config path for the feature flag.
     */
    private static final String[] lookupKeys;

    // Decodes the lookup keys when the class is loaded
    static {
        String[] decoded = new String[2];
        int count = 0;
        String packed = "";
        int packedLength = "".length();
        // The first chunk's length is fixed here. Each later chunk's length is read from the
        // character right after the previous chunk.
        char chunkLength = '\b';
        int offset = -1;
        while (true) {
            offset++;
            char[] chars = packed.substring(offset, offset + chunkLength).toCharArray();
            int position = 0;
            // single-character chunks are decoded before the length check
            boolean decodeNext = chars.length <= 1;
            while (decodeNext || position < chars.length) {
                int mask;
                switch (position % 7) {
                    case 0:
                        mask = 49;
                        break;
                    case 1:
                        mask = 42;
                        break;
                    case 2:
                        mask = 54;
                        break;
                    case 3:
                        mask = 8;
                        break;
                    case 4:
                        mask = 12;
                        break;
                    case 5:
                        mask = 54;
                        break;
                    default:
                        mask = 67;
                        break;
                }
                // Each character is XORed with 79 combined with a mask that repeats every seven
                // positions.
                chars[position] = (char) (chars[position] ^ (79 ^ mask));
                position++;
                decodeNext = false;
            }
            decoded[count++] = new String(chars).intern();
            if ((offset += chunkLength) < packedLength) {
                chunkLength = packed.charAt(offset);
                continue;
            }
            break;
        }
        lookupKeys = decoded;
    }
}
