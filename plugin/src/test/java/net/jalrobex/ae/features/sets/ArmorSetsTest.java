package net.jalrobex.ae.features.sets;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;

import net.jalrobex.ae.Core;
import net.jalrobex.ae.TestServer;
import net.jalrobex.ae.features.sets.enums.SetPiece;
import net.jalrobex.ae.globallisteners.listeners.WorldFilter;
import net.jalrobex.ae.utils.nbt.NBTapi;

import org.bukkit.ChatColor;
import org.bukkit.Material;
import org.bukkit.block.Block;
import org.bukkit.entity.EntityType;
import org.bukkit.entity.LivingEntity;
import org.bukkit.entity.Player;
import org.bukkit.event.inventory.ClickType;
import org.bukkit.event.inventory.InventoryType;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.ItemStack;
import org.bukkit.potion.PotionEffectType;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

class ArmorSetsTest {

    @BeforeAll
    static void alwaysRun() {
        TestServer.get();
        Core.getSetsManager().getSet("phantom").getSetEvent("DEFENSE").setChance(100);
        Core.getWeaponHandler().getSet("reaper").getWeaponEvent("ATTACK_MOB").setChance(100);
    }

    /** A player (an operator) given the phantom set: it lies in hotbar slots 0-3, raw slots 36-39 of their own view. */
    private static Player withSet() {
        Player player = TestServer.join();
        player.setOp(true);
        TestServer.run(player, "aesets give " + player.getName() + " phantom");
        return player;
    }

    /** Shift-clicks the pieces in hotbar slots 0-3 onto the armour slots; returns the chat lines sent meanwhile. */
    private static List<String> wear(Player player) {
        player.getReceivedMessages().clear();
        for (int raw = 36; raw < 40; raw++) TestServer.get().click(player, raw, ClickType.SHIFT_LEFT);
        return chat(player);
    }

    private static List<String> chat(Player player) {
        return player.getReceivedMessages().stream().map(ChatColor::stripColor).toList();
    }

    @Test
    void wearingTheWholeSetRunsItsAbilityUntilAPieceComesOff() {
        Player player = withSet();
        Player attacker = TestServer.join();

        assertEquals(List.of("You feel light as a phantom."), wear(player));
        assertTrue(player.hasPotionEffect(PotionEffectType.NIGHT_VISION));
        TestServer.get().attack(attacker, player, 1);
        assertTrue(player.hasPotionEffect(PotionEffectType.SPEED));

        player.removePotionEffect(PotionEffectType.SPEED);
        player.getReceivedMessages().clear();
        TestServer.get().click(player, 5, ClickType.SHIFT_LEFT); // the helmet comes off
        assertEquals(List.of("The phantom leaves you."), chat(player));
        assertFalse(player.hasPotionEffect(PotionEffectType.NIGHT_VISION));
        TestServer.get().attack(attacker, player, 1);
        assertFalse(player.hasPotionEffect(PotionEffectType.SPEED));
    }

    @Test
    void aSetDisabledInTheWorldIsNotPutOn() {
        Player player = withSet();
        Core.getInstance().getConfig().set("disable-sets.phantom", List.of(player.getWorld().getName()));
        try {
            new WorldFilter(Core.getInstance());
            assertEquals(List.of(), wear(player));
        } finally {
            Core.getInstance().getConfig().set("disable-sets.phantom", List.of());
            new WorldFilter(Core.getInstance());
        }
        assertFalse(player.hasMetadata("armorSet"));
    }

    @Test
    void theWeaponRunsItsAbilityOnlyWithTheSetItNeeds() {
        Player player = withSet();
        TestServer.run(player, "aesets weapon " + player.getName() + " reaper");
        TestServer.get().selectSlot(player, 4);
        LivingEntity zombie = (LivingEntity) player.getWorld().spawnEntity(player.getLocation(), EntityType.ZOMBIE);

        TestServer.get().attack(player, zombie, 1);
        assertFalse(zombie.hasPotionEffect(PotionEffectType.WITHER));
        wear(player);
        TestServer.get().attack(player, zombie, 1);
        assertTrue(zombie.hasPotionEffect(PotionEffectType.WITHER));
    }

    @Test
    void aSetPieceHeadCannotBePlaced() {
        Player player = TestServer.join();
        Block block = player.getWorld().getBlockAt(0, 80, 0);
        player.getInventory().setItemInMainHand(NBTapi.addNBTTag("armorSet", "phantom", new ItemStack(Material.PLAYER_HEAD)));
        assertFalse(TestServer.get().placeBlock(player, block));
        assertEquals(Material.AIR, block.getType());

        player.getInventory().setItemInMainHand(new ItemStack(Material.PLAYER_HEAD));
        assertTrue(TestServer.get().placeBlock(player, block));
    }

    @Test
    void aGrindstoneTakesThePieceOutOfItsSet() {
        Player player = TestServer.join();
        Inventory grindstone = new Inventory(null, InventoryType.GRINDSTONE);
        grindstone.setItem(2, Core.getSetsManager().getSet("phantom").getItem(SetPiece.HELMET));
        player.openInventory(grindstone);
        TestServer.get().click(player, 2, ClickType.LEFT);
        assertEquals(Material.DIAMOND_HELMET, player.getItemOnCursor().getType());
        assertFalse(NBTapi.contains("armorSet", player.getItemOnCursor()));
    }
}
