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

    private WeakHashMap<UUID, CreatureSpawnEvent.SpawnReason> fromSpawner;

    public MobDrops() {
        this.fromSpawner = new WeakHashMap<>();
        if (AdvancedEffect.getFlag()) {
            setFlag(!getFlag());
        }
    }

    @EventHandler(priority = EventPriority.HIGH, ignoreCancelled = true)
    public void onSpawn(SpawnerSpawnEvent event) {
        if (Values.m_custom_drops_from_spawners) return;
        fromSpawner.put(event.getEntity().getUniqueId(), CreatureSpawnEvent.SpawnReason.SPAWNER);
    }

    @EventHandler
    public void onDeath(EntityDeathEvent event) {
        boolean flagUnset = isFlagUnset();
        Player player = null;
        if (event.getEntity().getKiller() != null) {
            player = event.getEntity().getKiller();
        }
        EntityDamageEvent entityDamageEvent = event.getEntity().getLastDamageCause();
        if (entityDamageEvent == null) return;
        EntityDamageEvent.DamageCause damageCause = entityDamageEvent.getCause();
        if (damageCause != EntityDamageEvent.DamageCause.ENTITY_ATTACK &&
                damageCause != EntityDamageEvent.DamageCause.PROJECTILE &&
                damageCause != EntityDamageEvent.DamageCause.THORNS) return;
        if (this.fromSpawner.remove(event.getEntity().getUniqueId()) != null) {
            return;
        }
        String entityName = event.getEntityType().name();
        if (!YamlFile.MOBS.contains(strings[3] + entityName)) return;
        if (ThreadLocalRandom.current().nextDouble() * 100 > YamlFile.MOBS.getDouble(strings[3] + entityName + strings[14]))
            return;
        entries:
        for (String string : YamlFile.MOBS.getStringList(strings[3] + entityName + strings[1])) {
            String[] split = string.split("");
            int amount = Integer.parseInt(split[1]);
            String itemName = split[0];
            for (int finalAmount = 0; finalAmount < amount; finalAmount++) {
                ItemStack stackToDrop = null;
                ItemLoader itemHandler = Core.getInstance().getItemHandler();
                String lowerName = itemName.toLowerCase(Locale.ROOT);
                if (!flagUnset) continue entries;
                if (lowerName.equals(strings[9])) {
                    if (!flagUnset) {
                        AdvancedEffect.setFlag(!AdvancedEffect.getFlag());
                    }
                    stackToDrop = TinkererItems.secretDust(AdvancedGroup.matchGroup(split[2]));
                } else if (lowerName.equals(strings[8])) {
                    AdvancedGroup ag = AdvancedGroup.matchGroup(split[2]);
                    stackToDrop = TinkererItems.magicDust(ag);
                } else if (lowerName.equals(strings[7])) {
                    stackToDrop = SoulTracker.make();
                } else if (lowerName.equals(strings[5])) {
                    stackToDrop = WhiteScroll.make();
                } else if (lowerName.equals(strings[11])) {
                    stackToDrop = OtherItems.BlackScroll(0);
                } else if (lowerName.equals(strings[13])) {
                    stackToDrop = TinkererItems.mysteryDust();
                } else if (lowerName.equals(strings[4])) {
                    stackToDrop = itemHandler.getItem(RenameTag.class).build();
                } else if (lowerName.equals(strings[6])) {
                    stackToDrop = itemHandler.getItem(BlockTrack.class).build();
                } else if (lowerName.equals(strings[10])) {
                    stackToDrop = StatTrak.get();
                } else if (lowerName.equals(strings[2])) {
                    stackToDrop = itemHandler.getItem(MobTracker.class).build();
                } else if (lowerName.equals(strings[12])) {
                    stackToDrop = itemHandler.getItem(TransmogScroll.class).build();
                } else if (lowerName.equals(strings[0])) {
                    AdvancedEnchantment advancedEnchantment = AEnchants.matchEnchant(AEnchants.getEnchants().get(ThreadLocalRandom.current().nextInt(AEnchants.getEnchants().size())));
                    int eLevel = advancedEnchantment.getLevelList().get(ThreadLocalRandom.current().nextInt(advancedEnchantment.getLevelList().size()));
                    int successChance = ThreadLocalRandom.current().nextInt(100);
                    stackToDrop = BookMaker.createABook(new APloppableEnchantment(successChance, 100 - successChance, advancedEnchantment, eLevel, player));
                }
                if (stackToDrop == null && flagUnset) continue;
                event.getEntity().getWorld().dropItem(event.getEntity().getLocation(), stackToDrop);
            }
            if (!flagUnset) return;
        }
    }

    private static final String[] strings;

    static {
        MobDrops.setFlag(false);
        strings = decryptStrings();
    }

    // Decodes this class's string table, chunk by chunk
    private static String[] decryptStrings() {
        String[] result = new String[15];
        int count = 0;
        String packed = "";
        int packedLength = packed.length();
        char chunkLength = '\u0015';
        int position = -1;
        chunks:
        while (true) {
            int key = 126;
            position++;
            String chunk = packed.substring(position, position + chunkLength);
            int stage = -1;
            while (true) {
                String decoded = decryptString(key, toXorChars(chunk));
                switch (stage) {
                    case 0:
                        result[count++] = decoded;
                        if ((position += chunkLength) < packedLength) {
                            chunkLength = packed.charAt(position);
                            break;
                        }
                        return result;
                    default:
                        result[count++] = decoded;
                        if ((position += chunkLength) < packedLength) {
                            chunkLength = packed.charAt(position);
                            continue chunks;
                        }
                        packed = "";
                        packedLength = packed.length();
                        chunkLength = '\u0007';
                        position = -1;
                        break;
                }
                key = 78;
                position++;
                chunk = packed.substring(position, position + chunkLength);
                stage = 0;
            }
        }
    }

    private static boolean flag;

    public static void setFlag(boolean flag) {
        MobDrops.flag = flag;
    }

    public static boolean getFlag() {
        return flag;
    }

    public static boolean isFlagUnset() {
        return getFlag() ? false : true;
    }

    private static char[] toXorChars(String input) {
        char[] chars = input.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 113;
        }
        return chars;
    }

    private static String decryptString(int key, char[] chars) {
        for (int index = 0; index < chars.length; index++) {
            int mask;
            switch (index % 7) {
                case 0:
                    mask = 123;
                    break;
                case 1:
                    mask = 112;
                    break;
                case 2:
                    mask = 120;
                    break;
                case 3:
                    mask = 36;
                    break;
                case 4:
                    mask = 113;
                    break;
                case 5:
                    mask = 124;
                    break;
                default:
                    mask = 113;
                    break;
            }
            chars[index] = (char) (chars[index] ^ (key ^ mask));
        }
        return new String(chars).intern();
    }
}
