package net.jalrobex.ae.features.mobDrops;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.List;

import net.jalrobex.ae.TestServer;
import net.jalrobex.ae.Values;
import net.jalrobex.ae.impl.utils.configs.YamlFile;

import org.bukkit.ChatColor;
import org.bukkit.Location;
import org.bukkit.entity.EntityType;
import org.bukkit.entity.Item;
import org.bukkit.entity.LivingEntity;
import org.bukkit.entity.Player;
import org.junit.jupiter.api.Test;

class MobDropsTest {
    private static int x = 1000;

    /** The names of the items a zombie drops when the player kills it, spawned by a spawner or not. */
    private static List<String> zombieDrops(Player player, boolean fromSpawner) {
        Location at = new Location(player.getWorld(), x += 10, 64, 0);
        LivingEntity zombie = (LivingEntity) (fromSpawner ? TestServer.get().spawnFromSpawner(at, EntityType.ZOMBIE)
                : player.getWorld().spawnEntity(at, EntityType.ZOMBIE));
        TestServer.get().attack(player, zombie, 100);
        return player.getWorld().getNearbyEntities(at, 1, 1, 1).stream().filter(e -> e instanceof Item)
                .map(e -> ChatColor.stripColor(((Item) e).getItemStack().getItemMeta().getDisplayName())).sorted().toList();
    }

    @Test
    void killedMobsDropTheConfiguredItemsAtTheirChance() {
        Player player = TestServer.join();
        YamlFile.MOBS.set("mobs.ZOMBIE.items", List.of("renametag:1", "stattrak:2"));
        try {
            YamlFile.MOBS.set("mobs.ZOMBIE.chance", 100);
            assertEquals(List.of("Item Name Tag", "StatTrak Creator", "StatTrak Creator"), zombieDrops(player, false));
            assertEquals(List.of(), zombieDrops(player, true));
            Values.m_custom_drops_from_spawners = true;
            assertEquals(List.of("Item Name Tag", "StatTrak Creator", "StatTrak Creator"), zombieDrops(player, true));

            YamlFile.MOBS.set("mobs.ZOMBIE.chance", 0);
            assertEquals(List.of(), zombieDrops(player, false));
        } finally {
            Values.m_custom_drops_from_spawners = false;
            YamlFile.MOBS.reload();
        }
    }
}
