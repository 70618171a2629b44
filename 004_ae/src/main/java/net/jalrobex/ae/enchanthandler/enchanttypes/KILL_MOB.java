/*
 * Runs the killer's KILL_MOB enchantment effects when a mob that is not a player dies. onMobDeath
 * handles deaths whose last damage came straight from a living entity. It fires the sets manager,
 * then walks each item from GetAllRollItems.getMainItems, reads its effects through EnchantsReader
 * and runs each one through ProcessEnchantment. onProjectileHitEvent catches the killing arrow or
 * trident hit on the damage event, before the death, and finds the launching item from projectile
 * metadata or TridentShootHandler. Both handlers take their metadata keys and variable prefixes
 * from the eT table, which the static initializer builds once.
 */
package net.jalrobex.ae.enchanthandler.enchanttypes;

import net.jalrobex.ae.Core;
import net.jalrobex.ae.Values;
import net.jalrobex.ae.api.AEnchantmentType;
import net.jalrobex.ae.enchanthandler.ProcessEnchantment;
import net.jalrobex.ae.enchanthandler.effects.Combo;
import net.jalrobex.ae.enchanthandler.effectsreader.Effect;
import net.jalrobex.ae.enchanthandler.effectsreader.EnchantsReader;
import net.jalrobex.ae.enchanthandler.enchanttypes.handlers.TridentShootHandler;
import net.jalrobex.ae.enchanthandler.enchanttypes.utils.GetAllRollItems;
import net.jalrobex.ae.enchanthandler.enchanttypes.utils.RollItemType;
import net.jalrobex.ae.enchanthandler.enchanttypes.utils.StackItem;
import net.jalrobex.ae.utils.ItemInHand;
import net.jalrobex.ae.utils.nbt.backend.utils.MinecraftVersion;

import org.bukkit.Material;
import org.bukkit.entity.Arrow;
import org.bukkit.entity.LivingEntity;
import org.bukkit.entity.Player;
import org.bukkit.entity.Projectile;
import org.bukkit.entity.Trident;
import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.Listener;
import org.bukkit.event.entity.EntityDamageByEntityEvent;
import org.bukkit.event.entity.EntityDamageEvent;
import org.bukkit.event.entity.EntityDeathEvent;
import org.bukkit.inventory.ItemStack;
import org.bukkit.projectiles.ProjectileSource;

public class KILL_MOB implements Listener {
    /**
     * Both handlers index this table: 6 is a metadata key that exempts an entity, 7 holds an
     * arrow's roll item type, 3 is an optional boolean on the projectile, and 0, 1, 2, 4 and 5
     * feed processVariables.
     */
    private static final String[] eT;
    private static final AEnchantmentType aeType;
    /**
     * The constructor overwrites this, so it points at the most recently created listener.
     */
    public static KILL_MOB instance;

     static {

        // eT is unpacked from length-prefixed segments, each block with its own key
        String[] decoded = new String[8];
        int count = 0;
        String packed = "";
        int length = "".length();
        // The first segment's length comes from this constant, and each later length is the char
        // stored right after the previous segment.
        char partLength = '\u0012';
        int pos = -1;
        // pos starts at -1 and is incremented before each read, which steps over the length char
        // that ended the previous segment.
        while (true) {
            pos++;
            // This block decodes with salt 86 and fills decoded from index 0, so it supplies the
            // low indices.
            decoded[count++] = decodeString(86, toChars(packed.substring(pos, pos + partLength)));
            if ((pos += partLength) >= length) break;
            partLength = packed.charAt(pos);
        }
        // The second block uses salt 28 and keeps filling decoded from where count stopped.
        packed = "";
        length = "".length();
        partLength = '\t';
        pos = -1;
        while (true) {
            pos++;
            decoded[count++] = decodeString(28, toChars(packed.substring(pos, pos + partLength)));
            if ((pos += partLength) >= length) break;
            partLength = packed.charAt(pos);
        }
        eT = decoded;
        aeType = AEnchantmentType.KILL_MOB;
    }

    public KILL_MOB() {
        instance = this;
    }

    @EventHandler(priority = EventPriority.HIGHEST, ignoreCancelled = true)
    public void onMobDeath(EntityDeathEvent event) {
        // when unset, processing stops after the first effect
        boolean continueAll = HELD.continueFlag();
        // Player deaths are left to KILL_PLAYER.
        if (event.getEntity() instanceof Player) return;
        if (event.getEntity().hasMetadata(eT[6])) {
            return;
        }
        // Projectile kills stop at the LivingEntity check below, because their damager is the
        // projectile, and onProjectileHitEvent handles them instead.
        EntityDamageEvent ed = event.getEntity().getLastDamageCause();
        if (!(ed instanceof EntityDamageByEntityEvent)) return;
        EntityDamageByEntityEvent event1 = (EntityDamageByEntityEvent)ed;
        if (!(event1.getDamager() instanceof LivingEntity)) return;

        LivingEntity damager = (LivingEntity) event1.getDamager();

        LivingEntity killed = event.getEntity();

        // A killer that is dead or has been removed gets no effects.
        if (damager.isDead()) return;
        if (!damager.isValid()) return;

        Core.getSetsManager().triggerEvent(damager, aeType, event, killed, true, "");
        for (StackItem i : GetAllRollItems.getMainItems(damager)) {

            // Dropped experience goes in as a variable: a mob dropping 5 exp yields eT[1] followed
            // by "5".
            EnchantsReader reader = new EnchantsReader(i.i, event, aeType,
                    damager, event.getEntity(), i.rit, damager)
                    .processVariables(eT[1] + event.getDroppedExp());

            for (Effect de:reader.get()) {

                ProcessEnchantment p = new ProcessEnchantment(aeType, event,
                        de, reader.getAllEffects(), i.i, i.rit,
                        damager, killed, true);

                p.init();
                if (!continueAll) break;
            }
            // Breaking here as well means that only the first item is read when the flag is unset,
            // whether or not it had effects.
            if (!continueAll) break;
        }
    }

    /**
     * The handler listens to damage rather than death so that the projectile is still the damager
     * and the launching item can be found.
     */
    @EventHandler(priority = EventPriority.HIGHEST, ignoreCancelled = true)
    public void onProjectileHitEvent(EntityDamageByEntityEvent e) {
        // when set, no projectile effects are processed past the item lookup
        boolean stop = HELD.stopFlag();
        if (!(e.getDamager() instanceof Projectile)) return;
        if (!(e.getEntity() instanceof LivingEntity)) return;
        if (e.getEntity() instanceof Player) return;
        if (e.getEntity().hasMetadata(eT[6])) {
            return;
        }
        Projectile projectile = (Projectile) e.getDamager();
        ProjectileSource ps = projectile.getShooter();

        if (!(ps instanceof LivingEntity)) return;
        LivingEntity damager = (LivingEntity) ps;
        ItemStack bow;
        RollItemType rit;
        if (projectile instanceof Arrow) {
            // Arrows that lack eT[7] metadata are ignored; the stored RollItemType chooses which
            // held item ItemInHand returns.
            if (!projectile.hasMetadata(eT[7])) return;
            RollItemType rit1 = (RollItemType) projectile.getMetadata(eT[7]).get(0).value();
            bow = new ItemInHand(damager).get(rit1);
            rit = rit1;
            if (stop) return;
        } else if (MinecraftVersion.isNew() && projectile instanceof Trident) {
            // The trident is looked up by the shooter's UUID and is always treated as the HAND
            // roll type.
            bow = TridentShootHandler.getItem(damager.getUniqueId());
            if (bow == null) return;
            rit = RollItemType.HAND;
            if (stop) return;
        } else return;

        // A bow is accepted on any version; newer versions also accept a trident or crossbow.
        if (bow.getType() != Material.BOW) {
            if (!MinecraftVersion.isNew()) return;
            if (bow.getType() != Material.TRIDENT && bow.getType() != Material.CROSSBOW) return;
        }

        // The hit is skipped only when eT[3] metadata exists and is false; with no metadata it
        // goes through.
        if (projectile.hasMetadata(eT[3]))
            if (!projectile.getMetadata(eT[3]).get(0).asBoolean()) return;

        LivingEntity killed = (LivingEntity) e.getEntity();

        // above is true when the projectile is over 1.45 higher than the target, e.g. y=66.0
        // against y=64.5 gives 1.5.
        boolean above = e.getDamager().getLocation().getY() - killed.getLocation().getY() > 1.45;

        // For example, 4.0 health and 4.0 final damage leave 0, which counts as a kill, while 3.5
        // damage leaves 0.5 and returns.
        boolean ded = killed.getHealth() - e.getFinalDamage() <= 0;
        if (!ded) return;

        // The combo counter only grows for the shooter when Values enables combos for mobs.
        if (Values.enable_combo_for_mobs) Combo.add(damager.getUniqueId());
        Core.getSetsManager().triggerEvent(damager, aeType, e, killed, true, eT[4] + above);
        EnchantsReader reader = new EnchantsReader(bow, e, aeType, damager, killed, rit, damager)
                .processVariables(eT[4] + above, eT[0] + (e.getDamager() instanceof Arrow ? eT[5] : eT[2]));

        for (Effect de : reader.get()) {

            ProcessEnchantment p = new ProcessEnchantment(aeType, e,
                    de, reader.getAllEffects(), bow, rit,
                    damager, killed, true);
            p.init();
            if (stop) break;
        }
    }

    /**
     * A one-char segment also has that char XORed with 80 before decodeString runs.
     */
    private static char[] toChars(String x)
    {
        char[] chars = x.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 80;
        }
        return chars;
    }

    /**
     * Each char is XORed with salt ^ k, where k cycles through seven fixed values by position mod
     * 7. The result is interned so that equal strings share one instance.
     */
    private static String decodeString(int salt,char[] chars) {
        int i = 0;
        for (int length = chars.length, j = salt; i < length; ++i) {
            int k = '\b';
            switch (i % 7) {
                case 0: {
                    k = 'e';
                    break;
                }
                case 1: {
                    k = ':';
                    break;
                }
                case 2: {
                    k = 'n';
                    break;
                }
                case 3: {
                    k = '\u0010';
                    break;
                }
                case 4: {
                    k = 'Q';
                    break;
                }
                case 5: {
                    k = 'y';
                    break;
                }
                default: {
                    k = 'P';
                    break;
                }
            }
            final char c = (char) k;
            chars[i] ^= (char)(j ^ c);
        }
        return new String(chars).intern();
    }
}
