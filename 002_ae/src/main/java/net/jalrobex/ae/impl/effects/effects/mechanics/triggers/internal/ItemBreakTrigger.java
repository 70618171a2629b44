/*
 * Runs effect executions when a player's item breaks. onBreak builds a single execution with the
 * breaking player as both attacker and victim, carrying a copy of the broken item, the
 * RollItemType picked for it, and a variable string that ends in the item type's maximum
 * durability. The trigger's name and description are read from STRINGS, which the static
 * initializer fills through toChars and decode before any constructor can run.
 */
package net.jalrobex.ae.impl.effects.effects.mechanics.triggers.internal;

import net.jalrobex.ae.impl.effects.effects.actions.AdvancedTrigger;
import net.jalrobex.ae.impl.effects.effects.actions.utils.RollItemType;

import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.player.PlayerItemBreakEvent;
import org.bukkit.inventory.ItemStack;

public class ItemBreakTrigger extends AdvancedTrigger {
    private static final String[] STRINGS;

    public ItemBreakTrigger() {
        // STRINGS[2] goes to the superclass and STRINGS[0] becomes the description; the static
        // initializer has filled both before this runs.
        super(STRINGS[2]);
        setDescription(STRINGS[0]);
    }

    /**
     * HIGHEST priority with ignoreCancelled means cancelled break events never reach this handler.
     */
    @EventHandler(priority = EventPriority.HIGHEST, ignoreCancelled = true)
    public void onBreak(PlayerItemBreakEvent event) {

        Player player = event.getPlayer();
        if(player.isDead() || !player.isValid()) return;

        // The clone gives the execution its own ItemStack instead of the event's instance.
        ItemStack itemStack = event.getBrokenItem().clone();
        RollItemType rollItemType = RollItemType.getHand(player, itemStack);

        executionBuilder()
                .setVictim(player)
                .setAttacker(player)
                .setAttackerMain(false)
                .processVariables(STRINGS[1]
                        + itemStack.getType().getMaxDurability())
                .setEvent(event)
                .setItemType(rollItemType)
                .setItem(itemStack).buildAndExecute();
    }

    static {
        // packed string table: each chunk is prefixed by its length
        String[] decodedStrings = new String[3];
        // n is the next free slot in decodedStrings, and c holds the length of the chunk about to
        // be read.
        int n = 0;
        String string = "";
        int i = "".length();
        char c = '$';
        int n3 = -1;
        while (true) {
            n3++;
            String string2 = string.substring(n3, n3 + c);
            decodedStrings[n++] = decode(36, toChars(string2));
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
            charArray[0] ^= 0x75;
        }
        return charArray;
    }

    private static final String decode(final int seed, final char[] array) {
        for (int index = 0; index < array.length; index++) {
            int key;
            switch (index % 7) {
                case 0:
                    key = 5;
                    break;
                case 1:
                    key = 93;
                    break;
                case 2:
                    key = 37;
                    break;
                case 3:
                    key = 101;
                    break;
                case 4:
                    key = 97;
                    break;
                case 5:
                    key = 58;
                    break;
                default:
                    key = 117;
                    break;
            }
            // Each char is XORed with seed ^ key, where key cycles through seven values by index %
            // 7, so index 8 uses the same key as index 1.
            array[index] = (char) (array[index] ^ (seed ^ key));
        }
        return new String(array).intern();
    }
}
