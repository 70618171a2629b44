package net.jalrobex.ae.api;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import net.jalrobex.ae.Core;
import net.jalrobex.ae.TestServer;
import net.jalrobex.ae.enchanthandler.enchantments.AdvancedGroup;
import net.jalrobex.ae.features.enchanter.RightClickBook;
import net.jalrobex.ae.features.groups.GroupsFile;
import net.jalrobex.ae.features.souls.SoulsAPI;
import net.jalrobex.ae.globallisteners.listeners.ClickListenerTest;
import net.jalrobex.ae.items.item.SlotIncreaser;
import net.jalrobex.ae.utils.ColorUtils;
import net.jalrobex.ae.utils.nbt.NBTapi;

import org.bukkit.Material;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.HandlerList;
import org.bukkit.event.Listener;
import org.bukkit.inventory.ItemStack;
import org.bukkit.potion.PotionEffectType;
import org.junit.jupiter.api.Test;

class AEAPITest {

    @Test
    void membersAnswerOnItemsMadeWithThem() {
        TestServer.get();
        ItemStack book = AEAPI.createEnchantmentBook("lifesteal", 2, 80, 10, null);
        assertEquals("lifesteal", AEAPI.getBookEnchantment(book));
        assertEquals(2, AEAPI.getBookEnchantmentLevel(book));
        assertEquals(80, AEAPI.getSuccessOnBook(book));
        assertEquals("LEGENDARY", AEAPI.getEnchantGroupFromBook(book));

        ItemStack sword = AEAPI.applyEnchant("executioner", 1, AEAPI.applyEnchant("lifesteal", 2, new ItemStack(Material.DIAMOND_SWORD)));
        assertEquals(2, AEAPI.getEnchantLevel("lifesteal", sword));
        assertEquals(Map.of("lifesteal", 2, "executioner", 1), AEAPI.getEnchantmentsOnItem(sword));
        assertEquals(0, AEAPI.getEnchantLevel("trencher", sword));
        assertTrue(AEAPI.getAllEnchantments().containsAll(List.of("lifesteal", "executioner", "trencher")));
        assertTrue(AEAPI.getEnchantmentsByGroup("ELITE").contains("executioner"));
        assertFalse(AEAPI.getEnchantmentsByGroup("ELITE").contains("lifesteal"));
        assertEquals("ELITE", AEAPI.getGroup("executioner"));
        assertNotNull(AEAPI.getEnchantmentInstance("lifesteal"));
        assertEquals(2, AEAPI.getHighestEnchantmentLevel("lifesteal"));
        assertEquals("POTION:WEAKNESS:2:100 @Victim", AEAPI.getEffects("lifesteal", 2).get(0));
        assertTrue(AEAPI.getMaterialsForEnchantment("lifesteal").contains("DIAMOND_SWORD"));
        assertTrue(AEAPI.isApplicable(Material.DIAMOND_SWORD, "lifesteal"));
        assertFalse(AEAPI.isApplicable(Material.DIAMOND_PICKAXE, "lifesteal"));
        assertTrue(AEAPI.compareRarity("lifesteal", "executioner") > 0);
        List<String> lore = sword.getItemMeta().getLore();
        assertTrue(AEAPI.isEnchantLine(lore.get(0)));
        assertFalse(AEAPI.isEnchantLine("Sharp"));

        assertFalse(AEAPI.hasWhitescroll(sword));
        assertTrue(AEAPI.hasWhitescroll(AEAPI.applyWhitescroll(sword)));
        assertFalse(AEAPI.hasWhitescroll(AEAPI.removeWhitescroll(sword)));
        assertEquals(lore, sword.getItemMeta().getLore());

        ItemStack transmogged = AEAPI.applyTransmogScroll(sword);
        assertTrue(ColorUtils.stripColor(ColorUtils.format(transmogged.getItemMeta().getDisplayName())).endsWith("[2]"));

        assertEquals(12, AEAPI.getTotalSlots(AEAPI.applyOrb(sword.clone(), 12)));

        ItemStack gem = AEAPI.getSoulGem(7);
        assertTrue(AEAPI.isASoulGem(gem));
        assertEquals(7, AEAPI.getSoulsOnGem(gem));
        assertFalse(AEAPI.isASoulGem(sword));

        assertTrue(RightClickBook.isRightClickBook(AEAPI.getRightClickBook("ELITE")));
        GroupsFile.getInstance().set("groups.EMPTY.group-name", "Empty"); // a group without enchantments yet
        AdvancedGroup.loadGroups();
        assertNull(AEAPI.getRightClickBook("EMPTY"));
        GroupsFile.getInstance().set("groups.EMPTY", null);
        AdvancedGroup.loadGroups();

        ItemStack holy = NBTapi.addNBTTag("holywhitescrolled", "true", new ItemStack(Material.IRON_AXE));
        assertFalse(NBTapi.contains("holywhitescrolled", AEAPI.removeHolyWhiteScroll(holy)));
    }

    /** Listeners of the plug-in's events, each cancelling or changing what it describes. */
    public static class Listening implements Listener {
        String cancelEnchant;
        String cancelEffectArg;
        List<String> seen = new ArrayList<>();

        @EventHandler
        public void onEnchant(EnchantActivateEvent event) {
            seen.add(event.getEnchantment() + " " + event.getLevel());
            event.setCancelled(event.getEnchantment().equals(cancelEnchant));
        }

        @EventHandler
        public void onEffect(EffectActivationEvent event) {
            seen.add(event.getEnchantName() + ":" + String.join(":", event.getArgs()));
            event.setCancelled(event.getArgs().length > 0 && event.getArgs()[0].equals(cancelEffectArg));
        }

        @EventHandler
        public void onSlots(SlotIncreaseEvent event) {
            seen.add("slots " + event.getNewSlots());
            event.setCancelled(true);
        }

        @EventHandler
        public void onGem(SoulGemGiveEvent event) {
            event.setItem(new ItemStack(Material.DIAMOND));
        }
    }

    @Test
    void eventsAreFiredWhereTheirActionRuns() {
        Listening listening = new Listening();
        TestServer.get().getPluginManager().registerEvents(listening, Core.getInstance());
        try {
            Player attacker = TestServer.join();
            attacker.getInventory().setItemInMainHand(AEAPI.applyEnchant("lifesteal", 1, new ItemStack(Material.DIAMOND_SWORD)));
            Player victim = TestServer.join();

            listening.cancelEffectArg = "WEAKNESS";
            TestServer.get().attack(attacker, victim, 1);
            assertTrue(listening.seen.containsAll(List.of("lifesteal 1", "lifesteal:WEAKNESS:1:100", "lifesteal:2")), listening.seen.toString());
            assertFalse(victim.hasPotionEffect(PotionEffectType.WEAKNESS));

            listening.cancelEnchant = "lifesteal";
            listening.seen.clear();
            TestServer.get().attack(attacker, victim, 1);
            assertEquals(List.of("lifesteal 1"), listening.seen);

            listening.cancelEnchant = null;
            AEAPI.skipEnchantActivation(attacker.getUniqueId(), "ATTACK");
            listening.seen.clear();
            TestServer.get().attack(attacker, victim, 1);
            assertTrue(listening.seen.isEmpty());
            TestServer.get().attack(attacker, victim, 1);
            assertFalse(listening.seen.isEmpty());

            // a slot increaser whose event is cancelled leaves the item as it was
            ItemStack axe = AEAPI.applyEnchant("executioner", 1, new ItemStack(Material.DIAMOND_AXE));
            listening.seen.clear();
            ClickListenerTest.drop(attacker, Core.getItemLoader().getItem(SlotIncreaser.class)
                    .buildFor(AdvancedGroup.matchGroup("SIMPLE")), axe);
            assertEquals(List.of("slots " + (AEAPI.getTotalSlots(axe) + 1)), listening.seen);
            assertEquals(AEAPI.getTotalSlots(axe), AEAPI.getTotalSlots(attacker.getInventory().getItem(9)));

            // the soul gem withdrawn is the one the listener gives
            attacker.getInventory().setItemInMainHand(SoulsAPI.addSouls(SoulsAPI.enableSouls(new ItemStack(Material.IRON_SWORD)), 5));
            TestServer.run(attacker, "/withdrawsouls 2");
            assertEquals(Material.DIAMOND, attacker.getInventory().getItem(1).getType());
        } finally {
            HandlerList.unregisterAll(listening);
        }
    }
}
