/*
 * Drops extra items set in mobs.yml when a mob dies from a melee attack, a projectile or thorns.
 * onSpawn records mobs that come from spawners unless Values.m_custom_drops_from_spawners is set,
 * and onDeath skips those mobs. Each mob type has a percent chance and a list of entries. When the
 * roll succeeds, each entry's item is built the given number of times and dropped where the mob
 * died.
 */
package net.jalrobex.ae.features.mobDrops;

import java.util.List;
import java.util.Locale;
import java.util.UUID;
import java.util.WeakHashMap;
import java.util.concurrent.ThreadLocalRandom;

import net.jalrobex.ae.Core;
import net.jalrobex.ae.Values;
import net.jalrobex.ae.enchanthandler.enchantments.AEnchants;
import net.jalrobex.ae.enchanthandler.enchantments.APloppableEnchantment;
import net.jalrobex.ae.enchanthandler.enchantments.AdvancedEnchantment;
import net.jalrobex.ae.enchanthandler.enchantments.AdvancedGroup;
import net.jalrobex.ae.enchanthandler.enchantments.books.BookMaker;
import net.jalrobex.ae.features.souls.SoulTracker;
import net.jalrobex.ae.features.tinkerer.TinkererItems;
import net.jalrobex.ae.items.ItemLoader;
import net.jalrobex.ae.items.OtherItems;
import net.jalrobex.ae.items.item.BlockTrack;
import net.jalrobex.ae.items.item.FishTrack;
import net.jalrobex.ae.items.item.MobTracker;
import net.jalrobex.ae.items.item.RenameTag;
import net.jalrobex.ae.items.item.StatTrack;
import net.jalrobex.ae.items.item.TransmogScroll;
import net.jalrobex.ae.items.item.WhiteScroll;
import net.jalrobex.ae.impl.utils.configs.YamlFile;

import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.Listener;
import org.bukkit.event.entity.CreatureSpawnEvent;
import org.bukkit.event.entity.EntityDamageEvent;
import org.bukkit.event.entity.EntityDeathEvent;
import org.bukkit.event.entity.SpawnerSpawnEvent;
import org.bukkit.inventory.ItemStack;

public class MobDrops implements Listener {
    /**
     * Holds the UUIDs of mobs from spawners; the value is always SPAWNER, and an entry is removed
     * when its mob reaches the spawner check in onDeath.
     */
    private WeakHashMap<UUID, CreatureSpawnEvent.SpawnReason> fromSpawner = new WeakHashMap<>();

    @EventHandler(priority = EventPriority.HIGH, ignoreCancelled = true)
	public void onSpawn(SpawnerSpawnEvent e) {
    	// When spawner drops are allowed nothing is recorded, so spawner mobs roll drops like any
    	// other mob.
    	if(Values.m_custom_drops_from_spawners) return;

    	fromSpawner.put(e.getEntity().getUniqueId(), CreatureSpawnEvent.SpawnReason.SPAWNER);
	}

    @EventHandler
    public void onDeath(EntityDeathEvent e) {
        // Stays null for deaths with no killing player; it is only used when building a random
        // enchantment book.
        Player player = null;
        if (e.getEntity().getKiller() != null) {
            player = e.getEntity().getKiller();
        }

        EntityDamageEvent ev = e.getEntity().getLastDamageCause();
        if (ev == null) return;
        EntityDamageEvent.DamageCause c = ev.getCause();
        // The empty branch lets only these three causes through; every other cause, and a death
        // with no recorded cause, drops nothing.
        if (c == EntityDamageEvent.DamageCause.ENTITY_ATTACK || c == EntityDamageEvent.DamageCause.PROJECTILE || c == EntityDamageEvent.DamageCause.THORNS) {

        }else return;

    	// remove both tests for and forgets a spawner mob, so the check runs once per death.
    	if(this.fromSpawner.remove(e.getEntity().getUniqueId()) != null) return;

		String type = e.getEntityType().name();
        if (!YamlFile.MOBS.contains("mobs." + type)) return;
        // Chance is a percentage: with chance 25, a roll of 30.0 exceeds it and nothing drops,
        // while 10.0 passes; a chance of 100 always passes, since the roll is below 100.
        if (ThreadLocalRandom.current().nextDouble() * 100 > YamlFile.MOBS.getDouble("mobs." + type + ".chance")) return;
        List<String> drops = YamlFile.MOBS.getStringList("mobs." + type + ".items");

        // entries are type:amount, dusts additionally carry :group
        for (String itemType : drops) {
            // "magic:2:Legendary" splits into ["magic", "2", "Legendary"], giving two magic dusts
            // of that group; each entry needs an amount, and secret and magic also need a third
            // part naming the group.
            String[] itemInfo = itemType.split(":");
            int amt = Integer.parseInt(itemInfo[1]);
            itemType = itemInfo[0];


            // A fresh item is built on each pass, so an amount of 3 drops three separate items.
            for (int i = 0; i < amt; i++) {
                ItemStack item = null;
                ItemLoader itemHandler = Core.getItemLoader();
                // Names are matched in lower case with the ROOT locale, so "WhiteScroll" matches;
                // an unknown name leaves item null and nothing is dropped for it.
                switch (itemType.toLowerCase(Locale.ROOT)) {
                    case "secret":
                        item = TinkererItems.secretDust(AdvancedGroup.matchGroup(itemInfo[2]));
                        break;
                    case "magic":
                        item = TinkererItems.magicDust(AdvancedGroup.matchGroup(itemInfo[2]));
                        break;
                    case "soultracker":
                        item = SoulTracker.make();
                        break;
                    case "whitescroll":
                        item = itemHandler.getItem(WhiteScroll.class).build();
                        break;
                    case "blackscroll":
                        item = OtherItems.BlackScroll(0);
                        break;
                    case "mystery":
                        item = TinkererItems.mysteryDust();
                        break;
                    case "renametag":
                        item = itemHandler.getItem(RenameTag.class).build();
                        break;
                    case "blocktrak":
                        item = itemHandler.getItem(BlockTrack.class).build();
                        break;
                    case "fishtrak":
                        item = itemHandler.getItem(FishTrack.class).build();
                        break;
                    case "stattrak":
                        item = itemHandler.getItem(StatTrack.class).build();
                        break;
                    case "mobtrak":
                        item = itemHandler.getItem(MobTracker.class).build();
                        break;
                    case "transmog":
                        item = itemHandler.getItem(TransmogScroll.class).build();
                        break;
                    case "randomenchantmentbook":
                        // Picks a random enchantment from AEnchants.getEnchants and a random entry
                        // from its level list; k falls in 0–99, and k and 100 − k are passed
                        // together, so k = 30 gives 30 and 70.
                        AdvancedEnchantment e1 = AEnchants.matchEnchant(AEnchants.getEnchants().get(ThreadLocalRandom.current().nextInt(AEnchants.getEnchants().size())));
                        int max = e1.getLevelList().get(ThreadLocalRandom.current().nextInt(e1.getLevelList().size()));
                        int k = ThreadLocalRandom.current().nextInt(100);
                        APloppableEnchantment en = new APloppableEnchantment(k, 100 - k, e1, max, player);
                        item = BookMaker.createABook(en);
                        break;
                }
                if (item != null)
                    e.getEntity().getWorld().dropItem(e.getEntity().getLocation(), item);
            }
        }
    }
}
