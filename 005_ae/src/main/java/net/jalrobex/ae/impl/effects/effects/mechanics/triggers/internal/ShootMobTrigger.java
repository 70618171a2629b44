/*
 * Runs this trigger's effects when a projectile shot by a living entity damages a living
 * non-player, with the shooter as attacker. For an arrow, the weapon comes from RollItemType
 * metadata on the arrow, and the item is read from that slot of the shooter's equipment. For a
 * trident on new versions, the weapon is the item TridentShootHandler holds for the shooter's
 * UUID. The weapon must be a bow, or a trident or crossbow on new versions. Projectiles whose
 * boolean STRINGS[3] metadata is false are skipped. Each accepted hit adds a combo for the shooter
 * before the effects run.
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
import org.bukkit.metadata.MetadataValue;
import org.bukkit.projectiles.ProjectileSource;

public class ShootMobTrigger extends AdvancedTrigger {
    public ShootMobTrigger() {
        super(STRINGS[2]);
        setDescription(STRINGS[8]);
        // Combos are counted through addCombo in the hit handler.
        setComboEnabled(true);
    }

    @EventHandler(priority=EventPriority.HIGHEST, ignoreCancelled = true)
    public void onProjectileHitEvent(EntityDamageByEntityEvent event) {
        boolean _PROJECTILE_TYPE = HoldItemTrigger.getControlKey() != null;
        if (!(event.getDamager() instanceof Projectile)) {
            return;
        }

        if (event.getEntity() instanceof Player) {
            return;
        }

        if (event.getEntity().hasMetadata(STRINGS[0])) return;

        // Thorns damage also arrives with a damager, but it does not count as a shot.
        if (event.getCause().equals(EntityDamageEvent.DamageCause.THORNS)) return;

        Projectile proj = (Projectile)event.getDamager();
        ProjectileSource src = proj.getShooter();
        if (!(src instanceof LivingEntity))
            return;
        LivingEntity attacker = (LivingEntity)src;
        RollItemType type = null;
        ItemStack item = null;
        if (proj instanceof Arrow) {
            if (!proj.hasMetadata(EffectsHandler.getKey() + STRINGS[1])) return;
            // Only the first metadata value is read, and it is cast to RollItemType, so the value
            // stored under this key must be of that type.
            type = (RollItemType)((MetadataValue)proj.getMetadata(EffectsHandler.getKey() + STRINGS[1]).get(0)).value();
            // The slot is read when the hit lands, so the item in that slot at that moment is the
            // one used, not the one held when the arrow was fired.
            item = attacker.getEquipment().getItem(type.getSlot());
        }
        if (!(proj instanceof Arrow) || _PROJECTILE_TYPE) {
            // Projectiles other than arrows count only when they are tridents, and only on
            // versions where MinecraftVersion.isNew() is true.
            if (!MinecraftVersion.isNew()|| !(proj instanceof Trident))return;
            item= TridentShootHandler.getItem(attacker.getUniqueId());
            if (item == null) return;
            type = RollItemType.HAND;
            if (_PROJECTILE_TYPE) return;
        }
        // A bow always passes. A trident or crossbow passes only on new versions, and any other
        // item ends the handler.
        if (item.getType()!= Material.BOW) {
            if (!MinecraftVersion.isNew()) return;
            if (!(item.getType() == Material.TRIDENT || item.getType() == Material.CROSSBOW)) return;
        }
        // If the metadata is missing, the hit proceeds; it stops only when the metadata is present
        // and false.
        if (proj.hasMetadata(EffectsHandler.getKey() + STRINGS[3]) &&
                !((MetadataValue)proj.getMetadata(EffectsHandler.getKey() + STRINGS[3]).get(0)).asBoolean()) return;

        if (!(event.getEntity() instanceof LivingEntity)) {
            return;
        }
        LivingEntity victim = (LivingEntity)event.getEntity();
        // For example, a projectile at y 65.6 hitting a victim at y 64 gives 1.6, which is above
        // 1.45, so isAbove is true.
        boolean isAbove = (event.getDamager().getLocation().getY() - victim.getLocation().getY()) > 1.45D;

        // The combo is added only after every filter has passed, so rejected hits never add to it.
        addCombo(attacker.getUniqueId());

        {
            // The two strings passed to processVariables tell the effects whether the hit came
            // from above and whether the projectile was an arrow.
            executionBuilder().setAttacker(attacker).processVariables( STRINGS[7]+isAbove, STRINGS[6]+ ((proj instanceof Arrow) ? STRINGS[4] : STRINGS[5])).setVictim(victim).setAttackerMain(true).setEvent(event).setItemType(type).setItem(item).buildAndExecute();
        }
    }

    private static final String[] STRINGS = new String[9];
    static {
        decryptStrings();
    }

    // Decodes the string table from two encoded parts, each a run of length-prefixed chunks with its own key.
    private static void decryptStrings() {
        String data = "";
        int length = data.length();
        // This first part's chunk loop works the same way as in the other triggers. Only the
        // starting lengths, the keys and the 7-position XOR values differ.
        char chunkLength = 9;
        int key = 37;
        boolean lastPart = false;
        int index = 0;
        int pos = -1;
        while (true) {
            pos++;
            char[] chars = data.substring(pos, pos + chunkLength).toCharArray();
            int k = 0;
            do {
                chars[k] = (char)(chars[k] ^ key ^ ((k % 7 == 0) ? 56 : ((k % 7 == 1) ? 117 : ((k % 7 == 2) ? 75 : ((k % 7 == 3) ? 77 : ((k % 7 == 4) ? 54 : ((k % 7 == 5) ? 85 : 29)))))));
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
            chunkLength = 14;
            key = 39;
            pos = -1;
        }
    }
}
