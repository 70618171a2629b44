/*
 * Removes a number of copies of the task's item from a player's inventory when the effect runs.
 * The constructor passes three entries of the static string table to AdvancedEffect and declares
 * an Integer argument at index 0. executeEffect reads the item from the task builder and the count
 * from that argument. The static initializer fills the table at class load, so it is ready before
 * any constructor reads it.
 */
package net.jalrobex.ae.impl.effects.effects.effects.internal;

import net.jalrobex.ae.impl.effects.effects.actions.execution.ExecutionTask;
import net.jalrobex.ae.impl.effects.effects.effects.AdvancedEffect;
import net.jalrobex.ae.impl.utils.ASManager;

import org.bukkit.entity.LivingEntity;
import org.bukkit.entity.Player;
import org.bukkit.inventory.ItemStack;
import org.bukkit.plugin.java.JavaPlugin;

public class DeleteItemEffect   extends AdvancedEffect {
    /**
     * Written once by the static block; the constructor reads indexes 2, 0 and 1, in that order.
     */
    private static final String[] encodedStrings;

    public DeleteItemEffect(JavaPlugin plugin) {
        super(plugin, encodedStrings[2], encodedStrings[0], encodedStrings[1]);
        this.addArgument(0, Integer.class);
    }

    @Override
    public boolean executeEffect(ExecutionTask task, LivingEntity livingEntity, String[] args) {
        ItemStack item = task.getBuilder().getItem();
        // With no arguments the count is 1; otherwise args[0] is parsed by ASManager.parseInt,
        // with 1 as its second argument.
        int amount = args.length > 0 ? ASManager.parseInt(args[0], 1) : 1;
        // Entities that are not players keep their items, but the method still returns true.
        if (livingEntity instanceof Player)
            ASManager.removeItems(((Player)livingEntity).getInventory(), item, amount);
        return true;
    }


    private static char[] toXorChars(String str) {
        char[] chars = str.toCharArray();
        // Only a one-character string has its character XORed; longer strings come back as an
        // unchanged char array.
        if (chars.length < 2) {
            chars[0] = (char)(chars[0] ^ 0x50);
        }
        return chars;
    }


    private static String decodeString(int key, char[] arr) {
        for (int i = 0, len = arr.length; i < len; ++i) {
            // The array is changed in place: each char is XORed with the key and with one of seven
            // values picked by its index mod 7. For example, index 9 uses case 2.
            arr[i] = (char)(arr[i] ^ key ^ switch (i % 7) {
                case 0 -> 113;
                case 1 -> 58;
                case 2 -> 64;
                case 3 -> 78;
                case 4 -> 71;
                case 5 -> 5;
                default -> 80;
            });
        }
        // Interning means equal decoded strings share one instance.
        return new String(arr).intern();
    }
    static {
        String[] decoded = new String[3];
        int idx = 0;
        String packed = "";
        int packedLength = "".length();
        char chunkLength = '"';
        int pos = -1;
        // Decode each chunk; every chunk after the first is prefixed by its length
        while (true) {
            pos++;
            decoded[idx++] = decodeString(108, toXorChars(packed.substring(pos, pos + chunkLength)));
            if ((pos += chunkLength) >= packedLength) {
                break;
            }
            chunkLength = packed.charAt(pos);
        }
        encodedStrings = decoded;
    }

}
