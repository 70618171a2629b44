package net.jalrobex.ae.features.setsPreview;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import net.jalrobex.ae.TestServer;
import net.jalrobex.ae.features.sets.SetsAPI;

import org.bukkit.ChatColor;
import org.bukkit.entity.Player;
import org.bukkit.event.inventory.ClickType;
import org.bukkit.inventory.InventoryView;
import org.junit.jupiter.api.Test;

class SetsPreviewTest {

    private static String name(InventoryView view, int slot) {
        return ChatColor.stripColor(view.getItem(slot).getItemMeta().getDisplayName());
    }

    @Test
    void armorSetsShowsTheSetsAClickShowsOneAndGoBackReturns() {
        Player player = TestServer.join();
        assertTrue(TestServer.get().command(player, "/armorsets"));
        InventoryView view = player.getOpenInventory();
        assertEquals("Armour Sets", view.getTitle());
        assertEquals("Phantom Set", name(view, 13));

        TestServer.get().click(player, 13, ClickType.LEFT);
        view = player.getOpenInventory();
        assertEquals("Armour Set Preview", view.getTitle());
        assertEquals("Phantom Helmet", name(view, 10));
        assertEquals("phantom", SetsAPI.getSet(view.getItem(13)));
        assertEquals("Reaper", name(view, 15)); // the weapon that needs the set
        assertEquals("Go back", name(view, 22));

        TestServer.get().click(player, 22, ClickType.LEFT);
        assertEquals("Armour Sets", player.getOpenInventory().getTitle());
        assertTrue(player.getItemOnCursor().getType().isAir());
    }
}
