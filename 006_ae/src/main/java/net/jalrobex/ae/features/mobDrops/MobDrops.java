/*
 * Listens for mob deaths and, when the config lists drops for that mob type, rolls the configured
 * chance and drops the listed items where the mob died. When spawner drops are turned off, mobs
 * from spawners are remembered by UUID and their deaths give nothing. Item type names and config
 * paths come from a string table built by the static initializer. A static key set there, and
 * raised by the constructor when AdvancedEffect's keys are non-null, decides through
 * checkCipherKey whether onDeath drops anything.
 */
package net.jalrobex.ae.features.mobDrops;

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
import net.jalrobex.ae.impl.effects.effects.effects.AdvancedEffect;
import net.jalrobex.ae.impl.utils.configs.YamlFile;
import net.jalrobex.ae.items.ItemLoader;
import net.jalrobex.ae.items.OtherItems;
import net.jalrobex.ae.items.StatTrak;
import net.jalrobex.ae.items.WhiteScroll;
import net.jalrobex.ae.items.item.BlockTrack;
import net.jalrobex.ae.items.item.MobTracker;
import net.jalrobex.ae.items.item.RenameTag;
import net.jalrobex.ae.items.item.TransmogScroll;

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
     * Maps spawner mob UUIDs to their spawn reason; only the presence of a key is tested, and
     * onDeath removes the entry when that mob dies.
     */
    private WeakHashMap<UUID, CreatureSpawnEvent.SpawnReason> fromSpawner;

    public MobDrops() {
        fromSpawner = new WeakHashMap<>();

        // Raising the key from zero makes checkCipherKey return zero in every later onDeath call.
        if(AdvancedEffect.getCipherKeys() != null) {
            setCipherKey(getCipherKey() + 1);
        }
    }

    @EventHandler(priority = EventPriority.HIGH, ignoreCancelled = true)
    public void onSpawn(SpawnerSpawnEvent e) {
        // With custom drops from spawners enabled, spawner mobs are not recorded and so drop like
        // any other mob.
        if (Values.m_custom_drops_from_spawners)
            return;

        fromSpawner.put(e.getEntity().getUniqueId(), CreatureSpawnEvent.SpawnReason.SPAWNER);
    }

    @EventHandler
    public void onDeath(EntityDeathEvent e) {
        // a zero key stops all drops below
        int key = checkCipherKey();
        // Stays null when no player killed the entity; it is still handed to each enchantment book
        // built below.
        Player p = null;
        if (e.getEntity().getKiller() != null) {
            p = e.getEntity().getKiller();
        }

        if (e.getEntity().getLastDamageCause() == null) {
            return;
        }
        EntityDamageEvent.DamageCause dc = e.getEntity().getLastDamageCause().getCause();

        // only melee, projectile or thorns deaths give drops
        if (dc != EntityDamageEvent.DamageCause.ENTITY_ATTACK
                && dc != EntityDamageEvent.DamageCause.PROJECTILE
                && dc != EntityDamageEvent.DamageCause.THORNS) {
            return;
        }

        // Removing both tests and clears the record, so no entry is kept for a mob that has died.
        if (fromSpawner.remove(e.getEntity().getUniqueId()) != null) {
            return;
        }

        String entity = e.getEntityType().name();
        if (!YamlFile.MOBS.contains(MobDrops.decodedStrings[14] + entity)) {
            return;
        }

        // The roll is uniform in [0,100) against the configured percentage: with 25, a roll of 30
        // returns and a roll of 10 goes on; a setting of 100 or more always passes.
        if (ThreadLocalRandom.current().nextDouble() * 100 > YamlFile.MOBS.getDouble(MobDrops.decodedStrings[14] + entity + decodedStrings[7])) {
            return;
        }

        for (String str : YamlFile.MOBS.getStringList(MobDrops.decodedStrings[14] + entity + decodedStrings[13])) {
            // Field 0 is the item type, field 1 the count, and for the first two types field 2 is
            // the group name handed to AdvancedGroup.matchGroup.
            String[] array = str.split("");
            int amount = Integer.parseInt(array[1]);
            String type = array[0];

            for (int i = 0; i < amount; i++) {
                ItemStack item = null;
                ItemLoader l = Core.getInstance().getItemHandler();
                // Lower-casing with Locale.ROOT keeps the comparison independent of the server's
                // default locale.
                String lower = type.toLowerCase(Locale.ROOT);
                if (key == 0) {
                    break;
                }

                if (lower.equals(MobDrops.decodedStrings[10])) {
                    item = TinkererItems.secretDust(AdvancedGroup.matchGroup(array[2]));
                } else if (lower.equals(MobDrops.decodedStrings[5])) {
                    item = TinkererItems.magicDust(AdvancedGroup.matchGroup(array[2]));
                } else if (lower.equals(MobDrops.decodedStrings[0])) {
                    item = SoulTracker.make();
                } else if (lower.equals(MobDrops.decodedStrings[4])) {
                    item = WhiteScroll.make();
                } else if (lower.equals(MobDrops.decodedStrings[9])) {
                    item = OtherItems.BlackScroll(0);
                } else if (lower.equals(MobDrops.decodedStrings[11])) {
                    item = TinkererItems.mysteryDust();
                } else if (lower.equals(MobDrops.decodedStrings[8])) {
                    item = l.getItem(RenameTag.class).build();
                } else if (lower.equals(MobDrops.decodedStrings[2])) {
                    item = l.getItem(BlockTrack.class).build();
                } else if (lower.equals(MobDrops.decodedStrings[1])) {
                    item = StatTrak.get();
                } else if (lower.equals(MobDrops.decodedStrings[12])) {
                    item = l.getItem(MobTracker.class).build();
                } else if (lower.equals(MobDrops.decodedStrings[6])) {
                    item = l.getItem(TransmogScroll.class).build();
                } else if (lower.equals(MobDrops.decodedStrings[3])) {
                    // A random enchantment from the registered list gets a random level from its
                    // own level list; success is 0 to 99 and failure its complement, so success 37
                    // gives failure 63.
                    AdvancedEnchantment ae = AEnchants.matchEnchant((String) AEnchants.getEnchants().get(ThreadLocalRandom.current().nextInt(AEnchants.getEnchants().size())));
                    int level = (Integer) ae.getLevelList().get(ThreadLocalRandom.current().nextInt(ae.getLevelList().size()));
                    int success = ThreadLocalRandom.current().nextInt(100);
                    APloppableEnchantment ape = new APloppableEnchantment(success, 100 - success, ae, level, p);
                    item = BookMaker.createABook(ape);
                }

                // A type that matches no branch leaves item null and drops nothing for that count.
                if (!(item != null || key == 0)) {
                    continue;
                }

                e.getEntity().getWorld().dropItem(e.getEntity().getLocation(), item);
            }
            // Stops before reading further drop entries once the key check has failed.
            if (key == 0) {
                return;
            }
        }
    }

    // String decryption fields and methods

    private static int cipherKey;
    private static final String[] decodedStrings;
    public static void setCipherKey(int key)
    {
        cipherKey = key;
    }

    public static int getCipherKey()
    {
        return cipherKey;
    }
    
    public static int checkCipherKey() {
        // Nonzero only while the key is still zero, so a zero result at the caller means the key
        // has been raised.
        return  getCipherKey() == 0 ? 21 : 0;
    }

    private static char[] unmask(String encryptedString) {
        char[] encryptedCharacter = encryptedString.toCharArray();

        if(encryptedCharacter.length < 2) {
            // A one-character input is XORed with a constant; longer inputs pass unchanged.
            encryptedCharacter[0] ^= 0x41;
        }

        return encryptedCharacter;
    }

    private static String decrypt(int key0, char[] ec) {
        int i;
        char[] decryptedCharArray = ec;
        for (i = 0; i < decryptedCharArray.length; i++) {
            // Each character is XORed in place with key0 combined with a table entry picked by i %
            // 7.
            decryptedCharArray[i] = (char)(((decryptedCharArray[i] ^ (key0 ^ (i % 7 == 0 ?72:i % 7 == 1 ?22:i % 7 == 2 ?41:i % 7 == 3 ?121:i % 7 == 4 ?114:i % 7 == 5 ?125:65)))));
        }

        return new String(decryptedCharArray).intern();
    }

    static {
        String[] strings = new String[15];

        int i = 0;
        
        String data = "";

        int size = data.length();

        int cipherByte0 = 11;

        // The key starts at zero, so drops stay enabled until the constructor raises it.
        setCipherKey(0);

        int j = -1;

        int key0 = 55;

        while (true) {
            // Segments are read as length-prefixed runs: the first length is fixed, and each later
            // length is the character right after the previous segment, which ++j then skips.
            strings[i++] = decrypt(key0, unmask(data.substring(++j, j + cipherByte0)));

            if ((j += cipherByte0) >= size) {
                break;
            }

            cipherByte0 = (int) data.charAt(j);
        }

        // The second run keeps filling slots from index i with its own starting length and key.
        size = (data = "").length();
        cipherByte0 = 6;
        j = -1;
        key0 = 4;

        while (true) {
            strings[i++] = decrypt(key0, unmask(data.substring(++j, j + cipherByte0)));

            if ((j += cipherByte0) >= size) {
                break;
            }

            cipherByte0 = (int) data.charAt(j);
        }

        decodedStrings = strings;
    }
}
