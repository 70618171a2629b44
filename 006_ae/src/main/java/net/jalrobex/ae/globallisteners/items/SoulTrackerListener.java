/*
 * Turns on soul tracking for an item when the player clicks a tracker while holding an applicable
 * item on the cursor. process needs the tracker NBT key on the clicked stack, Core.canApplyTo for
 * the cursor and souls enabled globally. It then puts the result of SoulsAPI.enableSouls into the
 * slot, returns surplus trackers and notifies the player.
 */
package net.jalrobex.ae.globallisteners.items;

import net.jalrobex.ae.Core;
import net.jalrobex.ae.features.souls.SoulsAPI;
import net.jalrobex.ae.utils.AManager;
import net.jalrobex.ae.utils.lang.Lang;
import net.jalrobex.ae.utils.nbt.NBTapi;

import org.bukkit.GameMode;
import org.bukkit.Material;
import org.bukkit.entity.Player;
import org.bukkit.event.inventory.InventoryClickEvent;
import org.bukkit.inventory.ItemStack;

public class SoulTrackerListener extends AEListener {

    private static final String[] STRINGS;

    // decodes the string table once
    static {
        // Chunks are read with a length char before each one. The first segment uses key 53 and
        // the next uses key 55.
        String[] decoded = new String[4];
        int index = 0;
        String data = "";

        int dataLength = data.length();
        char chunkLength = 13;
        int use = -1;
        nextCharCycle:
        while (true) {
            int key = 53;
            use++;
            String chunk = data.substring(use, use + chunkLength);
            int least = -1;
            while (true) {
                String actual = decodeString(key, decodeChars(chunk));
                switch (least) {
                    case 0:
                        decoded[index++] = actual;
                        if ((use += chunkLength) < dataLength) {
                            chunkLength = data.charAt(use);
                        } else
                            break nextCharCycle;
                        break;

                    default:
                        decoded[index++] = actual;
                        if ((use += chunkLength) < dataLength) {
                            chunkLength = data.charAt(use);
                            continue nextCharCycle;
                        } else {
                            data = "";
                            dataLength = "".length();
                            chunkLength = 27;
                            use = -1;
                        }
                }
                key = 55;
                use++;
                chunk = data.substring(use, use + chunkLength);
                least = 0;
            }

        }

        STRINGS = decoded;
    }

    @Override
    protected void process(InventoryClickEvent event, ItemStack clicked, ItemStack cursor, Player player) {
        if (!NBTapi.contains(STRINGS[3], clicked) || !Core.canApplyTo(cursor.getType(), cursor)) return;

        // When souls are disabled the player is told, but the event is not cancelled, so the click
        // goes through as usual.
        if (!SoulsAPI.isSoulsEnabled()) {
            Lang.sendMessage(player, STRINGS[2]);
            return;
        }

        event.setCancelled(true);

        // An item already carrying this key is left alone. The event stays cancelled, so neither
        // stack moves.
        if (NBTapi.contains(STRINGS[0], cursor)) {
            return;
        }

        // The cursor item is taken away here because its soul-enabled form goes into the clicked
        // slot.
        player.setItemOnCursor(null);
        event.setCurrentItem(new ItemStack(Material.AIR));
        event.setCurrentItem(SoulsAPI.enableSouls(cursor));
        if (player.getGameMode() == GameMode.CREATIVE) {
            creativeWarn(player);
        }

        // The tracker stack was replaced in the slot, so if it held more than one, the remaining
        // count minus one is given back to the player.
        if (clicked.getAmount() > 1) {
            clicked.setAmount(clicked.getAmount() - 1);
            AManager.giveItem(player, clicked);
        }
        Lang.sendMessage(player, STRINGS[1]);
    }


    /**
     * Only a one-char chunk has its first char XORed with 0x1e.
     */
    private static char[] decodeChars(String chunk) {
        char[] chars = chunk.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 0x1e;
        }

        return chars;
    }


    /**
     * Each char is XORed with key ^ mask, where the mask is picked by i % 7. The constant 30
     * serves positions 2, 4 and 6.
     */
    private static String decodeString(int key, char[] chars) {
        for (int i = 0, len = chars.length; i < len; i++) {
            int mask;
            switch (i % 7) {
                case 0:
                    mask = 112;
                    break;
                case 1:
                    mask = 69;
                    break;
                case 2:
                    mask = 30;
                    break;
                case 3:
                    mask = 114;
                    break;
                case 4:
                    mask = 30;
                    break;
                case 5:
                    mask = 52;
                    break;
                default:
                    mask = 30;
                    break;
            }
            chars[i] ^= key ^ mask;
        }
        return new String(chars).intern();
    }

}
