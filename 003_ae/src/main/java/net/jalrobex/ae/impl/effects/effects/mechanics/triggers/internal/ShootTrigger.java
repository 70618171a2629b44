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
import org.bukkit.inventory.EntityEquipment;
import org.bukkit.inventory.EquipmentSlot;
import org.bukkit.inventory.ItemStack;
import org.bukkit.metadata.FixedMetadataValue;
import org.bukkit.metadata.MetadataValue;
import org.bukkit.projectiles.ProjectileSource;

public class ShootTrigger extends AdvancedTrigger {
    private static final String[] STRINGS;

    // Decodes the class's string table, stored in two segments with different keys.
    static {
        String[] decoded = new String[8];
        int count = 0;
        String data = "";
        int dataLength = "".length();
        char chunkLength = '\u0005';
        int index = -1;
        int key = 64;
        boolean secondSegment = false;
        while (true) {
            index++;
            decoded[count++] = decode(key, toChars(data.substring(index, index + chunkLength)));
            if ((index += chunkLength) < dataLength) {
                chunkLength = data.charAt(index);
                continue;
            }
            if (secondSegment) {
                break;
            }
            data = "";
            dataLength = "".length();
            chunkLength = '\u0007';
            index = -1;
            key = 28;
            secondSegment = true;
        }
        STRINGS = decoded;
    }

    public ShootTrigger() {
        super(STRINGS[0]);
    }

    @EventHandler(priority = EventPriority.HIGHEST, ignoreCancelled = true)
    public void onProjectileHitEvent(EntityDamageByEntityEvent e) {
        String token = HoldItemTrigger.getControlToken();
        if (!(e.getDamager() instanceof Projectile)) return;
        if (!(e.getEntity() instanceof Player)) return;
        if (e.getEntity().hasMetadata(STRINGS[2])) return;

        Projectile proj = (Projectile) e.getDamager();
        ProjectileSource shooter = proj.getShooter();
        if (!(shooter instanceof LivingEntity)) return;
        LivingEntity livingShooter = (LivingEntity) shooter;

        RollItemType rollItemEnum;
        ItemStack item;

        if (proj instanceof Arrow) if (proj.hasMetadata(EffectsHandler.getKey() + STRINGS[6])) {
            MetadataValue metaItemType = proj.getMetadata(EffectsHandler.getKey() + STRINGS[6]).get(0);
            rollItemEnum = (RollItemType) metaItemType.value();
            item = livingShooter.getEquipment().getItem(rollItemEnum.getSlot());
        } else return;
        else if (MinecraftVersion.isNew() && proj instanceof Trident) {
            item = TridentShootHandler.getItem(livingShooter.getUniqueId());
            rollItemEnum = RollItemType.HAND;

            if (item == null) return;
        } else return;

        if (token == null) return;

        if (item.getType() != Material.BOW && item.getType() != Material.TRIDENT && item.getType() != Material.CROSSBOW) return;


        if (proj.hasMetadata(EffectsHandler.getKey() + STRINGS[3]) && !proj.getMetadata(EffectsHandler.getKey() + STRINGS[3]).get(0).asBoolean()) return;

        Player hitPlayer = (Player) e.getEntity();

        double heightDiff = proj.getLocation().getY() - hitPlayer.getLocation().getY();
        boolean shotFromHigher = heightDiff > 1.45;

        executionBuilder()
                .setAttacker(livingShooter)
                .processVariables(new String[]{STRINGS[4] + shotFromHigher, STRINGS[5] + ((proj instanceof Arrow) ? STRINGS[1] : STRINGS[7])})
                .setVictim(hitPlayer)
                .setAttackerMain(true)
                .setEvent(e)
                .setItemType(rollItemEnum)
                .setItem(item)
                .buildAndExecute();
    }

    @EventHandler(priority = EventPriority.MONITOR, ignoreCancelled = true)
    public void onShoot(EntityShootBowEvent event) {
        String token = HoldItemTrigger.getControlToken();
        final boolean fullPull = event.getForce() >= 0.5f;
        event.getProjectile().setMetadata(EffectsHandler.getKey() + STRINGS[3], new FixedMetadataValue(EffectsHandler.getInstance(), fullPull));

        // Create a variable for the equipment slot -- start with a default.
        EquipmentSlot eqSlot = EquipmentSlot.HAND;

        if (MinecraftVersion.getVersionNumber() < 1160) {
            boolean slotFound = false;
            if (event.getEntity() instanceof Player) {
                Player pl = (Player) event.getEntity();

                eqSlot = RollItemType.getHand(pl, event.getBow()).getSlot();
                if (token != null) {
                    slotFound = true;
                } else {
                    AdvancedEffect.setControlTokens(new String[3]);
                }
            }
            if (!slotFound && event.getEntity().getEquipment() != null) {
                EntityEquipment equipment = event.getEntity().getEquipment();
                eqSlot = equipment.getItemInMainHand().equals(event.getBow()) ? EquipmentSlot.HAND : EquipmentSlot.OFF_HAND;
                if (token == null) {
                    eqSlot = event.getHand();
                }
            }
        } else {
            eqSlot = event.getHand();
        }


        event.getProjectile().setMetadata(EffectsHandler.getKey() + STRINGS[6], new FixedMetadataValue(EffectsHandler.getInstance(), RollItemType.getFromEquipment(eqSlot)));

    }

    private static char[] toChars(String text) {
        char[] chars = text.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 0x55;
        }
        return chars;
    }

    private static String decode(int key, char[] chars) {
        for (int index = 0; index < chars.length; index++) {
            int mask;
            switch (index % 7) {
                case 0:
                    mask = 116;
                    break;
                case 1:
                    mask = 102;
                    break;
                case 2:
                    mask = 19;
                    break;
                case 3:
                    mask = 17;
                    break;
                case 4:
                    mask = 2;
                    break;
                case 5:
                    mask = 127;
                    break;
                default:
                    mask = 85;
                    break;
            }
            chars[index] = (char) (chars[index] ^ (key ^ mask));
        }
        return new String(chars).intern();
    }

}
