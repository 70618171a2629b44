/*
 * Handles inventory clicks where the cursor holds an item tagged with a heroic key and the clicked
 * item carries a matching key. The key comparison ignores case, so a mismatch or a missing tag
 * only sends a message. A 1–100 roll against the cursor's chance then decides between consuming
 * the cursor item with no effect, or letting the heroic handler build a replacement for the
 * clicked item. Tag and message keys come from the strings table, which is filled once when the
 * class loads.
 */
package net.jalrobex.ae.features.heroic;

import java.util.concurrent.ThreadLocalRandom;

import net.jalrobex.ae.Core;
import net.jalrobex.ae.utils.AManager;
import net.jalrobex.ae.utils.lang.Lang;
import net.jalrobex.ae.utils.nbt.NBTapi;

import org.bukkit.Material;
import org.bukkit.entity.Player;
import org.bukkit.event.Event;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.inventory.InventoryClickEvent;
import org.bukkit.inventory.ItemStack;

public class HeroicApplyEvent implements Listener {

    /**
     * Index 3 is the cursor tag key, 4 the target tag compared against it, 1 the chance key, and 0
     * and 2 are passed to Lang.sendMessage.
     */
    private static final String[] strings;
    static {
        String[] decoded = new String[5];
        int index = 0;
        String encoded = "";
        int length = "".length();
        char chunkLength = '\u0013';
        int position = -1;
        // Same two-block chunk walk as the other appliers, with keys 39 and then 59; each chunk
        // length is read from the char that follows the previous chunk.
        outer: while (true) {
            int key = 39;
            position++;
            String chunk = encoded.substring(position, position + chunkLength);
            int stage = -1;
            while (true) {
                String value = decode(key, toChars(chunk));
                switch (stage) {
                    case 0:
                        decoded[index++] = value;
                        if ((position += chunkLength) < length) {
                            chunkLength = encoded.charAt(position);
                            break;
                        }
                        strings = decoded;
                        break outer;
                    default:
                        decoded[index++] = value;
                        if ((position += chunkLength) < length) {
                            chunkLength = encoded.charAt(position);
                            continue outer;
                        }
                        // switch over to the second encoded block
                        encoded = "";
                        length = "".length();
                        chunkLength = '\r';
                        position = -1;
                        break;
                }
                key = 59;
                position++;
                chunk = encoded.substring(position, position + chunkLength);
                stage = 0;
            }
        }
    }

    @EventHandler
    public void onClick(InventoryClickEvent e) {
        if (e.getClickedInventory() == null) return;
        if (e.getCurrentItem() == null) return;
        if (e.getCurrentItem().getType().equals(Material.AIR)) return;
        ItemStack cursor = e.getCursor();
        ItemStack current = e.getCurrentItem();
        if (cursor == null) return;
        if (!NBTapi.contains(strings[3], cursor)) return;
        // Cancelled first so rejected or failed attempts never move the stacks.
        e.setCancelled(true);

        String key = NBTapi.get(strings[3], cursor);

        Player player = (Player)e.getWhoClicked();
        // For example, a cursor value "Diamond" matches a target value "DIAMOND"; a target without
        // the tag is refused.
        if (!NBTapi.contains(strings[4], current) || !NBTapi.get(strings[4], current).equalsIgnoreCase(key)) {
            Lang.sendMessage(player, strings[0]);
            return;
        }
        int chance = NBTapi.getInt(strings[1], cursor);
        // Chance 100 always succeeds, because the roll is at most 100.
        int tryNumber = ThreadLocalRandom.current().nextInt(100) + 1;
        if (tryNumber > chance) {
            // One item is consumed on failure; any surplus goes back to the player and the cursor
            // is emptied.
            if (cursor.getAmount() > 1) {
                cursor.setAmount(cursor.getAmount()-1);
                AManager.giveItem(player, cursor);
            }
            e.setCursor(null);
            e.setResult(Event.Result.DENY);
            Lang.sendMessage(player, strings[2]);
            return;
        }

        ItemStack reward = Core.getHeroicHandler().applyHeroic(current);

        // Nothing is consumed when the handler returns null.
        if (reward == null) {
            Lang.sendMessage(player, strings[0]);
            return;
        }

        e.setCurrentItem(reward);

        // Success consumes one item the same way the failure path does.
        if (cursor.getAmount() > 1) {
            cursor.setAmount(cursor.getAmount()-1);
            AManager.giveItem(player, cursor);
        }
        e.setCursor(null);
        e.setResult(Event.Result.DENY);

    }

    /**
     * Single-char chunks receive an extra XOR with 0x4e.
     */
    private static char[] toChars(String s) {
        char[] chars = s.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 0x4e;
        }
        return chars;
    }

    /**
     * Applies key ^ mask to each char, with seven masks cycling by index, and interns the result.
     */
    private static String decode(int key, char[] chars) {
        for (int i = 0; i < chars.length; i++) {
            int mask;
            switch (i % 7) {
                case 0:
                    mask = 7;
                    break;
                case 1:
                    mask = 85;
                    break;
                case 2:
                    mask = 52;
                    break;
                case 3:
                    mask = 5;
                    break;
                case 4:
                    mask = 123;
                    break;
                case 5:
                    mask = 13;
                    break;
                default:
                    mask = 78;
                    break;
            }
            chars[i] = (char) (chars[i] ^ (key ^ mask));
        }
        return new String(chars).intern();
    }
}
