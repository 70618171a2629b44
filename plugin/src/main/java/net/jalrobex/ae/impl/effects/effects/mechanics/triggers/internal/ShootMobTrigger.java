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
    // Encoded string table, decoded when the class is loaded
    private static final String[] STRINGS;

    static {
        String[] strings = new String[9];
        int count = 0;
        String data = "\u0006Sy\u0008k~9GIbGw>c&tRoF#b7V\u001ay@lt,\u0003[*ElyxTS~@#zxSHeBfx,JVo\u0012\u0006JxGi~;WSfM#o!S_/\u0013\u0009B_UAdu7Q_\u0007WHcLfu,\u0005BHxGt\u0007AU}|zk=";
        int length = "\u0006Sy\u0008k~9GIbGw>c&tRoF#b7V\u001ay@lt,\u0003[*ElyxTS~@#zxSHeBfx,JVo\u0012\u0006JxGi~;WSfM#o!S_/\u0013\u0009B_UAdu7Q_\u0007WHcLfu,\u0005BHxGt\u0007AU}|zk=".length();
        char chunk = '\u000e';
        int offset = -1;
        while (true) {
            offset++;
            strings[count++] = decode(125, prepare(data.substring(offset, offset + chunk)));
            if ((offset += chunk) >= length)
                break;
            chunk = data.charAt(offset);
        }
        data = "{yNl\\O\u001egs\u0012IT^Agg\u000cNDmOWs;ICfF";
        length = "{yNl\\O\u001egs\u0012IT^Agg\u000cNDmOWs;ICfF".length();
        chunk = '\u0009';
        offset = -1;
        while (true) {
            offset++;
            strings[count++] = decode(118, prepare(data.substring(offset, offset + chunk)));
            if ((offset += chunk) >= length)
                break;
            chunk = data.charAt(offset);
        }
        STRINGS = strings;
    }

    public ShootMobTrigger() {
        super(STRINGS[7]);
        setDescription(STRINGS[1]);
        setComboEnabled(true);
    }


    /**
     * This method is called when a projectile hits a mob
     *
     * @param e EntityDamageByEntityEvent
     */
    @EventHandler(priority = EventPriority.HIGHEST, ignoreCancelled = true)
    public void onProjectileHitEvent(EntityDamageByEntityEvent e) {
        // projectile check
        if (!(e.getDamager() instanceof Projectile))
            return;

        // player check
        if (e.getEntity() instanceof Player)
            return;

        if (e.getEntity().hasMetadata(STRINGS[3]))
            return;

        if (e.getCause().equals(EntityDamageEvent.DamageCause.THORNS))
            return;

        Projectile projectile = (Projectile) e.getDamager();

        // Shooter check
        ProjectileSource shooter = projectile.getShooter();
        if (!(shooter instanceof LivingEntity))
            return;

        LivingEntity attacker = (LivingEntity) shooter;

        RollItemType type;
        ItemStack item;

        if (projectile instanceof Arrow) {
            // has metadata  check
            if (!projectile.hasMetadata(EffectsHandler.getKey() + STRINGS[6]))
                    return;

                type = (RollItemType) projectile.getMetadata(EffectsHandler.getKey() + STRINGS[6]).get(0).value();
                item = attacker.getEquipment().getItem(type.getSlot());
            } else {
            if (MinecraftVersion.isNew() && projectile instanceof Trident) {
                item = TridentShootHandler.getItem(attacker.getUniqueId());
                if (item == null) return;
                type = RollItemType.HAND;
            } else return;
        }

        // Item check
        if (item.getType() != Material.BOW) {
            if (!MinecraftVersion.isNew()) return;
            if (item.getType() != Material.TRIDENT) {
                if (item.getType() != Material.CROSSBOW) return;
            }
        }

        // skip projectiles whose flag is false
        if (projectile.hasMetadata(EffectsHandler.getKey() + STRINGS[8])) {
            if (!projectile.getMetadata(EffectsHandler.getKey() + STRINGS[8]).get(0).asBoolean())
                return;
        }

        if (!(e.getEntity() instanceof LivingEntity))
            return;

        LivingEntity livingEntity = (LivingEntity) e.getEntity();


        boolean high = e.getDamager().getLocation().getY() - livingEntity.getLocation().getY() > 1.45;

        this.addCombo(attacker.getUniqueId());
        this
                .executionBuilder()
                .setAttacker(attacker)
                .processVariables(STRINGS[0] + high, STRINGS[2] + (projectile instanceof Arrow ? STRINGS[5] : STRINGS[4]))
                .setVictim(livingEntity)
                .setAttackerMain(true)
                .setEvent(e)
                .setItemType(type)
                .setItem(item)
                .buildAndExecute();
    }

    private static char[] prepare(String value) {
        char[] chars = value.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 0x25;
        }
        return chars;
    }

    private static String decode(int key, char[] chars) {
        for (int index = 0; index < chars.length; index++) {
            int mask;
            switch (index % 7) {
                case 0:
                    mask = 94;
                    break;
                case 1:
                    mask = 71;
                    break;
                case 2:
                    mask = 119;
                    break;
                case 3:
                    mask = 85;
                    break;
                case 4:
                    mask = 126;
                    break;
                case 5:
                    mask = 102;
                    break;
                default:
                    mask = 37;
                    break;
            }
            chars[index] = (char) (chars[index] ^ (key ^ mask));
        }
        return new String(chars).intern();
    }
}
