/*
 * When a player consumes an item, runs this trigger's effects once for each of the player's main
 * items, provided the player is alive and valid. The player is both attacker and main side. Name
 * and description come from a two-entry table decoded once in the static block.
 */
package net.jalrobex.ae.impl.effects.effects.mechanics.triggers.internal;

import net.jalrobex.ae.impl.effects.effects.actions.AdvancedTrigger;
import net.jalrobex.ae.impl.effects.effects.actions.utils.GetAllRollItems;
import net.jalrobex.ae.impl.effects.effects.actions.utils.StackItem;

import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.player.PlayerItemConsumeEvent;

public class EatTrigger extends AdvancedTrigger {

    private static final String[] strings;

    /**
     * strings[1] is the name and strings[0] the description; combo support is not enabled here.
     */
    public EatTrigger() {
        super(strings[1]);
        setDescription(strings[0]);
    }

    @EventHandler(priority= EventPriority.HIGHEST, ignoreCancelled = true)
    public void onConsume(PlayerItemConsumeEvent event) {
        Player p = event.getPlayer();
        // Dead or invalid players are skipped so that no effects run for them.
        if (p.isDead() || !p.isValid()) {
            return;
        }

        // Each main item produces its own execution, carrying that item and its roll type.
        for (StackItem stack : GetAllRollItems.getMainItems(p)) {
            executionBuilder()
                    .setAttacker(p)
                    .setAttackerMain(true)
                    .setEvent(event)
                    .setItemType(stack.getRollItemType())
                    .setItem(stack.getItem())
                    .buildAndExecute();
        }
    }

    /**
     * Only a one-character input gets an extra XOR with 30; longer inputs are returned unchanged.
     */
    private static char[] prepareKey(String key) {
        final char[] chars = key.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 30;
        }
        return chars;
    }

    /**
     * XORs in place with keyA ^ keyB; keyB depends on i % 7, so index 7 starts the cycle again at
     * 84.
     */
    private static String decrypt(int keyA, char[] chars) {

        for (int i = 0; chars.length > i; i++) {
            int keyB;
            switch (i % 7) {
                case 0: {
                    keyB = 84;
                    break;
                }

                case 1: {
                    keyB = 103;
                    break;
                }

                case 2: {
                    keyB = 20;
                    break;
                }

                case 3: {
                    keyB = 117;
                    break;
                }

                case 4: {
                    keyB = 118;
                    break;
                }

                case 5: {
                    keyB = 64;
                    break;
                }

                default: {
                    keyB = 30;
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
        char c = 26;
        int pos = -1;
        // There is a single block read with keyA 70. Each segment is c characters long after the
        // length character, and the next length is read from the character after it. Reading stops
        // once pos reaches the end.
        while (true) {
            pos++;
            String value = decrypt(70, prepareKey(encoded.substring(pos, pos + c)));
            decoded[index++] = value;
            if ((pos += c) >= length) {
                break;
            }
            c = encoded.charAt(pos);
        }
        strings = decoded;
    }
}
