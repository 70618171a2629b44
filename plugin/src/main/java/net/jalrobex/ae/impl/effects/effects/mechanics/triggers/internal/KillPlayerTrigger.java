package net.jalrobex.ae.impl.effects.effects.mechanics.triggers.internal;

import net.jalrobex.ae.impl.effects.effects.actions.AdvancedTrigger;
import net.jalrobex.ae.impl.effects.effects.actions.utils.GetAllRollItems;
import net.jalrobex.ae.impl.effects.effects.actions.utils.StackItem;

import org.bukkit.entity.Arrow;
import org.bukkit.entity.LivingEntity;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.entity.EntityDamageByEntityEvent;
import org.bukkit.event.entity.EntityDamageEvent;
import org.bukkit.inventory.ItemStack;

public class KillPlayerTrigger extends AdvancedTrigger {
    private static final String[] STRINGS;

    // Decodes the class's string table.
    static {
        String[] decoded = new String[4];
        int index = 0;
        String data = "33m>\"mI\u0011)(1v`G\u00070(?p4U\u000c4|pi}J\u0008((1l{R\u000c>zprxG\u001d>z~\u00100\u0014\\\u0015OKi\"\u0004]\u001eFMo*\u001c";
        int length = "33m>\"mI\u0011)(1v`G\u00070(?p4U\u000c4|pi}J\u0008((1l{R\u000c>zprxG\u001d>z~\u00100\u0014\\\u0015OKi\"\u0004]\u001eFMo*\u001c"
                .length();
        char chunkLength = '\u002e';
        int position = -1;
        outer:
        while (true) {
            int key = 89;
            position++;
            String chunk = data.substring(position, position + chunkLength);
            int stage = -1;
            while (true) {
                String value = decode(key, unmask(chunk));
                switch (stage) {
                    case 0:
                        decoded[index++] = value;
                        if ((position += chunkLength) < length) {
                            chunkLength = data.charAt(position);
                            break;
                        }
                        STRINGS = decoded;
                        break outer;
                    default:
                        decoded[index++] = value;
                        if ((position += chunkLength) < length) {
                            chunkLength = data.charAt(position);
                            continue outer;
                        }
                        data = "Wj<d%<\u0012]z5z\u0009}F/A\u001d\u00021nF";
                        length = "Wj<d%<\u0012]z5z\u0009}F/A\u001d\u00021nF".length();
                        chunkLength = '\u000b';
                        position = -1;
                        break;
                }
                key = 33;
                position++;
                chunk = data.substring(position, position + chunkLength);
                stage = 0;
            }
        }
    }

    public KillPlayerTrigger() {
        super(STRINGS[2]);
        setDescription(STRINGS[0]);
        setComboEnabled(true);
    }

    @EventHandler(priority = EventPriority.HIGHEST, ignoreCancelled = true)
    public void onMobDeath(final EntityDamageByEntityEvent event) {
        if (!(event.getEntity() instanceof Player))
            return;

        if (event.getEntity().hasMetadata(STRINGS[3]))
            return;

        if (!(event.getDamager() instanceof LivingEntity)) {
            if (event.getDamager() instanceof Arrow) {
                if (!(((Arrow) event.getDamager()).getShooter() instanceof LivingEntity)) {
                    return;
                }
            } else {
                return;
            }
        }

        if (event.getCause().equals(EntityDamageEvent.DamageCause.THORNS))
            return;

        LivingEntity damager;
        if (event.getDamager() instanceof Arrow) {
            damager = (LivingEntity) ((Arrow) event.getDamager()).getShooter();
        } else {
            damager = (LivingEntity) event.getDamager();
        }


        if (damager == null)
            return;

        Player killed = (Player) event.getEntity();

        if (killed.getHealth() - event.getFinalDamage() > 0)
            return;

        if (killed.isBlocking() && event.getFinalDamage() <= 0)
            return;

        ItemStack main = killed.getEquipment().getItemInMainHand();
        ItemStack off = killed.getEquipment().getItemInOffHand();

        if (main.getType().name().equalsIgnoreCase(STRINGS[1]) || off.getType().name().equalsIgnoreCase(STRINGS[1]))
            return;

        resetCombo(killed.getUniqueId());

        for (StackItem stackItem : GetAllRollItems.getMainItems(damager)) {
            executionBuilder()
                    .setAttacker(damager)
                    .setVictim(killed)
                    .setAttackerMain(true)
                    .setEvent(event)
                    .setStackItem(stackItem)
                    .setItemType(stackItem.getRollItemType())
                    .setItem(stackItem.getItem())
                    .buildAndExecute();
        }
    }

    private static char[] unmask(String chunk) {
        char[] chars = chunk.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 0x7f;
        }
        return chars;
    }

    private static String decode(int key, char[] chars) {
        for (int pos = 0; pos < chars.length; pos++) {
            int salt;
            switch (pos % 7) {
                case 0:
                    salt = 61;
                    break;
                case 1:
                    salt = 2;
                    break;
                case 2:
                    salt = 81;
                    break;
                case 3:
                    salt = 9;
                    break;
                case 4:
                    salt = 91;
                    break;
                case 5:
                    salt = 77;
                    break;
                default:
                    salt = 127;
                    break;
            }
            chars[pos] = (char) (chars[pos] ^ (key ^ salt));
        }
        return new String(chars).intern();
    }
}
