/*
 * Applies a soul gem held on the cursor to the clicked item. The cursor item must carry the
 * soulTagKey tag, and the clicked item must pass the SoulsAPI and Core checks. The listener then
 * fires SoulApplyEvent, and unless a listener cancels it, adds the gem's stored count to the item,
 * uses up one gem and puts the result in the clicked slot.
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
    private static final String soulTagKey = decodeString(19, prepareChars(""));

    @EventHandler
    public void onClick(InventoryClickEvent e) {
        if (e.getClickedInventory() == null) return;
        if (e.getCurrentItem() == null) return;
        if (e.getCursor() == null) return;

        // The checks and edits run on clones, and the inventory changes only through setCursor and
        // setCurrentItem below.
        ItemStack soulGem = e.getCursor().clone();
        ItemStack dropItem = e.getCurrentItem().clone();
        if (!NBTapi.contains(soulTagKey, soulGem)) return;
        if (!SoulsAPI.isEnabled(dropItem)) return;
        if (dropItem.getType() == Material.AIR) return;
        if (!Core.canApplyTo(dropItem.getType(), dropItem)) return;

        SoulApplyEvent soulApplyEvent = new SoulApplyEvent(dropItem, (Player) e.getWhoClicked());
        Bukkit.getPluginManager().callEvent(soulApplyEvent);
        // A cancelled SoulApplyEvent returns before the click is cancelled, so the normal click
        // goes ahead.
        if (soulApplyEvent.isCancelled()) return;
        e.setCancelled(true);

        // Integer.parseInt throws NumberFormatException if the tag value is not a whole number.
        int soulAmount = Integer.parseInt(NBTapi.get(soulTagKey, soulGem));

        if (!SoulsAPI.isEnabled(dropItem)) {
            dropItem = SoulsAPI.enableSouls(dropItem);
        }
        ItemStack newItem = SoulsAPI.addSouls(dropItem, soulAmount);

        e.setCursor(new ItemStack(Material.AIR));

        // A stack of 3 gems goes back to the cursor as 2, and a single gem leaves the cursor
        // empty.
        if (soulGem.getAmount() > 1) {
            soulGem.setAmount(soulGem.getAmount() - 1);
            e.setCursor(soulGem);
        }
        e.setCurrentItem(new ItemStack(Material.AIR));
        e.setCurrentItem(newItem);

    }

    // Single-character strings get an extra mask on their only character
    private static char[] prepareChars(String value) {
        char[] chars = value.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 0x1e;
        }
        return chars;
    }

    // XORs each character with the key and a rotating seven-value mask
    private static String decodeString(final int key, final char[] value) {
        final int valueLength = value.length;
        int j = 0;
        while (valueLength > j) {
            value[j] ^= (char)(key ^ ((j % 7 == 0) ? 122 : ((j % 7 == 1) ? 99 : ((j % 7 == 2) ? 66 : ((j % 7 == 3) ? 11 : ((j % 7 == 4) ? 90 : 30))))));
            ++j;
        }
        return new String(value).intern();
    }
}
