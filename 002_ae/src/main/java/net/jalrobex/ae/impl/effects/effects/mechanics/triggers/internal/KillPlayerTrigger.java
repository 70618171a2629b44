package net.jalrobex.ae.impl.effects.effects.mechanics.triggers.internal;

import java.util.List;

import net.jalrobex.ae.impl.effects.effects.actions.AdvancedTrigger;
import net.jalrobex.ae.impl.effects.effects.actions.utils.GetAllRollItems;
import net.jalrobex.ae.impl.effects.effects.actions.utils.StackItem;

import org.bukkit.entity.LivingEntity;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.entity.EntityDamageByEntityEvent;
import org.bukkit.event.entity.EntityDamageEvent;
import org.bukkit.inventory.ItemStack;

public class KillPlayerTrigger extends AdvancedTrigger {
    private static final String[] STRINGS;

    public KillPlayerTrigger() {
        super(STRINGS[2]);
        setDescription(STRINGS[3]);
        setComboEnabled(true);
    }

    @EventHandler(priority = EventPriority.HIGHEST, ignoreCancelled = true)
    public void onMobDeath(EntityDamageByEntityEvent event) {

        String[] flags = HoldItemTrigger.flags();
        if(!(event.getEntity() instanceof Player)) return;
        if(event.getEntity().hasMetadata(STRINGS[1])) return;

        if(!(event.getDamager() instanceof LivingEntity)) return;
        if(event.getCause().equals(EntityDamageEvent.DamageCause.THORNS)) return;

        LivingEntity attacker = (LivingEntity) event.getDamager();
        Player v = (Player) event.getEntity();

        if(v.getHealth() - event.getFinalDamage() > 0) return;

        if(v.isBlocking() && event.getFinalDamage() <= 0) return;

        ItemStack mainHand = v.getEquipment().getItemInMainHand();
        ItemStack offHand = v.getEquipment().getItemInOffHand();
        if(mainHand.getType().name().equalsIgnoreCase(STRINGS[0])
                || offHand.getType().name().equalsIgnoreCase(STRINGS[0]))
            return;

        resetCombo(v.getUniqueId());

        List<StackItem> items = GetAllRollItems.getMainItems(attacker);

        for (StackItem item : items) {

            executionBuilder()
                    .setAttacker(attacker)
                    .setVictim(v)
                    .setAttackerMain(true)
                    .setEvent(event)
                    .setItemType(item.getRollItemType())
                    .setItem(item.getItem()).buildAndExecute();

            if(flags == null) break;
        }

    }

    static {
        // two packed string tables: each chunk is prefixed by its length
        String[] decodedStrings = new String[4];
        int n = 0;
        String string = "";
        int i = "".length();
        char c = '\u0010';
        int n3 = -1;
        while (true) {
            n3++;
            String string2 = string.substring(n3, n3 + c);
            decodedStrings[n++] = decode(90, toChars(string2));
            if ((n3 += c) >= i) {
                break;
            }
            c = string.charAt(n3);
        }
        string = "";
        i = "".length();
        c = '\u000b';
        n3 = -1;
        while (true) {
            n3++;
            String string2 = string.substring(n3, n3 + c);
            decodedStrings[n++] = decode(119, toChars(string2));
            if ((n3 += c) >= i) {
                break;
            }
            c = string.charAt(n3);
        }
        STRINGS = decodedStrings;
    }

    private static final char[] toChars(final String s) {
        final char[] charArray = s.toCharArray();
        if (charArray.length < 2) {
            charArray[0] ^= 0x66;
        }
        return charArray;
    }

    private static final String decode(final int seed, final char[] array) {
        for (int index = 0; index < array.length; index++) {
            int key;
            switch (index % 7) {
                case 0:
                    key = 111;
                    break;
                case 1:
                    key = 104;
                    break;
                case 2:
                    key = 72;
                    break;
                case 3:
                    key = 56;
                    break;
                case 4:
                    key = 96;
                    break;
                case 5:
                    key = 120;
                    break;
                default:
                    key = 102;
                    break;
            }
            array[index] = (char) (array[index] ^ (seed ^ key));
        }
        return new String(array).intern();
    }
}
