/*
 * Handles a click where the cursor item carries a given NBT tag and the clicked item is accepted
 * by Core.canApplyTo. The target's material is screened against Values.whitescrollBlacklist, and
 * the player must pass canTake. The target must also lack several NBT tags and a matching display
 * name. A passing target is rebuilt through ItemBuilder and put back in the slot, and one cursor
 * item is used up. Tag names and message keys come from the strings table, which the static
 * initializer fills before process can run.
 */
package net.jalrobex.ae.globallisteners.items;

import java.util.Iterator;

import net.jalrobex.ae.Core;
import net.jalrobex.ae.Values;
import net.jalrobex.ae.utils.ItemBuilder;
import net.jalrobex.ae.utils.lang.Lang;
import net.jalrobex.ae.utils.nbt.NBTapi;

import org.bukkit.GameMode;
import org.bukkit.entity.Player;
import org.bukkit.event.inventory.InventoryClickEvent;
import org.bukkit.inventory.ItemStack;

public class WhiteScrollListener extends AEListener {


    @Override
    protected void process(InventoryClickEvent e, ItemStack newItem, ItemStack oldItem, Player p) {
        int flowState = AEListener.getFlowState();
        if (NBTapi.contains(strings[2], newItem) && Core.canApplyTo(oldItem.getType(), oldItem)) {
            // When flowState is 0, a blacklist name that matches the target's material name,
            // ignoring case, ends processing with no message. Once the list is used up, the result
            // comes from canTake.
            Iterator iterator = Values.whitescrollBlacklist.iterator();
            boolean passed;
            while (true) {
                if (iterator.hasNext()) {
                    passed = ((String) iterator.next()).equalsIgnoreCase(oldItem.getType().name());
                    if (flowState != 0) {
                        break;
                    }
                    if (passed) {
                        return;
                    }
                    continue;
                }
                passed = canTake(p);
                break;
            }
            if (!passed) {
                Lang.sendMessage(p, strings[0]);
                return;
            }

            // Returning here or below happens before the event is cancelled, so the click goes
            // ahead normally.
            if (NBTapi.contains(strings[1], oldItem) || NBTapi.contains(strings[4], oldItem) || NBTapi.contains(strings[3], oldItem) || NBTapi.contains(strings[4], oldItem))
                return;
            if (oldItem.hasItemMeta() && oldItem.getItemMeta().hasDisplayName() && oldItem.getItemMeta().getDisplayName().equalsIgnoreCase(Core.getWhiteScrollName()))
                return;
            if (NBTapi.contains(strings[6], oldItem)) return;

            ItemBuilder ib = new ItemBuilder(oldItem);

            if (oldItem.getItemMeta().hasLore()) {
            }
            oldItem = ib.toItemStack();
            e.setCurrentItem(oldItem);
            // Cancelling stops the default click from swapping the cursor and slot items, so only
            // the rebuilt item ends up in the slot.
            e.setCancelled(true);
            p.setItemOnCursor(null);
            // A cursor stack of 3 becomes 2 and is put back on the cursor. A single item stays
            // cleared by the setItemOnCursor(null) call above.
            if (newItem.getAmount() > 1) {
                newItem.setAmount(newItem.getAmount() - 1);
                e.setCursor(newItem);
            }
            Lang.sendMessage(p,strings[5]);
            if (p.getGameMode() == GameMode.CREATIVE) {
                creativeWarn(p);
            }
        }
    }

    private static final String[] strings;

    // Decodes the packed string table
    static {
        // Parts are read in order, and a char giving each part's length comes before it. After
        // each part, position lands on the next length char, and the following increment skips it.
        // The first part's length is the initial 33 ('!').
        String[] decoded = new String[7];
        int index = 0;
        String data = "";
        int length = "".length();
        char partLength = '!';
        int position = -1;
        outer: while (true) {
            int key = 56;
            position++;
            String part = data.substring(position, position + partLength);
            int stage = -1;
            while (true) {
                String value = decode(key, toChars(part));
                switch (stage) {
                    case 0:
                        decoded[index++] = value;
                        if ((position += partLength) < length) {
                            partLength = data.charAt(position);
                            break;
                        }
                        strings = decoded;
                        break outer;
                    default:
                        decoded[index++] = value;
                        // More parts remain in the first data, so the loop goes back to read the
                        // next one with key 56. When none remain, the second data is set up with a
                        // first part length of 35 ('#').
                        if ((position += partLength) < length) {
                            partLength = data.charAt(position);
                            continue outer;
                        }
                        data = "";
                        length = "".length();
                        partLength = '#';
                        position = -1;
                        break;
                }
                // Second-data parts use key 52 under stage 0, and stage 0 publishes the table once
                // that data runs out.
                key = 52;
                position++;
                part = data.substring(position, position + partLength);
                stage = 0;
            }
        }
    }

    private static char[] toChars(String part) {
        char[] chars = part.toCharArray();
        // A single-character part is XORed with 0x40 before decode applies its masks.
        if (chars.length < 2) {
            chars[0] ^= 0x40;
        }
        return chars;
    }

    private static String decode(int key, char[] chars) {
        for (int i = 0; i < chars.length; i++) {
            int mask;
            switch (i % 7) {
                case 0:
                    mask = 82;
                    break;
                case 1:
                    mask = 9;
                    break;
                case 2:
                    mask = 127;
                    break;
                case 3:
                    mask = 109;
                    break;
                case 4:
                    mask = 83;
                    break;
                case 5:
                    mask = 20;
                    break;
                default:
                    mask = 64;
                    break;
            }
            // The mask repeats every 7 indexes. For key 56 at index 8, 8 % 7 = 1 selects mask 9,
            // so the char is XORed with 56 ^ 9 = 49.
            chars[i] = (char) (chars[i] ^ (key ^ mask));
        }
        return new String(chars).intern();
    }
}
