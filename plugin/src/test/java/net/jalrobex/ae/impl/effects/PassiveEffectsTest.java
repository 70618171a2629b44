package net.jalrobex.ae.impl.effects;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;

import net.jalrobex.ae.TestServer;
import net.jalrobex.ae.Values;
import net.jalrobex.ae.api.AEAPI;
import net.jalrobex.ae.enchanthandler.hooks.CheckEnabled;

import org.bukkit.Material;
import org.bukkit.Server;
import org.bukkit.entity.Player;
import org.bukkit.event.inventory.ClickType;
import org.bukkit.inventory.ItemStack;
import org.bukkit.potion.PotionEffect;
import org.bukkit.potion.PotionEffectType;
import org.junit.jupiter.api.Test;

/** Worn (EFFECT_STATIC) and held (HELD) effects, and what keeps them right: /apply, /clear, a totem and leaving. */
class PassiveEffectsTest {
    private final Server server = TestServer.get();

    private Player wearingNightVision() {
        Player player = TestServer.join();
        server.equip(player, AEAPI.applyEnchant("nightvision", 1, new ItemStack(Material.IRON_HELMET)));
        return player;
    }

    @Test
    void wornAndHeldEffectsLastWhileTheItemIsOn() {
        Player player = wearingNightVision();
        assertTrue(player.hasPotionEffect(PotionEffectType.NIGHT_VISION));
        server.click(player, 5, ClickType.SHIFT_LEFT); // takes the helmet off
        assertFalse(player.hasPotionEffect(PotionEffectType.NIGHT_VISION));

        player.getInventory().setItem(1, AEAPI.applyEnchant("haste", 1, new ItemStack(Material.IRON_PICKAXE)));
        server.selectSlot(player, 1);
        server.tick(1);
        assertTrue(player.hasPotionEffect(PotionEffectType.FAST_DIGGING));
        server.swapHands(player); // into the off hand: still held
        server.tick(1);
        assertTrue(player.hasPotionEffect(PotionEffectType.FAST_DIGGING));
        server.swapHands(player);
        server.selectSlot(player, 2);
        server.tick(1);
        assertFalse(player.hasPotionEffect(PotionEffectType.FAST_DIGGING));
    }

    @Test
    void aTotemResurrectionPutsTheWornEffectsBack() {
        Player player = wearingNightVision();
        player.getInventory().setItemInOffHand(new ItemStack(Material.TOTEM_OF_UNDYING));
        server.attack(TestServer.join(), player, 50);
        assertFalse(player.isDead());
        assertFalse(player.hasPotionEffect(PotionEffectType.NIGHT_VISION));
        server.tick(3);
        assertTrue(player.hasPotionEffect(PotionEffectType.NIGHT_VISION));
    }

    @Test
    void applyReappliesWornEffectsWithACooldown() {
        Player player = wearingNightVision();
        player.removePotionEffect(PotionEffectType.NIGHT_VISION);
        assertEquals(List.of("[AE] Your worn and held effects were applied again."), TestServer.run(player, "apply"));
        assertTrue(player.hasPotionEffect(PotionEffectType.NIGHT_VISION));
        player.removePotionEffect(PotionEffectType.NIGHT_VISION);
        assertEquals(List.of("[AE] Wait 19 seconds before using this again."), TestServer.run(player, "reapply"));
        assertFalse(player.hasPotionEffect(PotionEffectType.NIGHT_VISION));

        server.dispatchCommand(server.getConsoleSender(), "apply " + player.getName());
        assertTrue(player.hasPotionEffect(PotionEffectType.NIGHT_VISION));
        Player other = wearingNightVision();
        other.removePotionEffect(PotionEffectType.NIGHT_VISION);
        server.dispatchCommand(server.getConsoleSender(), "apply *");
        assertTrue(other.hasPotionEffect(PotionEffectType.NIGHT_VISION));
    }

    @Test
    void clearAndHealWithEssentialsKeepTheEffectsRight() {
        CheckEnabled.isEssentials = true;
        try {
            Player denied = wearingNightVision();
            server.command(denied, "/clear");
            assertTrue(denied.hasPotionEffect(PotionEffectType.NIGHT_VISION));

            Player player = wearingNightVision();
            player.addPermission("essentials.clearinventory");
            server.command(player, "/clear");
            player.getInventory().clear(); // what Essentials' /clear does
            server.tick(20);
            assertFalse(player.hasPotionEffect(PotionEffectType.NIGHT_VISION));

            Player healed = wearingNightVision();
            healed.addPermission("essentials.heal");
            server.command(healed, "/heal");
            healed.removePotionEffect(PotionEffectType.NIGHT_VISION); // what Essentials' /heal does
            server.tick(1);
            assertTrue(healed.hasPotionEffect(PotionEffectType.NIGHT_VISION));
        } finally {
            CheckEnabled.isEssentials = false;
        }
    }

    @Test
    void leavingClearsLastingPotionsWhenTheSettingSaysSo() {
        Player player = TestServer.join();
        player.addPotionEffect(new PotionEffect(PotionEffectType.SPEED, 100000, 0));
        player.addPotionEffect(new PotionEffect(PotionEffectType.JUMP, 100, 0));
        server.removePlayer(player);
        assertFalse(player.hasPotionEffect(PotionEffectType.SPEED));
        assertTrue(player.hasPotionEffect(PotionEffectType.JUMP));

        Values.m_clearPotionEffects = false;
        try {
            Player kept = TestServer.join();
            kept.addPotionEffect(new PotionEffect(PotionEffectType.SPEED, 100000, 0));
            server.removePlayer(kept);
            assertTrue(kept.hasPotionEffect(PotionEffectType.SPEED));
        } finally {
            Values.m_clearPotionEffects = true;
        }
    }
}
