/*
 * Runs this trigger's effects when a projectile from a living shooter damages a player. A separate
 * listener tags each projectile at launch with two values: whether it was fired with force 0.5 or
 * more, and the RollItemType of the hand used. On hit, arrows get their weapon from that
 * RollItemType, and tridents get theirs from TridentShootHandler by the shooter's UUID. The hit is
 * skipped unless the weapon is a bow, trident or crossbow and the stored force flag is not false.
 * The effects then run with the shooter as attacker and two variables for height and projectile
 * kind.
 */
package net.jalrobex.ae.impl.effects.effects.mechanics.triggers.internal;

import net.jalrobex.ae.impl.effects.effects.EffectsHandler;
import net.jalrobex.ae.impl.effects.effects.actions.AdvancedTrigger;
import net.jalrobex.ae.impl.effects.effects.actions.utils.RollItemType;
import net.jalrobex.ae.impl.effects.effects.effects.AdvancedEffect;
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
import org.bukkit.inventory.EquipmentSlot;
import org.bukkit.inventory.ItemStack;
import org.bukkit.metadata.FixedMetadataValue;
import org.bukkit.metadata.MetadataValue;
import org.bukkit.projectiles.ProjectileSource;

public class ShootTrigger extends AdvancedTrigger {
    public ShootTrigger() {
        super(STRINGS[0]);
    }

    @EventHandler(priority=EventPriority.HIGHEST, ignoreCancelled = true)
    public void onProjectileHitEvent(EntityDamageByEntityEvent event) {
        boolean _INCLUDE_DEBUFFS = HoldItemTrigger.getControlKey() != null;
        if (!(event.getDamager() instanceof Projectile)) {
            return;
        }

        // Only players are accepted as victims here; hits on other entities go elsewhere.
        if (!(event.getEntity() instanceof Player)) {
            return;
        }

        if (event.getEntity().hasMetadata(STRINGS[6])) return;

        Projectile proj = (Projectile)event.getDamager();
        ProjectileSource src = proj.getShooter();
        if (!(src instanceof LivingEntity))
            return;
        LivingEntity attacker = (LivingEntity)src;
        RollItemType type = null;
        ItemStack item = null;
        if (proj instanceof Arrow) {
            if (!proj.hasMetadata(EffectsHandler.getKey() + STRINGS[3])) return;
            type = (RollItemType)((MetadataValue)proj.getMetadata(EffectsHandler.getKey() + STRINGS[3]).get(0)).value();
            // The RollItemType stored at launch chooses the slot, and the item is read from that
            // slot when the hit lands.
            item = attacker.getEquipment().getItem(type.getSlot());
        }
        if (!(proj instanceof Arrow) || _INCLUDE_DEBUFFS) {
            // Projectiles other than arrows count only when they are tridents on new versions, and
            // the weapon is then treated as held in the main hand.
            if (!MinecraftVersion.isNew()|| !(proj instanceof Trident))return;
            item= TridentShootHandler.getItem(attacker.getUniqueId());
            if (item == null) return;
            type = RollItemType.HAND;
            if (_INCLUDE_DEBUFFS) return;
        }
        // Unlike the non-player trigger, this check accepts a trident or crossbow on every
        // version.
        if (item.getType()!=Material.BOW &&
                item.getType()!=Material.TRIDENT &&
                item.getType()!= Material.CROSSBOW) return;
        // This reads the force flag set in onShoot. A missing value lets the hit through, and a
        // false value stops it.
        if (proj.hasMetadata(EffectsHandler.getKey() + STRINGS[2]) &&
                !((MetadataValue)proj.getMetadata(EffectsHandler.getKey() + STRINGS[2]).get(0)).asBoolean()) return;


        Player victim = (Player)event.getEntity();
        // The projectile must be more than 1.45 blocks above the victim's location for the hit to
        // count as from above.
        boolean isAbove = (proj.getLocation().getY() - victim.getLocation().getY()) > 1.45D;

        {
            executionBuilder().setAttacker(attacker).processVariables( STRINGS[1]+isAbove, STRINGS[4]+ ((proj instanceof Arrow) ? STRINGS[5] : STRINGS[7])).setVictim(victim).setAttackerMain(true).setEvent(event).setItemType(type).setItem(item).buildAndExecute();
        }
    }

    /**
     * MONITOR priority runs after all other listeners, and ignoreCancelled skips shots that were
     * cancelled, so only shots that really happen are tagged.
     */
    @EventHandler(
            priority = EventPriority.MONITOR,
            ignoreCancelled = true
    )
    public void onShoot(EntityShootBowEvent event) {
        boolean _OFFHAND_CHECK = HoldItemTrigger.getControlKey() != null;
        // For example, a force of 0.4 stores false, so a later hit from this projectile is
        // ignored; a force of 0.5 or more stores true.
        boolean strong = (event.getForce() >= 0.5F);
        event.getProjectile().setMetadata(EffectsHandler.getKey() + STRINGS[2], new FixedMetadataValue(EffectsHandler.getInstance(), Boolean.valueOf(strong)));
        
        EquipmentSlot used = EquipmentSlot.HAND;
        // Versions below 1160 work out the hand from the equipment; newer versions take it
        // straight from the event.
        if (MinecraftVersion.getVersionNumber() < 1160) {
            RollItemType hand;
            if (event.getEntity() instanceof Player) {
                // For a player, RollItemType.getHand picks the hand from the bow in the event, and
                // that hand's slot becomes the slot used.
                hand = RollItemType.getHand((Player)event.getEntity(), event.getBow());
                used = hand.getSlot();
                if (_OFFHAND_CHECK) AdvancedEffect.setControlCounter(AdvancedEffect.getControlCounter() + 1);
            }
            if ((!(event.getEntity() instanceof Player) || _OFFHAND_CHECK) && event.getEntity().getEquipment() != null) {
                // If the main-hand item equals the bow in the event, the slot is HAND; in every
                // other case it is OFF_HAND.
                used = (event.getEntity().getEquipment().getItemInMainHand().equals(event.getBow())) ? EquipmentSlot.HAND : EquipmentSlot.OFF_HAND;
                if (_OFFHAND_CHECK) used = event.getHand(); 
            }
            
        } else {
            used = event.getHand();
        }
        // The RollItemType stored here is what onProjectileHitEvent reads back to find the weapon
        // when the projectile hits.
        event.getProjectile().setMetadata(EffectsHandler.getKey() + STRINGS[3], new FixedMetadataValue(EffectsHandler.getInstance(), RollItemType.getFromEquipment(used)));
    }

    private static final String[] STRINGS = new String[8];
    static {
        decryptStrings();
    }

    // Decodes the string table from two encoded parts, each a run of length-prefixed chunks with its own key.
    private static void decryptStrings() {
        String data = "";
        int length = data.length();
        // This class's table uses the same chunk loop, with its own starting lengths, keys and
        // 7-position XOR values.
        char chunkLength = 5;
        int key = 112;
        boolean lastPart = false;
        int index = 0;
        int pos = -1;
        while (true) {
            pos++;
            char[] chars = data.substring(pos, pos + chunkLength).toCharArray();
            int k = 0;
            do {
                chars[k] = (char)(chars[k] ^ key ^ ((k % 7 == 0) ? 14 : ((k % 7 == 1) ? 64 : ((k % 7 == 2) ? 60 : ((k % 7 == 3) ? 2 : ((k % 7 == 4) ? 63 : ((k % 7 == 5) ? 68 : 84)))))));
                k++;
            } while (k < chars.length);
            STRINGS[index++] = (new String(chars)).intern();
            if ((pos += chunkLength) < length) {
                chunkLength = data.charAt(pos);
                continue;
            }
            if (lastPart) {
                break;
            }
            lastPart = true;
            data = "";
            length = data.length();
            chunkLength = 9;
            key = 39;
            pos = -1;
        }
    }
}
