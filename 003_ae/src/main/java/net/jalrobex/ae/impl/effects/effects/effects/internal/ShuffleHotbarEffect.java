/*
 * Shuffles a player's hotbar: every non-empty stack among the first nine inventory slots is lifted
 * out, and each is put back into a slot chosen at random from those nine. Empty slots are
 * candidates too, so stacks can land where there was nothing before, and each slot receives at
 * most one stack. The static block fills the three labels handed to the superclass constructor,
 * using the two private helpers at the end of the class.
 */
package net.jalrobex.ae.impl.effects.effects.effects.internal;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ThreadLocalRandom;

import net.jalrobex.ae.impl.effects.effects.actions.execution.ExecutionTask;
import net.jalrobex.ae.impl.effects.effects.effects.AdvancedEffect;
import net.jalrobex.ae.impl.utils.ASManager;

import org.bukkit.Material;
import org.bukkit.entity.LivingEntity;
import org.bukkit.entity.Player;
import org.bukkit.inventory.ItemStack;
import org.bukkit.plugin.java.JavaPlugin;

public class ShuffleHotbarEffect extends AdvancedEffect {
    
    /**
     * Three labels built once in the static block; the constructor passes them to the superclass
     * in index order 0, 1, 2.
     */
    private static final String[] effectStrings;
    
    public ShuffleHotbarEffect(JavaPlugin pl) {
        super(pl, ShuffleHotbarEffect.effectStrings[0], ShuffleHotbarEffect.effectStrings[1], ShuffleHotbarEffect.effectStrings[2]);
    }
    
    @Override
    public boolean executeEffect(final ExecutionTask task, final LivingEntity entity, final String[] args) {
        // Only checked against null below; the hotbar logic never reads the array's contents.
        AdvancedEffect[] effects = ApplyPotionEffect.getEffects();
        // Non-players have no hotbar to shuffle, so the effect reports failure.
        if (!(entity instanceof Player)) {
            return false;
        }
        final Player target = (Player) entity;
        // Slot indices 0 to 8 are kept as strings, so removing one later goes by value, not by
        // position.
        final List<String> slots = new ArrayList<>();
        List<ItemStack> items = new ArrayList<>();
        int i = 0;
        while (i < 9) {
            if (effects == null) {
                break;
            }
            slots.add(i + "");
            // Each occupied slot is copied and then cleared, which frees every hotbar slot before
            // any stack is placed back.
            if (target.getInventory().getItem(i) != null || effects == null) {
                items.add(target.getInventory().getItem(i).clone());
                target.getInventory().setItem(i, new ItemStack(Material.AIR));
            }
            ++i;
            if (effects != null) {
                continue;
            }
        }
        for (final ItemStack is : items) {
            if (is == null && effects != null) {
                continue;
            }
            // Draws from the slots still free; with nine listed slots and at most nine stacks the
            // list is never empty here. Example: a draw of index 2 from ["0","3","5"] yields slot
            // 5.
            final int random = ASManager.parseInt(slots.get(ThreadLocalRandom.current().nextInt(slots.size())));
            // random + "" is a String, so this calls remove(Object) and drops the entry "5" rather
            // than the element at position 5.
            slots.remove(random + "");
            target.getInventory().setItem(random, is);
            if (effects == null) {
                break;
            }
        }
        // Succeeds even when the hotbar held nothing.
        return true;
    }
    
    static {
        // Cuts the source into up to three segments: the first has the starting length n3, and
        // each later segment's length is the character just before it, which the ++n2 at the top
        // of the loop skips over.
        String[] strings = new String[3];
        int n = 0;
        final String s = "";
        int n2 = -1;
        final int length = s.length();
        int n3 = 14;
        while (true) {
            ++n2;
            String intern = decodeString(39, decodeChars(s.substring(n2, n2 + n3)));
            strings[n++] = intern;
            if ((n2 += n3) >= length) {
                break;
            }
            n3 = s.charAt(n2);
        }
        effectStrings = strings;
    }

    // Decodes the obfuscated effect strings
    private static char[] decodeChars(String s) {
        // Only a one-character segment is changed here, by one extra XOR; longer segments pass
        // through untouched.
        char[] chars = s.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 0x39;
        }
        return chars;
    }

    /**
     * XORs each character with key ^ mask, where mask cycles through seven values by i % 7.
     * Example: index 8 gives i % 7 = 1, so mask 60 and 39 ^ 60 = 27. Interning makes equal results
     * share one instance.
     */
    private static String decodeString(int key, char[] chars) {
        for (int i = 0; i < chars.length; i++) {
            int mask;
            switch (i % 7) {
                case 0:
                    mask = 32;
                    break;
                case 1:
                    mask = 60;
                    break;
                case 2:
                    mask = 120;
                    break;
                case 3:
                    mask = 7;
                    break;
                case 4:
                    mask = 58;
                    break;
                case 5:
                    mask = 60;
                    break;
                default:
                    mask = 57;
                    break;
            }
            chars[i] = (char) (chars[i] ^ (key ^ mask));
        }
        return new String(chars).intern();
    }
}
