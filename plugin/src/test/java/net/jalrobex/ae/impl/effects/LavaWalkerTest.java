package net.jalrobex.ae.impl.effects;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.List;

import net.jalrobex.ae.Core;
import net.jalrobex.ae.TestServer;
import net.jalrobex.ae.api.AEAPI;
import net.jalrobex.ae.enchanthandler.enchantments.AEnchantmentSorting;
import net.jalrobex.ae.impl.utils.configs.YamlFile;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.Server;
import org.bukkit.block.Block;
import org.bukkit.entity.Player;
import org.bukkit.event.player.PlayerMoveEvent;
import org.bukkit.inventory.ItemStack;
import org.junit.jupiter.api.Test;

/** Lava turned to obsidian under a lava walker comes back when the plug-in stops (its own JVM: it disables the plug-in). */
class LavaWalkerTest {
    @Test
    void lavaWalkedOnIsLavaAgainWhenThePluginStops() {
        Server server = TestServer.get();
        YamlFile.ENCHANTMENTS.set("lavawalk.display", "Lava Walk");
        YamlFile.ENCHANTMENTS.set("lavawalk.description", "x");
        YamlFile.ENCHANTMENTS.set("lavawalk.type", "EFFECT_STATIC");
        YamlFile.ENCHANTMENTS.set("lavawalk.group", "SIMPLE");
        YamlFile.ENCHANTMENTS.set("lavawalk.applies", List.of("ALL_BOOTS"));
        YamlFile.ENCHANTMENTS.set("lavawalk.levels.1.effects", List.of("LAVA_WALKER"));
        AEnchantmentSorting.start();
        Player player = TestServer.join();
        server.equip(player, AEAPI.applyEnchant("lavawalk", 1, new ItemStack(Material.IRON_BOOTS)));

        Location to = player.getLocation().add(1, 0, 0);
        Block lava = to.clone().subtract(0, 1, 0).getBlock();
        lava.setType(Material.LAVA);
        server.getPluginManager().callEvent(new PlayerMoveEvent(player, player.getLocation(), to));
        assertEquals(Material.OBSIDIAN, lava.getType());

        server.getPluginManager().disablePlugin(Core.getInstance());
        assertEquals(Material.LAVA, lava.getType());
    }
}
