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

public class ShootMobTrigger  extends AdvancedTrigger {
    private static final String[] STRINGS;

    // Decodes the class's string table, stored in two segments with different keys.
    static {
        String[] decoded = new String[9];
        int count = 0;
        String data = "";
        int dataLength = "".length();
        char chunkLength = '\u0007';
        int index = -1;
        int key = 119;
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
            chunkLength = '&';
            index = -1;
            key = 79;
            secondSegment = true;
        }
        STRINGS = decoded;
    }

    public ShootMobTrigger() {
        super(STRINGS[4]);

        this.setDescription(STRINGS[7]);
        this.setComboEnabled(true);
    }

    @EventHandler(priority = EventPriority.HIGHEST, ignoreCancelled = true)
    public void onProjectileHitEvent(EntityDamageByEntityEvent e) {
        String token = HoldItemTrigger.getControlToken();
        if (!(e.getDamager() instanceof Projectile)) return;
        if ((e.getEntity() instanceof Player)) return;
        if (e.getEntity().hasMetadata(STRINGS[6])) return;

        // make sure it's not thorns
        if (e.getCause().equals(EntityDamageEvent.DamageCause.THORNS)) return;


        Projectile proj = (Projectile) e.getDamager();
        ProjectileSource shooter = proj.getShooter();
        if (!(shooter instanceof LivingEntity)) return;
        LivingEntity livingShooter = (LivingEntity) shooter;

        RollItemType rollItemEnum;
        ItemStack item;

        if (proj instanceof Arrow) if (proj.hasMetadata(EffectsHandler.getKey() + STRINGS[5])) {
            MetadataValue metaItemType = proj.getMetadata(EffectsHandler.getKey() + STRINGS[5]).get(0);
            rollItemEnum = (RollItemType) metaItemType.value();
            item = livingShooter.getEquipment().getItem(rollItemEnum.getSlot());
        } else return;
        else if (MinecraftVersion.isNew() && proj instanceof Trident) {
            item = TridentShootHandler.getItem(livingShooter.getUniqueId());
            rollItemEnum = RollItemType.HAND;

            if (item == null) return;
        } else return;

        if (token == null) return;

        if (item.getType() != Material.BOW && (!MinecraftVersion.isNew() ||
                (item.getType() != Material.TRIDENT && item.getType() != Material.CROSSBOW))) return;


        if(proj.hasMetadata(EffectsHandler.getKey() + STRINGS[3]) && !proj.getMetadata(EffectsHandler.getKey() + STRINGS[3]).get(0).asBoolean()) return;

        if (!(e.getEntity() instanceof LivingEntity)) return;

        LivingEntity livingEntity = (LivingEntity) e.getEntity();

        double heightDiff = e.getDamager().getLocation().getY() - livingEntity.getLocation().getY();
        boolean shotFromHigher = heightDiff > 1.45;

        addCombo(livingShooter.getUniqueId());

        executionBuilder()
                .setAttacker(livingShooter)
                .processVariables(new String[]{STRINGS[1] + shotFromHigher,
                        STRINGS[8] + ((proj instanceof Arrow) ? STRINGS[2] : STRINGS[0])})
                .setVictim(livingEntity)
                .setAttackerMain(true)
                .setEvent(e)
                .setItemType(rollItemEnum)
                .setItem(item)
                .buildAndExecute();
    };

    private static char[] toChars(String text) {
        char[] chars = text.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 0x10;
        }
        return chars;
    }

    private static String decode(int key, char[] chars) {
        for (int index = 0; index < chars.length; index++) {
            int mask;
            switch (index % 7) {
                case 0:
                    mask = 85;
                    break;
                case 1:
                    mask = 52;
                    break;
                case 2:
                    mask = 57;
                    break;
                case 3:
                    mask = 86;
                    break;
                case 4:
                    mask = 51;
                    break;
                case 5:
                    mask = 23;
                    break;
                default:
                    mask = 16;
                    break;
            }
            chars[index] = (char) (chars[index] ^ (key ^ mask));
        }
        return new String(chars).intern();
    }

}
