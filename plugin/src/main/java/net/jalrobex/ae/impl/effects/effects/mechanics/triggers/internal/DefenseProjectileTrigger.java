package net.jalrobex.ae.impl.effects.effects.mechanics.triggers.internal;

import net.jalrobex.ae.impl.effects.effects.EffectsHandler;
import net.jalrobex.ae.impl.effects.effects.actions.AdvancedTrigger;
import net.jalrobex.ae.impl.effects.effects.actions.utils.GetAllRollItems;
import net.jalrobex.ae.impl.effects.effects.actions.utils.RollItemType;
import net.jalrobex.ae.impl.effects.effects.actions.utils.StackItem;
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

public class DefenseProjectileTrigger extends AdvancedTrigger {
    private static final String[] strings;

    // Decodes the encoded string table, read in two parts with different keys
    static {
        String[] decoded = new String[12];
        int index = 0;
        String data = " #W{K\u0006\u0007'3du{\u00120 4o|\u0007#)\u007fM]\u0001=\u0008\u0002\u0014GJw3\u0017\u0016*\u0016.mw\u0004\u0010x1*i`A\u0003x2.gvP\u0002x8)}9S\u0018,)fi9T\u00037+#kmM\u001d=\u0012d6zvN\u0014;5/d|\u0004\u0005!1#-\"\u0005 4zvS\u0012\u0005\u0003N\\j\"\u001d\u001e\u0016ZVn4\u001b\u0015\u000fD\\\u0009 #WpC\u001f73#\u0006\u0002\u0013[Mk<\r #WxV\u00149\u001e%`|G\u001a";
        int length = data.length();
        char chunkLength = '\u0012';
        int position = -1;
        int key = 126;
        boolean secondPart = false;
        while (true) {
            position++;
            decoded[index++] = decode(key, unmask(data.substring(position, position + chunkLength)));
            if ((position += chunkLength) < length) {
                chunkLength = data.charAt(position);
                continue;
            }
            if (secondPart) {
                break;
            }
            secondPart = true;
            data = "^\u0015A\u0003v.\u0003\u001f\u000fZLjnY\u0007\u000f\u000e[G{%\u0016";
            length = data.length();
            chunkLength = '\u000e';
            position = -1;
            key = 68;
        }
        strings = decoded;
    }

    public DefenseProjectileTrigger() {
        super(strings[6]);
        setDescription(strings[3]);
        setComboEnabled(true);
    }

    @EventHandler(priority = EventPriority.HIGHEST, ignoreCancelled = true)
    public void onProjectileHitEvent(EntityDamageByEntityEvent event) {
        if (!(event.getDamager() instanceof Projectile)) return;
        Projectile projectile = (Projectile) event.getDamager();
        if (!(projectile.getShooter() instanceof Player)) return;

        if (!(event.getEntity() instanceof LivingEntity)) return;

        if (event.getEntity().hasMetadata(strings[7])) return;
        if (event.getCause().equals(EntityDamageEvent.DamageCause.THORNS)) return;

        Player killer = (Player) projectile.getShooter();

        ItemStack bow;
        resolve: {
            if (projectile instanceof Arrow) {
                if (!projectile.hasMetadata(EffectsHandler.getKey() + strings[1])) {
                    return;
                }
                RollItemType rollItemType = (RollItemType) projectile.getMetadata(EffectsHandler.getKey() + strings[1]).get(0).value();
                bow = killer.getEquipment().getItem(rollItemType.getSlot());
                break resolve;
            }
            if (!MinecraftVersion.isNew() || !(projectile instanceof Trident)) return;
            bow = TridentShootHandler.getItem(killer.getUniqueId());
            if (bow == null) return;
        }
        if (bow.getType() != Material.BOW) {
            if (!MinecraftVersion.isNew()) return;
            if (bow.getType() != Material.TRIDENT && !bow.getType().name().contains(strings[2])) return;
        }

        if (projectile.hasMetadata(EffectsHandler.getKey() + strings[0])
                && !projectile.getMetadata(EffectsHandler.getKey() + strings[0]).get(0).asBoolean()) return;

        LivingEntity hit = (LivingEntity) event.getEntity();
        if (event.getCause().name().equalsIgnoreCase(strings[8]) && hit.hasMetadata(strings[9])) return;

        if (hit instanceof Player && ((Player) hit).isBlocking() && event.getFinalDamage() <= 0) return;

        double y = projectile.getLocation().getY() - hit.getLocation().getY();
        boolean top = y > 1.45;

        addCombo(hit.getUniqueId());
        for (StackItem item : GetAllRollItems.getMainItems(hit)) {
            this.executionBuilder()
                .setAttacker(killer)
                .setVictim(hit)
                .setStackItem(item)
                .processVariables(strings[10] + top,
                    strings[4] + ((projectile instanceof Arrow) ? strings[5] : strings[11]))
                .setAttackerMain(false)
                    .setEvent(event)
                .setItemType(item.getRollItemType())
                .setItem(item.getItem())
                .buildAndExecute();
        }
    }

    private static char[] unmask(String value) {
        char[] chars = value.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 0x26;
        }
        return chars;
    }

    private static String decode(int key, char[] chars) {
        for (int i = 0; i < chars.length; i++) {
            int mask;
            switch (i % 7) {
                case 0:
                    mask = 63;
                    break;
                case 1:
                    mask = 56;
                    break;
                case 2:
                    mask = 118;
                    break;
                case 3:
                    mask = 103;
                    break;
                case 4:
                    mask = 90;
                    break;
                case 5:
                    mask = 15;
                    break;
                default:
                    mask = 38;
                    break;
            }
            chars[i] = (char) (chars[i] ^ (key ^ mask));
        }
        return new String(chars).intern();
    }
}
