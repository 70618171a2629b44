/*
 * Tags shots and fires effects when a projectile hits a player. onShoot runs at MONITOR on bow
 * shoot events and stores two metadata values on the projectile. One is whether the force reached
 * 0.5; the other is the roll item type of the hand used. When a projectile shot by a living entity
 * damages a player, onProjectileHitEvent reads those values back. For arrows the stored slot gives
 * the firing item from current equipment; for tridents on new versions TridentShootHandler
 * supplies it by shooter UUID. Bows, tridents and crossbows qualify, and the builder then runs
 * with the shooter as attacker and the player as victim.
 */
package net.jalrobex.ae.impl.effects.effects.mechanics.triggers.internal;

import net.jalrobex.ae.impl.effects.effects.EffectsHandler;
import net.jalrobex.ae.impl.effects.effects.actions.AdvancedTrigger;
import net.jalrobex.ae.impl.effects.effects.actions.utils.RollItemType;
import net.jalrobex.ae.impl.effects.effects.effects.utils.TridentShootHandler;
import net.jalrobex.ae.impl.utils.nbt.utils.MinecraftVersion;

import org.bukkit.Material;
import org.bukkit.entity.Arrow;
import org.bukkit.entity.LivingEntity;
import org.bukkit.entity.Player;
import org.bukkit.entity.Projectile;
import org.bukkit.entity.Trident;
import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.entity.EntityDamageByEntityEvent;
import org.bukkit.event.entity.EntityShootBowEvent;
import org.bukkit.inventory.ItemStack;
import org.bukkit.metadata.FixedMetadataValue;
import org.bukkit.projectiles.ProjectileSource;

public class ShootTrigger extends AdvancedTrigger {
    /**
     * Decoded once in the static block; entries 0 and 4 name the metadata keys shared by both
     * handlers.
     */
    private static final String[] strings;

    // Unpacks the encoded string table from two packed segments, each with its own key
    static {
        String[] decoded = new String[8];
        int index = unpack(decoded, 0, "", (char) 7, 12);
        // Continues writing at the index returned by the first segment.
        unpack(decoded, index, "", '\t', 7);
        strings = decoded;
    }

    public ShootTrigger() {
        // Only a name is set here, with no description and no combo tracking.
        super(strings[5]);
    }

    @EventHandler(priority = EventPriority.HIGHEST, ignoreCancelled = true)
    public void onProjectileHitEvent(EntityDamageByEntityEvent event) {
        if(!(event.getDamager() instanceof Projectile)) return;

        // Non-player victims are handled by ShootMobTrigger instead.
        if(!(event.getEntity() instanceof Player)) return;

        if(event.getEntity().hasMetadata(strings[6])) return;

        final Projectile projectile = (Projectile) event.getDamager();
        final ProjectileSource projectileSource = projectile.getShooter();

        // Unlike ShootMobTrigger, there is no thorns-cause check before this.
        if(!(projectileSource instanceof LivingEntity)) return;

        final LivingEntity shooter = (LivingEntity) projectileSource;

        final ItemStack item;
        final RollItemType rollItemType;

        if(projectile instanceof Arrow) {

            // Arrows without the slot tag written by onShoot are ignored.
            if(!projectile.hasMetadata(EffectsHandler.getKey() + strings[0])) {
                return;
            }

            RollItemType type = (RollItemType) projectile.getMetadata(EffectsHandler.getKey() + strings[0]).get(0).value();
            // The slot is resolved against equipment at hit time, so a swapped item is the one
            // used.
            item = shooter.getEquipment().getItem(type.getSlot());
            rollItemType = type;

        } else if(MinecraftVersion.isNew() && projectile instanceof Trident) {
            item = TridentShootHandler.getItem(shooter.getUniqueId());
            if(item == null) return;
            rollItemType = RollItemType.HAND;
        } else {
            return;
        }

        // No version check here, unlike ShootMobTrigger; all three types are accepted together.
        if(
                item.getType() != Material.BOW
                        && item.getType() != Material.TRIDENT
                        && item.getType() != Material.CROSSBOW
        ) return;

        if(projectile.hasMetadata(EffectsHandler.getKey() + strings[4])) {
            boolean isFullyCharged = projectile.getMetadata(EffectsHandler.getKey() + strings[4]).get(0).asBoolean();
            // The flag is false when onShoot saw force below 0.5.
            if(!isFullyCharged) return;
        }

        final Player victim = ((Player) event.getEntity());
        // E.g. projectile at y 71.6 and victim at y 70 gives 1.6 > 1.45, so fromAbove is true.
        final boolean fromAbove = (projectile.getLocation().getY() - victim.getLocation().getY()) > 1.45;

        executionBuilder()
                .setAttacker(shooter)
                .processVariables(strings[2] + fromAbove, strings[3] + (projectile instanceof Arrow ? strings[7] : strings[1]))
                .setVictim(victim)
                .setAttackerMain(true)
                .setEvent(event)
                .setItemType(rollItemType)
                .setItem(item)
                .buildAndExecute();
    }

    @EventHandler(priority = EventPriority.MONITOR, ignoreCancelled = true)
    public void onShoot(EntityShootBowEvent event) {
        // Force 0.4 gives false, and the later hit is then dropped at the charge check; force 0.5
        // or more gives true.
        boolean full = event.getForce() >= 0.5f;

        // MONITOR runs after the other priorities, and ignoreCancelled means cancelled shots are
        // never tagged.
        event.getProjectile().setMetadata(EffectsHandler.getKey() + strings[4], new FixedMetadataValue(EffectsHandler.getInstance(), full));

        // Stores the slot derived from the shooting hand; the hit handler reads it through
        // getSlot.
        event.getProjectile().setMetadata(EffectsHandler.getKey() + strings[0], new FixedMetadataValue(EffectsHandler.getInstance(), RollItemType.getFromEquipment(event.getHand())));
    }

    // Each chunk is prefixed by its length; the first chunk's length is given separately
    private static int unpack(String[] target, int index, String packed, char firstLength, int key) {
        int length = packed.length();
        char chunkLength = firstLength;
        int position = -1;
        while(true) {
            position++;
            target[index++] = decode(key, toChars(packed.substring(position, position + chunkLength)));
            if((position += chunkLength) >= length) return index;
            chunkLength = packed.charAt(position);
        }
    }

    private static char[] toChars(String value) {
        char[] chars = value.toCharArray();
        if(chars.length < 2) {
            // Single-char chunks get an extra XOR with 0x22.
            chars[0] ^= 0x22;
        }
        return chars;
    }

    private static String decode(int key, char[] chars) {
        // E.g. i = 3 uses mask 110, and with key 12 the char is XORed with 98.
        for(int i = 0; i < chars.length; i++) {
            int mask;
            switch(i % 7) {
                case 0: mask = 114; break;
                case 1: mask = 36; break;
                case 2: mask = 30; break;
                case 3: mask = 110; break;
                case 4: mask = 79; break;
                case 5: mask = 18; break;
                default: mask = 34; break;
            }
            chars[i] = (char) (chars[i] ^ (key ^ mask));
        }
        return new String(chars).intern();
    }

}
