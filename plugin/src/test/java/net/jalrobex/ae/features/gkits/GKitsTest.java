package net.jalrobex.ae.features.gkits;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.Arrays;
import java.util.List;
import java.util.Objects;

import net.jalrobex.ae.TestServer;
import net.jalrobex.ae.impl.utils.configs.YamlFile;
import net.jalrobex.ae.utils.nbt.NBTapi;

import org.bukkit.ChatColor;
import org.bukkit.Material;
import org.bukkit.Sound;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.enchantments.Enchantment;
import org.bukkit.entity.Player;
import org.bukkit.event.inventory.ClickType;
import org.bukkit.inventory.ItemStack;
import org.junit.jupiter.api.Test;

class GKitsTest {

    private static String title(Player player) {
        return player.getOpenView() == null ? null : ChatColor.stripColor(player.getOpenInventory().getTitle());
    }

    private static List<Material> items(Player player) {
        return Arrays.stream(player.getInventory().getContents()).filter(Objects::nonNull).map(ItemStack::getType).toList();
    }

    private static List<String> messages(Player player) {
        return player.getReceivedMessages().stream().map(ChatColor::stripColor).toList();
    }

    @Test
    void leftClickingAKitInTheMenuGivesItsItems() {
        Player player = TestServer.join();
        player.addPermission("ae.gkits.warrior");

        TestServer.run(player, "/gkit");
        assertEquals("God Kits", title(player));
        TestServer.get().click(player, 11, ClickType.LEFT);

        assertNull(player.getOpenView());
        assertEquals(List.of("[AE] You claimed the warrior kit."), messages(player));
        assertEquals(List.of(Material.DIAMOND_SWORD, Material.DIAMOND_HELMET), items(player));
        ItemStack sword = player.getInventory().getItem(0);
        assertEquals(3, sword.getEnchantmentLevel(Enchantment.DAMAGE_ALL));
        assertEquals(2, NBTapi.getLevel("lifesteal", sword));
    }

    @Test
    void aClaimIsRefusedDuringTheCooldownWithoutThePermissionAndForAnUnknownKit() {
        Player player = TestServer.join();
        player.addPermission("ae.gkits.archer");

        assertEquals(List.of("[AE] You claimed the archer kit."), TestServer.run(player, "/gkits archer"));
        assertEquals(List.of(Material.BOW, Material.ARROW), items(player));
        assertTrue(TestServer.run(player, "/gkits archer").get(0).matches("\\[AE] You can claim archer again in 59m \\d+s\\."));
        long until = YamlConfiguration.loadConfiguration(YamlFile.PDATA.getFile()).getLong(player.getUniqueId() + ".archer");
        assertTrue(until > System.currentTimeMillis() + 3_500_000L);

        assertEquals(List.of("[AE] You may not claim warrior."), TestServer.run(player, "/gkits warrior"));
        assertEquals(List.of("[AE] There is no god kit named nope."), TestServer.run(player, "/gkits nope"));
        assertEquals(2, items(player).size());
        YamlFile.CONFIG.set("permissions.gkits.enabled", true);
        try {
            assertEquals(List.of("[AE] You are not allowed to do that."), TestServer.run(player, "/gkits"));
        } finally {
            YamlFile.CONFIG.set("permissions.gkits.enabled", false);
        }

        Player bypassing = TestServer.join();
        bypassing.addPermission("ae.gkits.archer");
        bypassing.addPermission("ae.gkits.bypass");
        TestServer.run(bypassing, "/gkits archer");
        assertEquals(List.of("[AE] You claimed the archer kit."), TestServer.run(bypassing, "/gkits archer"));

        bypassing.setOp(true);
        TestServer.run(bypassing, "/ae resetgkit " + player.getName());
        assertFalse(YamlConfiguration.loadConfiguration(YamlFile.PDATA.getFile()).contains(player.getUniqueId().toString()));
        assertEquals(List.of("[AE] You claimed the archer kit."), TestServer.run(player, "/gkits archer"));
    }

    @Test
    void rightClickingAKitPreviewsItAndAClickThereGoesBack() {
        Player player = TestServer.join();
        TestServer.run(player, "/gkits");

        TestServer.get().click(player, 15, ClickType.RIGHT);
        assertEquals("Preview: archer", title(player));
        assertEquals(Material.BOW, player.getOpenInventory().getTopInventory().getItem(0).getType());
        assertEquals("Go back", ChatColor.stripColor(player.getOpenInventory().getTopInventory().getItem(8)
                .getItemMeta().getDisplayName()));

        TestServer.get().click(player, 8, ClickType.LEFT);
        assertEquals("God Kits", title(player));
        assertTrue(items(player).isEmpty());
        assertTrue(player.getItemOnCursor().getType().isAir());
    }

    @Test
    void theEditorShowsAKitsContentAndRemovesAnItem() {
        YamlFile.GKITS.set("kits.edited.permission", "ae.gkits.edited");
        YamlFile.GKITS.set("kits.edited.items.first.type", "STONE");
        YamlFile.GKITS.set("kits.edited.items.second.type", "DIRT");
        Player player = TestServer.join();

        assertTrue(TestServer.get().command(player, "/gedit edited"));
        assertEquals("GEdit: edited", title(player));
        TestServer.get().click(player, 13, ClickType.LEFT);
        assertEquals("GContent: edited", title(player));
        assertEquals(Material.DIRT, player.getOpenInventory().getTopInventory().getItem(1).getType());

        TestServer.get().click(player, 1, ClickType.LEFT);
        assertEquals("Remove from edited", title(player));
        TestServer.get().click(player, 0, ClickType.LEFT);

        assertEquals("GContent: edited", title(player));
        assertNull(player.getOpenInventory().getTopInventory().getItem(1));
        assertEquals(List.of(Material.STONE), Arrays.stream(GKitBuilder.build("edited", null)).map(ItemStack::getType).toList());
        assertFalse(YamlConfiguration.loadConfiguration(YamlFile.GKITS.getFile()).contains("kits.edited.items.second"));

        TestServer.get().command(player, "/gedit nope");
        assertEquals(List.of("[AE] There is no god kit named nope."), messages(player));
    }

    @Test
    void theEditorDeletesAKitOnItsConfirmation() {
        Player player = TestServer.join();
        YamlFile.GKITS.set("kits.doomed.permission", "ae.gkits.doomed");
        YamlFile.GKITS.set("kits.doomed.items.first.type", "STONE");

        TestServer.get().command(player, "/gedit doomed");
        TestServer.get().click(player, 15, ClickType.LEFT);
        assertEquals(Material.LIME_STAINED_GLASS_PANE, player.getOpenInventory().getTopInventory().getItem(15).getType());
        TestServer.get().click(player, 15, ClickType.LEFT);

        assertNull(player.getOpenView());
        assertFalse(YamlConfiguration.loadConfiguration(YamlFile.GKITS.getFile()).contains("kits.doomed"));
        assertEquals(List.of("[AE] There is no god kit named doomed."), TestServer.run(player, "/gkits doomed"));
    }

    @Test
    void puttingOnAKitPiecePlaysTheKitSound() {
        Player player = TestServer.join();
        player.getInventory().setItem(0, GKitBuilder.build("warrior", player)[1]);
        player.getInventory().setItem(1, new ItemStack(Material.DIAMOND_HELMET));

        TestServer.get().click(player, 36, ClickType.SHIFT_LEFT);
        assertEquals(List.of(Sound.ITEM_ARMOR_EQUIP_DIAMOND), player.getHeardSounds());

        player.getInventory().setHelmet(null);
        player.getHeardSounds().clear();
        TestServer.get().click(player, 37, ClickType.SHIFT_LEFT);
        assertEquals(Material.DIAMOND_HELMET, player.getInventory().getHelmet().getType());
        assertTrue(player.getHeardSounds().isEmpty());
    }
}
