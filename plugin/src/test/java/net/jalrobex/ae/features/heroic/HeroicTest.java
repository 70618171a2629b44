package net.jalrobex.ae.features.heroic;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.Arrays;
import java.util.List;
import java.util.Objects;

import net.jalrobex.ae.Core;
import net.jalrobex.ae.TestServer;
import net.jalrobex.ae.features.sets.SetsAPI;
import net.jalrobex.ae.features.sets.enums.SetPiece;
import net.jalrobex.ae.utils.nbt.NBTapi;

import org.bukkit.ChatColor;
import org.bukkit.Material;
import org.bukkit.entity.Player;
import org.bukkit.event.inventory.ClickType;
import org.bukkit.inventory.ItemStack;
import org.junit.jupiter.api.Test;

class HeroicTest {

    /** The player drops the item on the cursor onto the item in hotbar slot 0; returns that slot's item after. */
    private static ItemStack dropOnto(Player player, ItemStack cursor, ItemStack item) {
        player.getInventory().setItem(0, item);
        player.setItemOnCursor(cursor);
        player.getReceivedMessages().clear();
        TestServer.get().click(player, 36, ClickType.LEFT);
        return player.getInventory().getItem(0);
    }

    private static List<String> lore(ItemStack item) {
        return item.getItemMeta().getLore().stream().map(ChatColor::stripColor).toList();
    }

    @Test
    void aHeroicUpgradeMakesAPieceOfItsSetHeroic() {
        Player player = TestServer.join();
        player.setOp(true);
        assertEquals(List.of("[AE] There is no such armour set."), TestServer.run(player, "ae give " + player.getName() + " heroicupgrade 1 nope"));
        TestServer.run(player, "ae give " + player.getName() + " heroicupgrade 1 phantom");
        ItemStack upgrade = player.getInventory().getItem(0);
        assertEquals("Heroic Upgrade (Phantom Set)", ChatColor.stripColor(upgrade.getItemMeta().getDisplayName()));
        ItemStack piece = Core.getSetsManager().getSet("phantom").getItem(SetPiece.HELMET);

        ItemStack heroic = dropOnto(player, upgrade, piece);
        assertEquals(Material.LEATHER_HELMET, heroic.getType());
        assertTrue(heroic.getItemMeta().isUnbreakable());
        assertEquals(List.of("Part of the Phantom set.", "HEROIC", "Armour: 4", "Durability: 400"), lore(heroic));
        assertTrue(player.getItemOnCursor().getType().isAir());
    }

    @Test
    void upgradesFollowTheirChanceAndTheirSet() {
        Player player = TestServer.join();
        ItemStack piece = Core.getSetsManager().getSet("phantom").getItem(SetPiece.HELMET);
        assertEquals(piece, dropOnto(player, Core.getHeroicHandler().getUpgradeItem("phantom", 0), piece));
        assertEquals("[AE] The upgrade failed and was used up.", ChatColor.stripColor(player.getReceivedMessages().get(0)));
        assertTrue(player.getItemOnCursor().getType().isAir());

        ItemStack plain = new ItemStack(Material.DIAMOND_HELMET);
        assertEquals(plain, dropOnto(player, Core.getHeroicHandler().getUpgradeItem("phantom", 100), plain));
        assertEquals("[AE] That cannot be applied to this item.", ChatColor.stripColor(player.getReceivedMessages().get(0)));
    }

    @Test
    void aFailedUpgradeUsesUpOneOfAStack() {
        Player player = TestServer.join();
        ItemStack upgrades = Core.getHeroicHandler().getUpgradeItem("phantom", 0);
        upgrades.setAmount(3);
        dropOnto(player, upgrades, Core.getSetsManager().getSet("phantom").getItem(SetPiece.HELMET));
        assertEquals(2, Arrays.stream(player.getInventory().getContents()).filter(Objects::nonNull)
                .filter(item -> NBTapi.contains("heroicUpgrade", item)).mapToInt(ItemStack::getAmount).sum());
    }

    @Test
    void aSetCrystalMakesPlainArmourASetPiece() {
        Player player = TestServer.join();
        player.setOp(true);
        TestServer.run(player, "ae give " + player.getName() + " armorcrystal 1 phantom");
        ItemStack piece = dropOnto(player, player.getInventory().getItem(0), new ItemStack(Material.IRON_BOOTS));
        assertEquals("phantom", SetsAPI.getSet(piece));
        assertEquals("Phantom Boots", ChatColor.stripColor(piece.getItemMeta().getDisplayName()));
        assertEquals(List.of("Part of the Phantom set."), lore(piece));
    }

    @Test
    void aHeroicPieceWearsItsHeroicDurabilityWhenItsWearerIsHurt() {
        Player player = TestServer.join();
        ItemStack piece = Core.getSetsManager().getSet("phantom").getItem(SetPiece.HELMET);
        player.getEquipment().setHelmet(dropOnto(player, Core.getHeroicHandler().getUpgradeItem("phantom", 100), piece));

        TestServer.get().attack(TestServer.join(), player, 15);
        ItemStack worn = player.getEquipment().getHelmet();
        assertEquals(2, NBTapi.getInt("heroicDurability", worn));
        assertEquals("Durability: 398", lore(worn).get(3));
        assertFalse(worn.getType().isAir());
    }
}
