package net.jalrobex.ae.impl.utils.hooks;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.gmail.nossr50.api.ExperienceAPI;
import com.massivecraft.factions.Board;
import com.massivecraft.factions.FLocation;
import com.massivecraft.factions.FPlayers;
import com.massivecraft.factions.Faction;
import com.massivecraft.factions.Factions;
import com.massivecraft.factions.perms.Relation;
import com.sk89q.worldguard.protection.regions.ProtectedRegion;
import com.sk89q.worldguard.protection.regions.RegionContainer;

import fr.neatmonster.nocheatplus.hooks.NCPExemptionManager;

import java.util.ArrayList;
import java.util.List;

import me.angeschossen.lands.api.LandsIntegration;
import me.clip.placeholderapi.PlaceholderAPI;
import me.frep.vulcan.api.event.VulcanFlagEvent;
import me.konsolas.aac.api.AACAPI;
import me.mrCookieSlime.Slimefun.api.BlockStorage;
import me.vagdedes.spartan.api.API;
import me.vagdedes.spartan.system.Enums;

import net.jalrobex.ae.TestServer;
import net.jalrobex.ae.api.AEAPI;
import net.jalrobex.ae.impl.effects.effects.EffectsHandler;

import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.block.Block;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.Listener;
import org.bukkit.event.block.BlockBreakEvent;
import org.bukkit.inventory.ItemStack;
import org.bukkit.potion.PotionEffectType;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/**
 * The hooks into other plug-ins, with their stand-ins installed on the server before the plug-in starts.
 */
class HooksTest {
    private static AACAPI aac;

    @BeforeAll
    static void installOtherPlugins() {
        TestServer.install("PlaceholderAPI", "WorldGuard", "Lands", "Factions", "Slimefun", "mcMMO", "NoCheatPlus",
                "CompatNoCheatPlus", "Vulcan", "AAC5", "Spartan");
        aac = TestServer.get().getServicesManager().load(AACAPI.class);
    }

    /** A player holding a pickaxe with the enchantment, standing above the block. */
    static Player miner(String enchantment, Block block) {
        Player player = TestServer.join();
        player.getInventory().setItemInMainHand(AEAPI.applyEnchant(enchantment, 1, new ItemStack(Material.DIAMOND_PICKAXE)));
        player.teleport(block.getLocation().add(0, 2, 0));
        return player;
    }

    /** Fills the 3x3x3 cube around the block with stone. */
    static Block stoneCube(int x, int y, int z) {
        Block center = TestServer.get().getWorlds().get(0).getBlockAt(x, y, z);
        for (int dx = -1; dx <= 1; dx++) {
            for (int dy = -1; dy <= 1; dy++) {
                for (int dz = -1; dz <= 1; dz++) center.getRelative(dx, dy, dz).setType(Material.STONE);
            }
        }
        return center;
    }

    /** Mines the center with a trencher pickaxe and counts the cube's blocks still standing. */
    static int standingAfterTrench(Player player, Block center) {
        TestServer.get().breakBlock(player, center);
        int standing = 0;
        for (int dx = -1; dx <= 1; dx++) {
            for (int dy = -1; dy <= 1; dy++) {
                for (int dz = -1; dz <= 1; dz++) if (!center.getRelative(dx, dy, dz).isEmpty()) standing++;
            }
        }
        return standing;
    }

    @Test
    void placeholdersResolveOnTheHeldItemAndInAegive() {
        Player player = TestServer.join();
        player.getInventory().setItemInMainHand(AEAPI.applyEnchant("trencher", 1, new ItemStack(Material.DIAMOND_PICKAXE)));

        assertEquals("15 1 1 1 0 Player", PlaceholderAPI.setPlaceholders(player, "%advancedenchantments_total% "
                + "%advancedenchantments_total_LEGENDARY% %advancedenchantments_item_enchants_total% "
                + "%advancedenchantments_item_enchants_ELITE% %advancedenchantments_item_enchants_total_SIMPLE% %player_name%")
                .replaceAll("Player\\d+", "Player"));

        // /aegive fills its arguments through PlaceholderAPI, for the player it gives to
        player.setOp(true);
        TestServer.run(player, "/aegive " + player.getName() + " STONE %advancedenchantments_total% name:%advancedenchantments_item_enchants_total%");
        ItemStack given = player.getInventory().getItem(1);
        assertEquals(15, given.getAmount());
        assertEquals("1", given.getItemMeta().getDisplayName());

        player.getInventory().setItemInMainHand(null);
        assertEquals("invalid item", PlaceholderAPI.setPlaceholders(player, "%advancedenchantments_item_enchants_total%"));
    }

    @Test
    void miningEffectsLeaveProtectedBlocks() {
        // outside every protection the trench takes all 26 blocks around the mined one
        Block free = stoneCube(8, 40, 8);
        assertEquals(0, standingAfterTrench(miner("trencher", free), free));

        // a WorldGuard region that denies building: the 9 blocks of its layer stay; its members may
        Block guarded = stoneCube(40, 40, 8);
        Player member = miner("trencher", guarded);
        ProtectedRegion mine = RegionContainer.addRegion("mine", new Location(guarded.getWorld(), 39, 41, 7), new Location(guarded.getWorld(), 41, 41, 9),
                member.getUniqueId());
        assertEquals(9, standingAfterTrench(miner("trencher", guarded), guarded));
        stoneCube(40, 40, 8);
        assertEquals(0, standingAfterTrench(member, guarded));
        stoneCube(40, 40, 8);
        mine.setFlag("build", "deny");
        assertEquals(9, standingAfterTrench(member, guarded));
        stoneCube(40, 40, 8);
        mine.setFlag("build", "allow");
        assertEquals(0, standingAfterTrench(miner("trencher", guarded), guarded));

        // another player's land: all 26 stay; in their own land they go
        Block land = stoneCube(72, 40, 8);
        Player owner = miner("trencher", land);
        LandsIntegration.claim(land.getLocation(), owner.getUniqueId());
        assertEquals(26, standingAfterTrench(miner("trencher", land), land));
        stoneCube(72, 40, 8);
        assertEquals(0, standingAfterTrench(owner, land));
        Player visitor = miner("trencher", land); // there others may not attack him, he may attack them
        assertFalse(EffectsHandler.getProtection().canAttack(visitor, owner, null));
        assertTrue(EffectsHandler.getProtection().canAttack(owner, visitor, null));

        // standing in an enemy faction's territory nothing goes; in an allied one it does
        Block territory = stoneCube(104, 40, 8);
        Faction home = Factions.getInstance().createFaction();
        Faction other = Factions.getInstance().createFaction();
        Board.getInstance().setFactionAt(other, new FLocation(territory.getLocation()));
        Player raider = miner("trencher", territory);
        FPlayers.getInstance().getByPlayer(raider).setFaction(home);
        home.setRelationWish(other, Relation.ENEMY);
        assertEquals(26, standingAfterTrench(raider, territory));
        home.setRelationWish(other, Relation.ALLY);
        other.setRelationWish(home, Relation.ALLY);
        stoneCube(104, 40, 8);
        assertEquals(0, standingAfterTrench(raider, territory));

        // Slimefun machines stay
        Block machines = stoneCube(136, 40, 8);
        BlockStorage.addBlockInfo(machines.getRelative(1, 0, 0), "id", "ELECTRIC_FURNACE");
        BlockStorage.addBlockInfo(machines.getRelative(-1, 0, 0), "id", "CARGO_NODE");
        assertEquals(2, standingAfterTrench(miner("trencher", machines), machines));
    }

    @Test
    void enchantmentsStayOffInTheRegionsTheConfigNames() {
        Player attacker = TestServer.join();
        attacker.getInventory().setItemInMainHand(AEAPI.applyEnchant("lifesteal", 1, new ItemStack(Material.DIAMOND_SWORD)));
        Player victim = TestServer.join();
        attacker.teleport(new Location(attacker.getWorld(), 300, 64, 300));
        RegionContainer.addRegion("safe-region", new Location(attacker.getWorld(), 290, 0, 290),
                new Location(attacker.getWorld(), 310, 100, 310));
        TestServer.get().attack(attacker, victim, 1);
        assertFalse(victim.hasPotionEffect(PotionEffectType.WEAKNESS));

        attacker.teleport(new Location(attacker.getWorld(), 400, 64, 300));
        TestServer.get().attack(attacker, victim, 1);
        assertTrue(victim.hasPotionEffect(PotionEffectType.WEAKNESS));
    }

    @Test
    void aProtectionThatCancelsTheFakeBreakStopsTheEffect() {
        TestServer.guardBlocksAtHeight(21);
        Block center = stoneCube(8, 20, 40);
        assertEquals(9, standingAfterTrench(miner("trencher", center), center));
    }

    @Test
    void antiCheatsLeaveThePlayerAloneWhileAnEffectBreaksBlocks() {
        Block center = stoneCube(8, 40, 104);
        Player player = miner("trencher", center);
        List<Boolean> exempted = new ArrayList<>();
        TestServer.get().getPluginManager().registerEvents(new Listener() {
            @EventHandler(priority = EventPriority.LOWEST)
            public void onBreak(BlockBreakEvent event) {
                if (event.getPlayer() != player) return;
                VulcanFlagEvent flag = new VulcanFlagEvent(player);
                TestServer.get().getPluginManager().callEvent(flag);
                exempted.add(flag.isCancelled() && NCPExemptionManager.isExempted(player) && aac.isExempted(player));
            }
        }, TestServer.get().getPluginManager().getPlugin("Vulcan"));

        assertEquals(0, standingAfterTrench(player, center));

        // the player's own break is checked; the 26 breaks the trench asks the protections about are not
        assertEquals(27, exempted.size());
        assertFalse(exempted.get(0));
        assertFalse(exempted.subList(1, 27).contains(false));
        assertTrue(API.getCancelledTicks(player, Enums.HackType.FastBreak) > 0);
        assertFalse(NCPExemptionManager.isExempted(player) || aac.isExempted(player));
    }

    @Test
    void addExpMcmmoGivesSkillExperience() {
        Block ore = TestServer.get().getWorlds().get(0).getBlockAt(8, 20, 72);
        ore.setType(Material.STONE);
        Player player = miner("prospector", ore);
        TestServer.get().breakBlock(player, ore);
        TestServer.get().breakBlock(player, ore);
        assertEquals(25, ExperienceAPI.getXP(player, "MINING"));
    }
}
