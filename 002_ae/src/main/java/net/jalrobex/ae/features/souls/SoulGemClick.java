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

    @EventHandler
    public void onClick(InventoryClickEvent e) {
        if (e.getClickedInventory() == null) return;
        if (e.getCurrentItem() == null) return;
        if (e.getCursor() == null) return;

        ItemStack cursor = e.getCursor().clone();
        ItemStack clickedItem = e.getCurrentItem().clone();

        if (!NBTapi.contains(nbtKey, cursor)) return;
        if (!SoulsAPI.isEnabled(clickedItem)) return;
        if (clickedItem.getType() == Material.AIR) return;
        if (!Core.canApplyTo(clickedItem.getType(), clickedItem)) return;

        SoulApplyEvent event = new SoulApplyEvent(clickedItem, (Player) e.getWhoClicked());
        Bukkit.getPluginManager().callEvent(event);

        if (event.isCancelled()) return;

        e.setCancelled(true);

        int souls = Integer.parseInt(NBTapi.get(nbtKey, cursor));

        if (!SoulsAPI.isEnabled(clickedItem))
            clickedItem = SoulsAPI.enableSouls(clickedItem);

        ItemStack item = SoulsAPI.addSouls(clickedItem, souls);

        e.setCursor(new ItemStack(Material.AIR));
        if (cursor.getAmount() > 1) {
            cursor.setAmount(cursor.getAmount() - 1);
            e.setCursor(cursor);
        }
        e.setCurrentItem(new ItemStack(Material.AIR));
        e.setCurrentItem(item);
    }

    // Decodes the NBT key of soul gems.
    private static final String nbtKey = decode(90, "".toCharArray());

    private static String decode(int key, char[] payload) {
        if (1 >= payload.length) {
            payload[0] ^= '\r';
        }

        int n = payload.length;
        int m = key;

        int i = 0;
        while (n > i) {
            char c = payload[i];

            switch (i % 7) {
                case 0: m = key ^ '('; break;
                case 1: m = key ^ 0x001A; break;
                case 2: m = key ^ '\u0004'; break;
                case 3: m = key ^ 'w'; break;
                case 4: m = key ^ 'c'; break;
                case 5: m = key ^ ';'; break;
                default: m = key ^ '\r';
            }

            payload[i++] = (char) (c ^ m);
        }

        return new String(payload).intern();
    }
}
