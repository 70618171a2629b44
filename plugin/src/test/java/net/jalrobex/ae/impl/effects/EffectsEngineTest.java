package net.jalrobex.ae.impl.effects;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.Arrays;
import java.util.List;

import net.jalrobex.ae.Core;
import net.jalrobex.ae.TestServer;
import net.jalrobex.ae.api.AEAPI;
import net.jalrobex.ae.enchanthandler.enchantments.AEnchantmentSorting;
import net.jalrobex.ae.enchanthandler.enchantments.AEnchants;
import net.jalrobex.ae.impl.effects.effects.EffectsHandler;
import net.jalrobex.ae.impl.effects.effects.abilities.AdvancedAbility;
import net.jalrobex.ae.impl.utils.configs.YamlFile;

import org.bukkit.ChatColor;
import org.bukkit.Material;
import org.bukkit.block.Block;
import org.bukkit.entity.EntityType;
import org.bukkit.entity.LivingEntity;
import org.bukkit.entity.Player;
import org.bukkit.event.entity.EntityDamageEvent;
import org.bukkit.event.player.PlayerMoveEvent;
import org.bukkit.inventory.ItemStack;
import org.bukkit.potion.PotionEffectType;
import org.junit.jupiter.api.Test;

class EffectsEngineTest {

    private static Player holding(String enchantment, int level) {
        Player player = TestServer.join();
        player.getInventory().setItemInMainHand(AEAPI.applyEnchant(enchantment, level, new ItemStack(Material.DIAMOND_SWORD)));
        return player;
    }

    private static List<String> chat(Player player) {
        return player.getReceivedMessages().stream().map(ChatColor::stripColor).toList();
    }

    /** A new player holding the item with an enchantment of the test's own, of the trigger, with the one effect line. */
    private static Player holdingOwn(String name, String trigger, Material material, String effect) {
        TestServer.get();
        YamlFile.ENCHANTMENTS.set(name + ".display", name);
        YamlFile.ENCHANTMENTS.set(name + ".description", "x");
        YamlFile.ENCHANTMENTS.set(name + ".type", trigger);
        YamlFile.ENCHANTMENTS.set(name + ".group", "SIMPLE");
        YamlFile.ENCHANTMENTS.set(name + ".applies", List.of("ALL_SWORD", "ALL_PICKAXE"));
        YamlFile.ENCHANTMENTS.set(name + ".levels.1.effects", List.of(effect));
        AEnchantmentSorting.start();
        Player player = TestServer.join();
        player.getInventory().setItemInMainHand(AEAPI.applyEnchant(name, 1, new ItemStack(material)));
        return player;
    }

    @Test
    void startRegistersEffectsTriggersAndEnchantments() {
        TestServer.get();
        assertNotNull(EffectsHandler.getEffectStorage().getEffect("POTION"));
        assertNotNull(EffectsHandler.getEffectStorage().getEffect("MESSAGE"));
        assertTrue(EffectsHandler.getEffectStorage().getEffects().size() > 100);
        assertTrue(EffectsHandler.getTriggerHandler().isValid("ATTACK"));
        assertTrue(EffectsHandler.getTriggerHandler().isValid("EFFECT_STATIC"));
        assertEquals(List.of("ATTACK"), AEnchants.matchEnchant("lifesteal").getTypes());
        assertEquals(2, AEnchants.matchEnchant("lifesteal").getLevels());
    }

    @Test
    void malformedEntriesAreReportedAndTheRestStillLoads() {
        TestServer.get();
        YamlFile.ENCHANTMENTS.set("badtrigger.display", "Bad");
        YamlFile.ENCHANTMENTS.set("badtrigger.description", "x");
        YamlFile.ENCHANTMENTS.set("badtrigger.group", "SIMPLE");
        YamlFile.ENCHANTMENTS.set("badtrigger.type", "NO_SUCH_TRIGGER");
        YamlFile.ENCHANTMENTS.set("badgroup.display", "Bad");
        YamlFile.ENCHANTMENTS.set("badgroup.description", "x");
        YamlFile.ENCHANTMENTS.set("badgroup.group", "NO_SUCH_GROUP");
        YamlFile.ENCHANTMENTS.set("badgroup.type", "ATTACK");
        List<String> logged;
        try {
            logged = TestServer.logged(Core.getInstance().getLogger(), AEnchantmentSorting::start);
        } finally {
            YamlFile.ENCHANTMENTS.set("badtrigger", null);
            YamlFile.ENCHANTMENTS.set("badgroup", null);
        }
        assertTrue(logged.stream().anyMatch(m -> m.contains("\"badtrigger\"") && m.contains("NO_SUCH_TRIGGER")), logged::toString);
        assertTrue(logged.stream().anyMatch(m -> m.contains("\"badgroup\"") && m.contains("NO_SUCH_GROUP")), logged::toString);
        assertNull(AEnchants.matchEnchant("badtrigger"));
        assertNull(AEnchants.matchEnchant("badgroup"));
        assertNotNull(AEnchants.matchEnchant("lifesteal"));
        assertNotNull(AEnchants.matchEnchant("executioner"));
    }

    @Test
    void attackRunsTheEnchantmentsEffects() {
        Player attacker = holding("lifesteal", 1);
        Player victim = TestServer.join();
        attacker.getReceivedMessages().clear();

        TestServer.get().attack(attacker, victim, 1);

        assertTrue(victim.hasPotionEffect(PotionEffectType.WEAKNESS));
        assertEquals(1, victim.getPotionEffect(PotionEffectType.WEAKNESS).getAmplifier());
        assertEquals(List.of("You drained " + victim.getName() + "!"), chat(attacker));
        assertFalse(attacker.hasPotionEffect(PotionEffectType.WEAKNESS));
    }

    @Test
    void chanceCooldownAndConditionsDecideWhetherItRuns() {
        // chance
        Player attacker = holding("lifesteal", 1);
        Player victim = TestServer.join();
        AEnchants.matchEnchant("lifesteal").getAbility(1).setChance(0);
        try {
            TestServer.get().attack(attacker, victim, 1);
        } finally {
            AEnchants.matchEnchant("lifesteal").getAbility(1).setChance(100);
        }
        assertFalse(victim.hasPotionEffect(PotionEffectType.WEAKNESS));

        // cooldown: level 2 waits 5 seconds between activations
        Player cooled = holding("lifesteal", 2);
        Player first = TestServer.join();
        Player second = TestServer.join();
        TestServer.get().attack(cooled, first, 1);
        TestServer.get().attack(cooled, second, 1);
        assertTrue(first.hasPotionEffect(PotionEffectType.WEAKNESS));
        assertFalse(second.hasPotionEffect(PotionEffectType.WEAKNESS));

        // condition: it stops while the mob has more than 10 health
        Player hunter = holding("executioner", 1);
        LivingEntity zombie = (LivingEntity) hunter.getWorld().spawnEntity(hunter.getLocation(), EntityType.ZOMBIE);
        TestServer.get().attack(hunter, zombie, 1);
        assertFalse(zombie.hasPotionEffect(PotionEffectType.SLOW));
        zombie.setHealth(5);
        hunter.getReceivedMessages().clear();
        TestServer.get().attack(hunter, zombie, 1);
        assertTrue(zombie.hasPotionEffect(PotionEffectType.SLOW));
        assertEquals(List.of("Your blade slows Zombie."), chat(hunter));
    }

    @Test
    void conditionEndingsAreReadWhole() {
        // %continue% goes on to the next condition, which stops it
        assertFalse(slowsTheZombieUnder("%victim health% > 0 : %continue%", "%victim health% > 10 : %stop%"));
        // a chance ending takes its whole amount off the chance
        assertFalse(slowsTheZombieUnder("%victim health% > 0 : %chance% - 100"));
    }

    private static boolean slowsTheZombieUnder(String... conditions) {
        Player hunter = holding("executioner", 1);
        LivingEntity zombie = (LivingEntity) hunter.getWorld().spawnEntity(hunter.getLocation(), EntityType.ZOMBIE);
        AdvancedAbility ability = AEnchants.matchEnchant("executioner").getAbility(1);
        List<String> shipped = ability.getConditions();
        ability.setConditions(List.of(conditions));
        try {
            TestServer.get().attack(hunter, zombie, 1);
        } finally {
            ability.setConditions(shipped);
        }
        return zombie.hasPotionEffect(PotionEffectType.SLOW);
    }

    @Test
    void bleedHurtsTheTargetAtEachInterval() {
        Player attacker = holdingOwn("bleeder", "ATTACK", Material.IRON_SWORD, "BLEED:2:3:10 @Victim");
        Player victim = TestServer.join();

        TestServer.get().attack(attacker, victim, 1);
        TestServer.get().tick(40);

        assertEquals(13, victim.getHealth());
    }

    @Test
    void aSecondFreezeKeepsThePlayerFrozen() {
        Player attacker = holdingOwn("frostbite", "ATTACK", Material.IRON_SWORD, "FREEZE:100 @Victim");
        Player victim = TestServer.join();
        TestServer.get().attack(attacker, victim, 1);
        TestServer.get().attack(attacker, victim, 1);

        PlayerMoveEvent move = new PlayerMoveEvent(victim, victim.getLocation(), victim.getLocation().add(3, 0, 0));
        TestServer.get().getPluginManager().callEvent(move);

        assertTrue(move.isCancelled());
    }

    @Test
    void tpDropsPutsTheMinedBlocksDropsInTheInventory() {
        Player miner = holdingOwn("magnet", "MINING", Material.IRON_PICKAXE, "TP_DROPS");
        Block block = miner.getLocation().add(2, 0, 0).getBlock();
        block.setType(Material.STONE);

        assertTrue(TestServer.get().breakBlock(miner, block));

        assertTrue(Arrays.stream(miner.getInventory().getContents()).anyMatch(i -> i != null && i.getType() == Material.STONE));
    }

    @Test
    void removeEnchantTakesTheEnchantmentOffWhenItsHolderLivesOnAfterALethalHit() {
        // a totem keeps him alive through a lethal fall
        Player faller = holdingOwn("shedding", "FALL_DAMAGE", Material.DIAMOND_SWORD, "REMOVE_ENCHANT:shedding");
        faller.getInventory().setItemInOffHand(new ItemStack(Material.TOTEM_OF_UNDYING));
        TestServer.get().damage(faller, EntityDamageEvent.DamageCause.FALL, 50);
        TestServer.get().tick(1);
        assertFalse(faller.isDead());
        assertFalse(AEAPI.getEnchantmentsOnItem(faller.getInventory().getItemInMainHand()).containsKey("shedding"));
        // the attacker's own item, on a hit that kills another player
        Player attacker = holdingOwn("oneshot", "ATTACK", Material.DIAMOND_SWORD, "REMOVE_ENCHANT:oneshot @Self");
        TestServer.get().attack(attacker, TestServer.join(), 50);
        TestServer.get().tick(1);
        assertFalse(AEAPI.getEnchantmentsOnItem(attacker.getInventory().getItemInMainHand()).containsKey("oneshot"));
    }
}
