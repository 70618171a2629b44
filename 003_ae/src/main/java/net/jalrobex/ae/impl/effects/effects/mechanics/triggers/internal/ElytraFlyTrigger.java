/*
 * Runs chestplate effects when a living entity starts gliding. Only the transition into gliding
 * triggers; stopping is ignored. Unlike the damage triggers, it builds a single execution for the
 * chestplate slot with no flow-flag loop and no victim.
 */
package net.jalrobex.ae.impl.effects.effects.mechanics.triggers.internal;

import net.jalrobex.ae.impl.effects.effects.actions.AdvancedTrigger;
import net.jalrobex.ae.impl.effects.effects.actions.utils.RollItemType;

import org.bukkit.entity.LivingEntity;
import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.entity.EntityToggleGlideEvent;
import org.bukkit.inventory.ItemStack;

public class ElytraFlyTrigger extends AdvancedTrigger {

    public ElytraFlyTrigger() {
        super(strings[0]);
        setDescription(strings[1]);
    }

    @EventHandler(priority = EventPriority.HIGHEST, ignoreCancelled = true)
    public void onFly(EntityToggleGlideEvent e) {
        // Ending a glide also fires this event, so only the start of a glide continues.
        if (!e.isGliding()) return;

        // The event entity is cast directly to LivingEntity.
        LivingEntity player = (LivingEntity) e.getEntity();


        // The chestplate slot item is passed as-is, with no check of its type.
        ItemStack item = player.getEquipment().getChestplate();
        executionBuilder().setAttacker(player).setAttackerMain(true).setEvent(e)
                .setItemType(RollItemType.CHESTPLATE)
                .setItem(item)
                .buildAndExecute();
    }

    // Decoded string table
        private static final String[] strings;
        static {
            // Entries are read as a length character then that many characters, decoded with key
            // 112; the first length is 10.
            String[] strArr = new String[2];
            int i = 0;
            String str = "";
            int length = "".length();
            char c = '\n';
            int i2 = -1;
            while (true) {
                i2++;
                String decoded = decodeString(112, toCharsForDecoding(str.substring(i2, i2 + c)));
                strArr[i++] = decoded;
                if ((i2 += c) >= length) {
                    break;
                }
                c = str.charAt(i2);
            }
            strings = strArr;
        }

        /**
         * Single-character input gets an extra XOR with '%' before position keys are applied.
         */
        private static char[] toCharsForDecoding(String str) {
            char[] charArray = str.toCharArray();
            if (charArray.length < 2) {
                charArray[0] = (char) (charArray[0] ^ '%');
            }
            return charArray;
        }

        /**
         * Each character is XORed in place with i combined with one of seven constants chosen by
         * index mod 7, and the result is interned.
         */
        private static String decodeString(int i, char[] cArr) {
            int length = cArr.length;
            char[] cArr2 = cArr;
            int i2 = i;
            int i3 = 0;
            while (length > i3) {
                char c = cArr2[i3];
                int i4 = i3 % 7;
                cArr2[i3] = (char) (c ^ (i2 ^ (i4 != 0 ? i4 != 1 ? i4 != 2 ? i4 != 3 ? i4 != 4 ? i4 != 5 ? '%' : '4' : 'X' : 3 : 5 : '=' : 5)));
                i3++;
            }
            return new String(cArr2).intern();
        }

}
