package net.jalrobex.ae.globallisteners.listeners;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;
import java.util.Map;

import net.jalrobex.ae.TestServer;
import net.jalrobex.ae.api.AEAPI;

import org.bukkit.ChatColor;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.entity.ExperienceOrb;
import org.bukkit.entity.Player;
import org.bukkit.event.inventory.ClickType;
import org.bukkit.inventory.InventoryView;
import org.bukkit.inventory.ItemStack;
import org.junit.jupiter.api.Test;

class GrindstoneTest {

    @Test
    void theGrindstoneStripsCustomEnchantmentsAndGivesExperience() {
        Player player = TestServer.join();
        Location at = new Location(player.getWorld(), 500, 64, 500);
        player.teleport(at);
        ItemStack sword = AEAPI.applyEnchant("lifesteal", 2, new ItemStack(Material.DIAMOND_SWORD));

        InventoryView view = TestServer.get().useGrindstone(player, sword, null);
        ItemStack result = view.getItem(2);
        assertEquals(Material.DIAMOND_SWORD, result.getType());
        assertEquals(Map.of(), AEAPI.getEnchantmentsOnItem(result));
        assertTrue(!result.getItemMeta().hasLore() || result.getItemMeta().getLore().stream()
                .map(ChatColor::stripColor).noneMatch(l -> l.contains("Lifesteal")));

        TestServer.get().click(player, 2, ClickType.LEFT);
        TestServer.get().tick(1);
        List<Integer> orbs = player.getWorld().getNearbyEntities(at, 1, 1, 1).stream()
                .filter(e -> e instanceof ExperienceOrb).map(e -> ((ExperienceOrb) e).getExperience()).toList();
        assertEquals(1, orbs.size());
        assertTrue(orbs.get(0) >= 11 && orbs.get(0) <= 21, orbs::toString);
        assertEquals(Map.of(), AEAPI.getEnchantmentsOnItem(player.getItemOnCursor()));
    }
}
