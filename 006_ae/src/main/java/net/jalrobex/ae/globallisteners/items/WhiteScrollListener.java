/*
 * Applies a scroll to the item held on the cursor when the player clicks the scroll's slot,
 * placing a rebuilt copy of that item into the slot. process first requires the scroll NBT key and
 * Core.canApplyTo. It then checks Values.worldBlacklist against the cursor's material name and
 * calls canTake. Finally it skips right-click books, custom enchant books, items marked by either
 * of two NBT keys and items whose display name equals Core.getWhiteScrollName().
 */
package net.jalrobex.ae.globallisteners.items;

import java.util.Iterator;

import net.jalrobex.ae.Core;
import net.jalrobex.ae.Values;
import net.jalrobex.ae.api.AEAPI;
import net.jalrobex.ae.features.enchanter.RightClickBook;
import net.jalrobex.ae.impl.effects.effects.effects.AdvancedEffect;
import net.jalrobex.ae.impl.utils.items.ItemBuilder;
import net.jalrobex.ae.utils.lang.Lang;
import net.jalrobex.ae.utils.nbt.NBTapi;

import org.bukkit.GameMode;
import org.bukkit.entity.Player;
import org.bukkit.event.inventory.InventoryClickEvent;
import org.bukkit.inventory.ItemStack;

public class WhiteScrollListener extends AEListener {

    private static final String[] STRINGS;

    // decodes the string table once
    static {
        // Strings are read as chunks, each preceded by its length char. The first segment uses key
        // 18 and the next uses key 125.
        String[] decoded = new String[5];
        int index = 0;
        String data = "";

        int dataLength = data.length();
        char chunkLength = 13;

        int use = -1;
        nextCharCycle:
        while (true) {
            int key = 18;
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
                            chunkLength = 5;
                            use = -1;
                        }

                }
                key = 125;
                use++;
                chunk = data.substring(use, use + chunkLength);
                least = 0;
            }

        }

        STRINGS = decoded;
    }

    @Override
    protected void process(InventoryClickEvent event, ItemStack clicked, ItemStack cursor, Player player) {
        // Only whether this array is null matters in the loop below.
        AdvancedEffect[] effects = getEffects();
        if (!NBTapi.contains(STRINGS[2], clicked) || !Core.canApplyTo(cursor.getType(), cursor)) return;

        // Entries are compared to the cursor's material name ignoring case, so a lower-case entry
        // still matches the upper-case enum name. With non-null effects, a match returns at once,
        // and after the last entry passed takes canTake's answer. With null effects, the loop
        // stops after the first entry and passed holds that comparison. An empty list goes
        // straight to canTake.
        Iterator<?> iterator = Values.worldBlacklist.iterator();
        boolean passed;
        while (true) {
            if (iterator.hasNext()) {
                passed = ((String) iterator.next()).equalsIgnoreCase(cursor.getType().name());
                if (effects == null) {
                    break;
                }
                if (passed) {
                    // blacklisted types are ignored
                    return;
                }
                continue;
            }
            passed = canTake(player);
            break;
        }

        // A false result sends the message from STRINGS[4] without cancelling the click.
        if (!passed) {
            Lang.sendMessage(player, STRINGS[4]);
            return;
        }

        if (!RightClickBook.isRightClickBook(cursor)) {
            if (!AEAPI.isCustomEnchantBook(cursor)) {
                if (!NBTapi.contains(STRINGS[3], cursor)) {
                    // An item named like a white scroll is refused even though it lacks the NBT
                    // key checked above.
                    if (cursor.hasItemMeta() && cursor.getItemMeta().hasDisplayName() && cursor.getItemMeta().getDisplayName().equalsIgnoreCase(Core.getWhiteScrollName())) return;
                    if (NBTapi.contains(STRINGS[0], cursor)) {
                        return;
                    }
                    ItemBuilder builder = new ItemBuilder(cursor);
                    if (cursor.getItemMeta().hasLore()) {
                    }
                    // The rebuilt copy takes the scroll's slot, so the whole scroll stack is
                    // replaced by it.
                    event.setCurrentItem(builder.toItemStack());
                    event.setCancelled(true);

                    // Clearing the cursor removes the original item. If the scroll stack held more
                    // than one, the remainder minus one goes back on the cursor.
                    player.setItemOnCursor(null);

                    if (clicked.getAmount() > 1) {
                        clicked.setAmount(clicked.getAmount() - 1);
                        event.setCursor(clicked);
                    }
                    Lang.sendMessage(player, STRINGS[1]);
                    if (player.getGameMode() == GameMode.CREATIVE) {
                        creativeWarn(player);
                    }
                }
            }
        }
    }


    /**
     * A one-char chunk gets its first char XORed with 0x6e before the shared pass.
     */
    private static char[] decodeChars(String chunk) {
        char[] chars = chunk.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 0x6e;
        }

        return chars;
    }


    /**
     * XORs each char with key ^ mask, where the mask comes from i % 7 over seven constants, and
     * interns the string so repeated values share one instance.
     */
    private static String decodeString(int key, char[] chars) {
        for (int i = 0, len = chars.length; i < len; i++) {
            int mask;
            switch (i % 7) {
                case 0:
                    mask = 70;
                    break;
                case 1:
                    mask = 49;
                    break;
                case 2:
                    mask = 63;
                    break;
                case 3:
                    mask = 23;
                    break;
                case 4:
                    mask = 118;
                    break;
                case 5:
                    mask = 37;
                    break;
                default:
                    mask = 110;
                    break;
            }
            chars[i] ^= key ^ mask;
        }
        return new String(chars).intern();
    }

}
