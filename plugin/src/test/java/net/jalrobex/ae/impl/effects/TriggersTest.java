package net.jalrobex.ae.impl.effects;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.Arrays;
import java.util.List;

import net.jalrobex.ae.TestServer;
import net.jalrobex.ae.api.AEAPI;

import org.bukkit.ChatColor;
import org.bukkit.Material;
import org.bukkit.Server;
import org.bukkit.block.Block;
import org.bukkit.entity.Arrow;
import org.bukkit.entity.EntityType;
import org.bukkit.entity.Item;
import org.bukkit.entity.LivingEntity;
import org.bukkit.entity.Player;
import org.bukkit.event.block.Action;
import org.bukkit.event.entity.EntityDamageEvent.DamageCause;
import org.bukkit.event.player.PlayerFishEvent.State;
import org.bukkit.inventory.ItemStack;
import org.bukkit.potion.PotionEffectType;
import org.junit.jupiter.api.Test;

/** Each trigger runs the enchantment of the shipped enchantments.yml that names it, from the action it names. */
class TriggersTest {
    private final Server server = TestServer.get();

    private static ItemStack enchanted(String enchantment, Material material) {
        return AEAPI.applyEnchant(enchantment, 1, new ItemStack(material));
    }

    private static Player holding(String enchantment, Material material) {
        Player player = TestServer.join();
        player.getInventory().setItemInMainHand(enchanted(enchantment, material));
        return player;
    }

    private Player wearing(String enchantment, Material piece) {
        Player player = TestServer.join();
        server.equip(player, enchanted(enchantment, piece));
        player.getReceivedMessages().clear();
        return player;
    }

    private LivingEntity zombie(Player near) {
        return (LivingEntity) server.spawn(EntityType.ZOMBIE, near.getLocation());
    }

    /** The chat lines since the last call, without colours. */
    private static List<String> said(Player player) {
        List<String> lines = player.getReceivedMessages().stream().map(ChatColor::stripColor).toList();
        player.getReceivedMessages().clear();
        return lines;
    }

    @Test
    void attackDefenseAndKill() {
        Player defender = wearing("guardian", Material.DIAMOND_CHESTPLATE);
        server.attack(TestServer.join(), defender, 1);
        assertEquals(List.of("Guardian: a player hit you."), said(defender));
        assertTrue(defender.hasPotionEffect(PotionEffectType.DAMAGE_RESISTANCE));
        server.attack(zombie(defender), defender, 1);
        assertEquals(List.of("Guardian: a mob hit you."), said(defender));
        defender.setBlocking(true);
        Player blocked = TestServer.join();
        server.attack(blocked, defender, 1);
        assertEquals(List.of(), said(defender));
        assertEquals(List.of("Guardian: your shield held."), said(blocked)); // SHIELD_BLOCK runs for the attacker

        Player killer = holding("reaper", Material.IRON_SWORD);
        killer.setHealth(10);
        LivingEntity mob = zombie(killer);
        mob.setHealth(1);
        server.attack(killer, mob, 5);
        assertEquals(List.of("Reaper: a mob fell."), said(killer));
        assertEquals(14, killer.getHealth());
        Player victim = TestServer.join();
        server.attack(killer, victim, 5);
        assertEquals(List.of(), said(killer));
        server.attack(killer, victim, 20);
        assertEquals(List.of("Reaper: a player fell."), said(killer));
    }

    @Test
    void projectilesAndBows() {
        Player archer = holding("marksman", Material.BOW);
        Arrow arrow = server.shoot(archer, 1);
        assertEquals(List.of("Marksman: arrow away."), said(archer));
        server.hit(arrow, TestServer.join(), 2);
        assertEquals(List.of("Marksman: the arrow landed.", "Marksman: you shot a player."), said(archer));
        server.hit(server.shoot(archer, 1), zombie(archer), 2);
        assertEquals(List.of("Marksman: arrow away.", "Marksman: the arrow landed.", "Marksman: you shot a mob."),
                said(archer));

        Player defender = wearing("guardian", Material.IRON_HELMET);
        Player other = TestServer.join();
        other.getInventory().setItemInMainHand(new ItemStack(Material.BOW));
        server.hit(server.shoot(other, 1), defender, 1);
        assertEquals(List.of("Guardian: a player shot you."), said(defender));
        server.hit(server.shoot(zombie(defender), 1), defender, 1);
        assertEquals(List.of("Guardian: a mob shot you."), said(defender));
    }

    @Test
    void weakBowShotsRunNoShootOrDefenseTrigger() {
        Player archer = holding("marksman", Material.BOW);
        Player defender = wearing("guardian", Material.IRON_HELMET);
        server.hit(server.shoot(archer, 0.3f), defender, 1);
        server.hit(server.shoot(archer, 0.3f), zombie(archer), 1);
        assertEquals(List.of("Marksman: the arrow landed.", "Marksman: the arrow landed."), said(archer));
        assertEquals(List.of(), said(defender));
    }

    @Test
    void miningBreaksTheBlockAndRunsTheEnchantment() {
        Player miner = holding("stonebreaker", Material.DIAMOND_PICKAXE);
        Block block = miner.getLocation().add(2, 0, 0).getBlock();
        block.setType(Material.STONE);
        assertTrue(server.breakBlock(miner, block));
        assertEquals(Material.AIR, block.getType());
        assertEquals(List.of("Stonebreaker: the rock gives way."), said(miner));
        assertEquals(1, miner.getPotionEffect(PotionEffectType.FAST_DIGGING).getAmplifier());
    }

    @Test
    void fishing() {
        Player angler = holding("angler", Material.FISHING_ROD);
        server.fish(angler, State.FISHING, null);
        assertEquals(List.of("Angler: line cast."), said(angler));
        Item fish = angler.getWorld().dropItem(angler.getLocation(), new ItemStack(Material.COD));
        server.fish(angler, State.CAUGHT_FISH, fish);
        assertEquals(List.of("Angler: a catch!"), said(angler));
        assertTrue(Arrays.stream(angler.getInventory().getContents()).anyMatch(i -> i != null && i.getType() == Material.COD));
        server.fish(angler, State.CAUGHT_ENTITY, zombie(angler));
        assertEquals(List.of("Angler: you hooked a creature."), said(angler));
    }

    @Test
    void eatJumpGlideJoinDeathFallFireExplosionAndLightning() {
        Player player = wearing("survivor", Material.LEATHER_BOOTS);
        player.getInventory().setItemInMainHand(new ItemStack(Material.BREAD));
        server.consume(player);
        assertEquals(List.of("Survivor: well fed."), said(player));
        server.jump(player);
        assertEquals(List.of("Survivor: light feet."), said(player));
        server.damage(player, DamageCause.FALL, 1);
        assertEquals(List.of("Survivor: soft landing."), said(player));
        server.damage(player, DamageCause.FIRE, 1);
        assertEquals(List.of("Survivor: cooled off."), said(player));
        server.damage(player, DamageCause.BLOCK_EXPLOSION, 1);
        assertEquals(List.of("Survivor: blast braced."), said(player));
        server.damage(player, DamageCause.LIGHTNING, 1);
        assertEquals(List.of("Survivor: lightning grounded."), said(player));
        server.removePlayer(player);
        server.addPlayer(player.getName());
        assertEquals(List.of("Survivor: welcome back."), said(player));
        server.attack(TestServer.join(), player, 50);
        assertEquals(List.of("Survivor: you fell."), said(player));
        Player faller = wearing("survivor", Material.GOLDEN_BOOTS);
        server.damage(faller, DamageCause.FALL, 50);
        assertEquals(List.of("Survivor: soft landing.", "Survivor: the world got you."), said(faller));

        Player flyer = TestServer.join(); // ELYTRA_FLY reads the elytra
        flyer.getEquipment().setChestplate(enchanted("survivor", Material.ELYTRA));
        server.glide(flyer, true);
        assertEquals(List.of("Survivor: wings open."), said(flyer));
    }

    @Test
    void rightClickAndSwing() {
        Player player = holding("quickhand", Material.IRON_AXE);
        server.interact(player, Action.RIGHT_CLICK_AIR, null);
        assertEquals(List.of("Quickhand: a click."), said(player));
        server.interact(player, Action.LEFT_CLICK_AIR, null);
        assertEquals(List.of("Quickhand: a swing."), said(player));
        server.interactEntity(player, zombie(player));
        assertEquals(List.of("Quickhand: a touch."), said(player));
    }

    @Test
    void repeatingRunsEveryFewSecondsOverTicks() {
        Player player = wearing("regrowth", Material.IRON_CHESTPLATE);
        player.setHealth(10);
        server.tick(100);
        assertTrue(player.getHealth() >= 12 && player.getHealth() <= 13, "health " + player.getHealth());
    }
}
