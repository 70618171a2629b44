/*
 * Fires effects when a projectile shot by a living entity damages a living entity that is not a
 * player. The damage handler first finds the item that fired the shot. For arrows it reads a slot
 * type stored as metadata on the arrow and looks that slot up in the shooter's current equipment.
 * For tridents on new versions it asks TridentShootHandler, keyed by the shooter's UUID. It keeps
 * only bows, and on new versions also tridents and crossbows, and drops shots tagged as not fully
 * charged. It then adds a combo for the shooter and runs the execution builder with the shooter as
 * attacker.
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
import org.bukkit.event.entity.EntityDamageEvent;
import org.bukkit.inventory.ItemStack;
import org.bukkit.projectiles.ProjectileSource;

public class ShootMobTrigger extends AdvancedTrigger {
    /**
     * Filled once at class load by the static block; the constructor and the handler read the
     * trigger name, description, metadata keys and variable prefixes from fixed indices.
     */
    private static final String[] strings;

    // Unpacks the encoded string table from two packed segments, each with its own key
    static {
        String[] decoded = new String[9];
        // The first call returns the next free index, so the second segment's entries follow the
        // first's in the same array.
        int index = unpack(decoded, 0, "", (char) 14, 9);
        unpack(decoded, index, "", '\t', 113);
        strings = decoded;
    }

    public ShootMobTrigger() {
        super(strings[6]);
        setDescription(strings[8]);
        // With combos on, each call to addCombo in the handler counts toward the shooter's combo.
        setComboEnabled(true);
    }

    @EventHandler(priority = EventPriority.HIGHEST, ignoreCancelled = true)
    public void onProjectileHitEvent(EntityDamageByEntityEvent event) {
        if(!(event.getDamager() instanceof Projectile)) return;

        // Player victims are left to ShootTrigger, which handles only players.
        if(event.getEntity() instanceof Player) return;

        if(event.getEntity().hasMetadata(strings[7])) return;

        // Thorns damage is skipped so reflected damage is not counted as a shot.
        if(event.getCause().equals(EntityDamageEvent.DamageCause.THORNS)) return;

        final Projectile projectile = (Projectile) event.getDamager();
        final ProjectileSource projectileSource = projectile.getShooter();

        // Shots from sources that are not living entities stop here.
        if(!(projectileSource instanceof LivingEntity)) return;

        final LivingEntity shooter = (LivingEntity) projectileSource;

        final ItemStack item;
        final RollItemType rollItemType;

        if(projectile instanceof Arrow) {

            if(!projectile.hasMetadata(EffectsHandler.getKey() + strings[5])) {
                return;
            }

            // Only the first metadata value is used, cast to RollItemType. The item is read from
            // the shooter's equipment when the hit lands, not when the shot was fired.
            RollItemType type = (RollItemType) projectile.getMetadata(EffectsHandler.getKey() + strings[5]).get(0).value();
            item = shooter.getEquipment().getItem(type.getSlot());
            rollItemType = type;

        } else if(MinecraftVersion.isNew() && projectile instanceof Trident) {
            item = TridentShootHandler.getItem(shooter.getUniqueId());
            // Null means no trident item is recorded for this shooter, so nothing runs.
            if(item == null) return;
            rollItemType = RollItemType.HAND;
        } else {
            return;
        }

        if(item.getType() != Material.BOW) {

            // On old versions only bows pass; newer versions also allow tridents and crossbows.
            if(!MinecraftVersion.isNew()) {
                return;
            }

            if(item.getType() != Material.TRIDENT && item.getType() != Material.CROSSBOW) return;

        }

        // The charge flag is checked only when present, so projectiles without it are treated as
        // charged.
        if(projectile.hasMetadata(EffectsHandler.getKey() + strings[4])) {
            boolean isFullyCharged = projectile.getMetadata(EffectsHandler.getKey() + strings[4]).get(0).asBoolean();
            if(!isFullyCharged) return;
        }

        if(!(event.getEntity() instanceof LivingEntity)) return;

        final LivingEntity victim = ((LivingEntity) event.getEntity());
        // Measured from the damager, here the projectile; e.g. damager at y 65.5 and victim at y
        // 64 gives 1.5 > 1.45, so fromAbove is true.
        boolean fromAbove = (event.getDamager().getLocation().getY() - victim.getLocation().getY()) > 1.45;
        // Counted only for hits that pass every filter above.
        addCombo(shooter.getUniqueId());

        executionBuilder()
                .setAttacker(shooter)
                .processVariables(strings[0] + fromAbove, strings[3] + (projectile instanceof Arrow ? strings[1] : strings[2]))
                .setVictim(victim)
                .setAttackerMain(true)
                .setEvent(event)
                .setItemType(rollItemType)
                .setItem(item)
                .buildAndExecute();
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

    /**
     * Single-char chunks get an extra XOR with 0x1c before decode runs.
     */
    private static char[] toChars(String value) {
        char[] chars = value.toCharArray();
        if(chars.length < 2) {
            chars[0] ^= 0x1c;
        }
        return chars;
    }

    /**
     * Each char is XORed with key ^ mask, and the mask cycles by position mod 7. E.g. i = 8 gives
     * mask 87, and with key 9 the char is XORed with 94. Interning makes equal results share one
     * instance.
     */
    private static String decode(int key, char[] chars) {
        for(int i = 0; i < chars.length; i++) {
            int mask;
            switch(i % 7) {
                case 0: mask = 71; break;
                case 1: mask = 87; break;
                case 2: mask = 98; break;
                case 3: mask = 66; break;
                case 4: mask = 56; break;
                case 5: mask = 94; break;
                default: mask = 28; break;
            }
            chars[i] = (char) (chars[i] ^ (key ^ mask));
        }
        return new String(chars).intern();
    }

}
