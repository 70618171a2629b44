/*
 * Lets a player drag an item carrying the soul NBT tag onto an item in an inventory to add that
 * many souls to it. The click must pass null, tag, souls-enabled and applicability checks, then a
 * SoulApplyEvent is fired so other listeners can cancel it. On success the click is cancelled and
 * one item is taken from the cursor stack.
 */
package net.jalrobex.ae.features.souls;

import net.jalrobex.ae.Core;
import net.jalrobex.ae.api.SoulApplyEvent;
import net.jalrobex.ae.utils.nbt.NBTapi;

import org.bukkit.Bukkit;
import org.bukkit.Material;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.inventory.InventoryClickEvent;
import org.bukkit.inventory.ItemStack;

public class SoulGemClick implements Listener {
    /**
     * Decoded once when the class loads and used for both the presence check and reading the soul
     * count.
     */
    private final static String soulNbtKey = decode(5, unmask(""));

    @EventHandler
    public void onClick(InventoryClickEvent e) {
        // Clicks outside any inventory, or with nothing clicked or held, leave the event
        // untouched.
        if (e.getClickedInventory() == null) return;
        if (e.getCurrentItem() == null) return;
        if (e.getCursor() == null) return;

        // Works on copies, so the inventory only changes through the setCursor and setCurrentItem
        // calls below.
        ItemStack cursor = e.getCursor().clone();
        ItemStack item = e.getCurrentItem().clone();
        if (!NBTapi.contains(soulNbtKey, cursor)) return;
        if (!SoulsAPI.isEnabled(item)) return;
        if (item.getType() == Material.AIR) return;
        if (!Core.canApplyTo(item.getType(), item)) return;
        SoulApplyEvent event = new SoulApplyEvent(item, (Player) e.getWhoClicked());
        Bukkit.getPluginManager().callEvent(event);
        // A cancelled SoulApplyEvent returns before the click is cancelled, so the click goes
        // through as normal.
        if (event.isCancelled()) return;

        e.setCancelled(true);
        // The tag holds the count as text; a value that is not a whole number makes parseInt
        // throw.
        int souls = Integer.parseInt(NBTapi.get(soulNbtKey, cursor));
        if (!SoulsAPI.isEnabled(item)) {
            item = SoulsAPI.enableSouls(item);
        }
        item = SoulsAPI.addSouls(item, souls);
        // The cursor is cleared first, then refilled with one fewer item if more remain; a stack
        // of 3 becomes 2, a stack of 1 leaves the cursor empty.
        e.setCursor(new ItemStack(Material.AIR));
        if (cursor.getAmount() > 1) {
            cursor.setAmount(cursor.getAmount() - 1);
            e.setCursor(cursor);
        }

        // The slot is cleared before the updated item is put in.
        e.setCurrentItem(new ItemStack(Material.AIR));
        e.setCurrentItem(item);
    }

    private static char[] unmask(String s) {
        char[] chars = s.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 0x15;
        }
        return chars;
    }

    private static String decode(int key, char[] chars) {
        for (int i = 0; i < chars.length; i++) {
            int mask;
            switch (i % 7) {
                case 0:
                    mask = 38;
                    break;
                case 1:
                    mask = 103;
                    break;
                case 2:
                    mask = 27;
                    break;
                case 3:
                    mask = 78;
                    break;
                case 4:
                    mask = 44;
                    break;
                case 5:
                    mask = 16;
                    break;
                default:
                    mask = 21;
                    break;
            }
            // Same scheme as SoulGem's decoder but with its own masks and single-character flip.
            chars[i] = (char) (chars[i] ^ (key ^ mask));
        }
        return new String(chars).intern();
    }
}
