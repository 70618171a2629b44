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
import org.bukkit.inventory.EquipmentSlot;
import org.bukkit.inventory.ItemStack;
import org.bukkit.metadata.FixedMetadataValue;
import org.bukkit.projectiles.ProjectileSource;

public class ShootTrigger extends AdvancedTrigger {
    // Encoded string table, decoded when the class is loaded
    private static final String[] STRINGS;

    static {
        String[] strings = new String[8];
        int count = 0;
        String data = "\u00085\u007fPiE9\u0005/\u000fY{X\u0012\u001d\"IVc\\\u0012\u001a2zXSH%\u001d5qQ\u0005\u001d5d[{\u000eY.e\u0014dN,\u00184~[x\u000ev\u0007\u001e(a`u[(";
        int length = "\u00085\u007fPiE9\u0005/\u000fY{X\u0012\u001d\"IVc\\\u0012\u001a2zXSH%\u001d5qQ\u0005\u001d5d[{\u000eY.e\u0014dN,\u00184~[x\u000ev\u0007\u001e(a`u[(".length();
        char chunk = '\u0007';
        int offset = -1;
        while (true) {
            offset++;
            strings[count++] = decode(27, prepare(data.substring(offset, offset + chunk)));
            if ((offset += chunk) >= length)
                break;
            chunk = data.charAt(offset);
        }
        data = "U;hWjB\"\u0004\"v] S8\u0000.?\u0003\u0009\u0011.EQgI.\u0002.";
        length = "U;hWjB\"\u0004\"v] S8\u0000.?\u0003\u0009\u0011.EQgI.\u0002.".length();
        chunk = '\u0012';
        offset = -1;
        while (true) {
            offset++;
            strings[count++] = decode(23, prepare(data.substring(offset, offset + chunk)));
            if ((offset += chunk) >= length)
                break;
            chunk = data.charAt(offset);
        }
        STRINGS = strings;
    }

    public ShootTrigger() {
        super(STRINGS[1]);
    }

    /**
     * This method is called when a projectile hits a player
     *
     * @param e EntityDamageByEntityEvent
     */
    @EventHandler(priority = EventPriority.HIGHEST, ignoreCancelled = true)
    public void onProjectileHitEvent(EntityDamageByEntityEvent e) {
        // projectile check
        if (!(e.getDamager() instanceof Projectile))
            return;

        // player check
        if (!(e.getEntity() instanceof Player))
            return;

        if (e.getEntity().hasMetadata(STRINGS[7]))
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
            if (!projectile.hasMetadata(EffectsHandler.getKey() + STRINGS[5]))
                return;

            type = (RollItemType) projectile.getMetadata(EffectsHandler.getKey() + STRINGS[5]).get(0).value();
            item = attacker.getEquipment().getItem(type.getSlot());
        } else {
            if (MinecraftVersion.isNew() && projectile instanceof Trident) {
                item = TridentShootHandler.getItem(attacker.getUniqueId());
                if (item == null) return;
                type = RollItemType.HAND;
            } else return;
        }

        // Item check
        if (item.getType() != Material.BOW
                && item.getType() != Material.TRIDENT
                && item.getType() != Material.CROSSBOW)
            return;

        // skip projectiles whose flag is false
        if (projectile.hasMetadata(EffectsHandler.getKey() + STRINGS[2])) {
            if (!projectile.getMetadata(EffectsHandler.getKey() + STRINGS[2]).get(0).asBoolean())
                return;
        }

        Player player = (Player) e.getEntity();


        boolean high = projectile.getLocation().getY() - player.getLocation().getY() > 1.45;

        this
                .executionBuilder()
                .setAttacker(attacker)
                .processVariables(STRINGS[4] + high, STRINGS[6] + (projectile instanceof Arrow ? STRINGS[3] : STRINGS[0]))
                .setVictim(player)
                .setAttackerMain(true)
                .setEvent(e)
                .setItemType(type)
                .setItem(item)
                .buildAndExecute();
    }

    @EventHandler(priority = EventPriority.MONITOR, ignoreCancelled = true)
    public void onShoot(EntityShootBowEvent e) {
        boolean high = e.getForce() >= .5F;


        e.getProjectile().setMetadata(EffectsHandler.getKey() + STRINGS[2], new FixedMetadataValue(EffectsHandler.getInstance(), high));

        EquipmentSlot slot = EquipmentSlot.HAND;

        if (MinecraftVersion.getVersionNumber() < 1160) {
            if (e.getEntity() instanceof Player)
                slot = RollItemType.getHand((Player) e.getEntity(), e.getBow()).getSlot();
            else if (e.getEntity().getEquipment() != null) {
                slot = e.getEntity().getEquipment().getItemInMainHand().equals(e.getBow()) ? EquipmentSlot.HAND : EquipmentSlot.OFF_HAND;
            }
        } else {
            slot = e.getHand();
        }

        e.getProjectile().setMetadata(EffectsHandler.getKey() + STRINGS[5], new FixedMetadataValue(EffectsHandler.getInstance(), RollItemType.getFromEquipment(slot)));



    }

    private static char[] prepare(String value) {
        char[] chars = value.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 0x56;
        }
        return chars;
    }

    private static String decode(int key, char[] chars) {
        for (int index = 0; index < chars.length; index++) {
            int mask;
            switch (index % 7) {
                case 0:
                    mask = 103;
                    break;
                case 1:
                    mask = 92;
                    break;
                case 2:
                    mask = 13;
                    break;
                case 3:
                    mask = 47;
                    break;
                case 4:
                    mask = 23;
                    break;
                case 5:
                    mask = 48;
                    break;
                default:
                    mask = 86;
                    break;
            }
            chars[index] = (char) (chars[index] ^ (key ^ mask));
        }
        return new String(chars).intern();
    }
}
