/*
 * When an entity starts gliding, runs this trigger's effects once, using the item in its
 * chestplate slot under the CHESTPLATE roll type. Unlike the damage triggers, it does not loop
 * over main items and has no victim. Name and description come from a two-entry table decoded in
 * the static block.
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

    private static final String[] strings;

    public ElytraFlyTrigger() {
        super(strings[0]);
        setDescription(strings[1]);
    }

    @EventHandler(priority= EventPriority.HIGHEST, ignoreCancelled = true)
    public void onFly(EntityToggleGlideEvent event) {
        // Only the change into gliding counts; landing or stopping a glide is ignored.
        if (!event.isGliding()) return;

        // The entity is cast to LivingEntity, and the chestplate is read as it is and passed on
        // without checks.
        LivingEntity le = (LivingEntity) event.getEntity();
        ItemStack item = le.getEquipment().getChestplate();
        executionBuilder()
                .setAttacker(le)
                .setAttackerMain(true)
                .setEvent(event)
                .setItemType(RollItemType.CHESTPLATE)
                .setItem(item)
                .buildAndExecute();
    }

    /**
     * Only a one-character input is XORed with 38; longer inputs are copied unchanged.
     */
    private static char[] prepareKey(String key) {
        final char[] chars = key.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 38;
        }
        return chars;
    }

    /**
     * XORs in place with keyA ^ keyB; at index 3, for example, keyB is 61.
     */
    private static String decrypt(int keyA, char[] chars) {
        for (int i = 0; chars.length > i; i++) {
            int keyB;
            switch (i % 7) {
                case 0: {
                    keyB = 6;
                    break;
                }

                case 1: {
                    keyB = 82;
                    break;
                }

                case 2: {
                    keyB = 26;
                    break;
                }

                case 3: {
                    keyB = 61;
                    break;
                }

                case 4: {
                    keyB = 64;
                    break;
                }

                case 5: {
                    keyB = 3;
                    break;
                }

                default: {
                    keyB = 38;
                    break;
                }
            }
            chars[i] ^= keyA ^ keyB;
        }

        return new String(chars).intern();
    }

    // Decodes the string table from a length-prefixed encoded block
    static {
        String[] decoded = new String[2];
        int index = 0;
        String encoded = "";
        int length = encoded.length();
        char c = 10;
        int pos = -1;
        // A single block is read with keyA 22, starting with length 10; each later length comes
        // from the character that follows the previous segment.
        while (true) {
            pos++;
            String value = decrypt(22, prepareKey(encoded.substring(pos, pos + c)));
            decoded[index++] = value;
            if ((pos += c) >= length) {
                break;
            }
            c = encoded.charAt(pos);
        }
        strings = decoded;
    }
}
