package net.jalrobex.ae.impl.effects.effects.mechanics.triggers.external;

import net.jalrobex.ae.impl.effects.effects.actions.AdvancedTrigger;
import net.jalrobex.ae.impl.effects.effects.actions.utils.GetAllRollItems;
import net.jalrobex.ae.impl.effects.effects.actions.utils.StackItem;
import net.jalrobex.mobs.impl.customMobs.events.CustomEntityPunchEvent;

import org.bukkit.entity.LivingEntity;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;

public class CustomMobDefenseTrigger extends AdvancedTrigger {

    private static final String[] strings;

    public CustomMobDefenseTrigger() {
        super(strings[2]);

        setDescription(strings[4]);
    }

    @EventHandler
    public void onHit(CustomEntityPunchEvent e) {
        if (e.getCustomEntity().getEntityMeta().getBaseEntity().hasMetadata(strings[3]))
            return;

        if (!(e.getAttacker() instanceof Player)) return;

        LivingEntity mob = e.getCustomEntity().getEntityMeta().getBaseEntity();
        Player player = (Player) e.getAttacker();

        if (mob.getHealth() - e.getFinalDamage() <= 0) {
            return; // dont do anything if this hit will kill the mob
        }
        resetCombo(mob.getUniqueId());

        if (e.getCause().name().equalsIgnoreCase(strings[0])
                && mob.hasMetadata(strings[1])) {
            return;
        }

        if (mob instanceof Player && ((Player) mob).isBlocking() && e.getFinalDamage() <= 0) {
            return;
        }

        for (StackItem stackItem : GetAllRollItems.getMainItems(player)) {
            executionBuilder()
                    .setAttacker(player)
                    .setVictim(mob)
                    .setAttackerMain(false)
                    .setEvent(e)
                    .setItemType(stackItem.getRollItemType())
                    .setItem(stackItem.getItem())
                    .buildAndExecute();
        }
    }

    private static String decrypt(int key, char[] chars) {
        for (int i = 0, charsLength = chars.length; i < charsLength; i++) {
            char c = chars[i];
            chars[i] = (char) (c ^ (key ^ (i % 7 == 0 ? 52 :
                    i % 7 == 1 ? 115 :
                            i % 7 == 2 ? 56 :
                                    i % 7 == 3 ? 71 :
                                            i % 7 == 4 ? 69 :
                                                    i % 7 == 5 ? 32 : 73)));
        }
        return new String(chars).intern();
    }

    private static char[] toCharArrayXor(String string) {
        char[] chars = string.toCharArray();

        if (chars.length < 2) {
            chars[0] ^= 73;
        }

        return chars;
    }


    static {
        String[] decoded = new String[5];
        int index = 0;
        String packed = ">o\"ZC$\r\u001c_.o~\u000ca\"Y\u0019ko\u0002\u0012>o\"ZC$_0u3QH,F8t\"K";
        int packedLength = ">o\"ZC$\r\u001c_.o~\u000ca\"Y\u0019ko\u0002\u0012>o\"ZC$_0u3QH,F8t\"K".length();
        char segmentLength = '\u0006';
        int position = -1;

        // the packed data consists of two parts, each decoded with its own key
        outer:
        while (true) {
            int key = 73;
            ++position;
            String segment = packed.substring(position, position + segmentLength);
            int part = -1;

            while (true) {
                String value = decrypt(key, toCharArrayXor(segment));
                switch (part) {
                    case 0:
                        decoded[index++] = value;
                        if ((position += segmentLength) < packedLength) {
                            segmentLength = packed.charAt(position);
                            break;
                        }
                        strings = decoded;
                        break outer;
                    default:
                        decoded[index++] = value;
                        if ((position += segmentLength) < packedLength) {
                            segmentLength = packed.charAt(position);
                            continue outer;
                        }
                        packed = "C\u0000q84X0P\u0000(u\rK?sW1\u0002$J'2X<G\u0001c>1E\u007fA\u0010]%<[\u007fO\nLq;_+QEW>&";
                        packedLength = "C\u0000q84X0P\u0000(u\rK?sW1\u0002$J'2X<G\u0001c>1E\u007fA\u0010]%<[\u007fO\nLq;_+QEW>&".length();
                        segmentLength = '\u0009';
                        position = -1;
                        break;
                }
                key = 22;
                ++position;
                segment = packed.substring(position, position + segmentLength);
                part = 0;
            }
        }
    }
}
