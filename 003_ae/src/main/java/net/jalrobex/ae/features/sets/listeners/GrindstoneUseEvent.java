/*
 * Removes one NBT tag from items clicked in a grindstone's result slot when a config flag is on.
 * The static block builds two keys once at class load, using toXorSequence and xorSequence: the
 * first is the config path and the second is the NBT key. The constructor registers the listener
 * only on newer servers. onGrindstoneUse then returns early unless every check passes.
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
    private static final String[] lookupKeys;

    static {
        // decode the lookup keys from length-prefixed chunks
        final String[] keys = new String[2];
        int keyIndex = 0;
        final String encoded = "";
        final int length = "".length();
        char chunkLength = '+';
        int offset = -1;
        // Each pass decodes the chunk that starts at offset. The char after a chunk gives the next
        // chunk's length, and ++offset skips that char. The loop stops once offset reaches the end
        // of encoded.
        while (true) {
            ++offset;
            final String decoded = xorSequence(30, toXorSequence(encoded.substring(offset, offset + chunkLength)));
            keys[keyIndex++] = decoded;
            if ((offset += chunkLength) >= length) {
                break;
            }
            chunkLength = encoded.charAt(offset);
        }
        lookupKeys = keys;
    }

    public GrindstoneUseEvent(final JavaPlugin instance) {
        final int[] guard = SetEquipEvent.getGuardArray();
        this.pluginInstance = instance;
        // If the reported version number is below 1140, the listener is not registered, so
        // onGrindstoneUse never fires.
        if (MinecraftVersion.getVersionNumber() >= 1140) {
            instance.getServer().getPluginManager().registerEvents(this, this.pluginInstance);
        }
        if (AdvancedEffect.getGuardArray() == null) {
            SetEquipEvent.setGuardArray(new int[1]);
        }
    }
    @EventHandler
    public void onGrindstoneUse(final InventoryClickEvent event) {
        if (event.getInventory().getType() != InventoryType.GRINDSTONE) {
            return;
        }
        // The feature is off unless the config path in lookupKeys[0] is true, and a missing path
        // reads as false.
        if (!pluginInstance.getConfig().getBoolean(GrindstoneUseEvent.lookupKeys[0])) {
            return;
        }
        if (event.getCurrentItem() == null) {
            return;
        }
        // Raw slot 2 is the grindstone's result slot, so clicks on the inputs or the player
        // inventory are ignored.
        if (event.getRawSlot() != 2) {
            return;
        }
        final ItemStack currentItem = event.getCurrentItem();
        final NBTItem nbtItem = new NBTItem(currentItem);
        if (!nbtItem.hasNBTData()) {
            return;
        }
        // The slot is replaced with the edited item only when the tag is present, so items without
        // the tag are never touched.
        if (NBTapi.contains(GrindstoneUseEvent.lookupKeys[1], nbtItem.getItem())) {
            nbtItem.removeKey(GrindstoneUseEvent.lookupKeys[1]);
            event.setCurrentItem(nbtItem.getItem());
        }
    }
    /**
     * Only a string shorter than two chars is changed, by XORing its single char with 32. Longer
     * strings pass through unchanged.
     */
    private static char[] toXorSequence(final String s) {
        final char[] array;
        if ((array = s.toCharArray()).length < 2) {
            final int n = 0;
            final char c = array[n];
            final int n2 = 32;
            array[n] = (char)(n2 ^ c);
        }
        return array;
    }
    /**
     * Each char is XORed with init combined with a key picked by its index modulo 7, so index 7
     * reuses index 0's key. The result is interned.
     */
    private static String xorSequence(final int init, final char[] cArr) {
        final int length = cArr.length;
        char[] cArr2 = cArr;
        final int n = init;
        int length2 = length;
        int n2 = 0;
        while (length2 > n2) {
            final char[] array = cArr2;
            final int n3 = n2;
            final char c = array[n3];
            final int n4;
            switch (n2 % 7) {
                case 0: {
                    n4 = '"';
                    break;
                }
                case 1: {
                    n4 = 'd';
                    break;
                }
                case 2: {
                    n4 = 'C';
                    break;
                }
                case 3: {
                    n4 = '7';
                    break;
                }
                case 4: {
                    n4 = 'M';
                    break;
                }
                case 5: {
                    n4 = '\'';
                    break;
                }
                default: {
                    n4 = ' ';
                    break;
                }
            }
            array[n3] = (char)(c ^ (n ^ n4));
            ++n2;
            cArr2 = cArr2;
            length2 = length2;
        }
        return new String(cArr2).intern();
    }
}
