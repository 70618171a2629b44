/*
 * Gives an item named by the first argument, in an amount taken from the optional second argument.
 * The item goes either into a player's inventory or is dropped at a location. Both overloads build
 * the stack the same way through ASManager.matchMaterial and differ only in how it is delivered.
 * The constructor registers argument 0 through addArgument and reads its three labels from a
 * string table built once at class load.
 */
package net.jalrobex.ae.impl.effects.effects.effects.internal;

import net.jalrobex.ae.impl.effects.effects.actions.execution.ExecutionTask;
import net.jalrobex.ae.impl.effects.effects.effects.AdvancedEffect;
import net.jalrobex.ae.impl.utils.ASManager;

import org.bukkit.Location;
import org.bukkit.entity.LivingEntity;
import org.bukkit.entity.Player;
import org.bukkit.inventory.ItemStack;
import org.bukkit.plugin.java.JavaPlugin;

public class GiveItemEffect extends AdvancedEffect {

    public GiveItemEffect(JavaPlugin plugin) {
        super(plugin, lookupStrings[0], lookupStrings[2], lookupStrings[1]);
        addArgument(0, Integer.class);
    }

    @Override
    public boolean executeEffect(ExecutionTask builder, LivingEntity applicator, String[] args) {
        // The amount is 1 when there is no second argument, and 1 is also the fallback passed to
        // parseInt: arguments {"DIAMOND", "5"} give 5 and {"DIAMOND"} gives 1.
        int amount = args.length > 1 ? ASManager.parseInt(args[1], 1) : 1;
        ItemStack stack = ASManager.matchMaterial(args[0], amount, 0);

        // The applicator must be a Player, because the cast throws for any other living entity;
        // where the stack ends up is left to ASManager.giveItem.
        ASManager.giveItem((Player) applicator, stack);
        return true;
    }

    @Override
    public boolean executeEffect(ExecutionTask builder, Location applicator, String[] args) {
        int amount = args.length > 1 ? ASManager.parseInt(args[1], 1) : 1;
        ItemStack stack = ASManager.matchMaterial(args[0], amount, 0);

        // Here the stack becomes an item entity dropped in the location's world instead of going
        // into an inventory.
        applicator.getWorld().dropItem(applicator, stack);
        return true;
    }

    private static final String[] lookupStrings;

    static {
        String[] lookup = new String[3];
        int lookupIndex = 0;
        String data = "";
        int dataLength = data.length();
        char partLength = 9;
        int offset = -1;
        // each part is followed by the length of the next one
        while (true) {
            offset++;
            // Parts are decoded with this file's key and stored in order; the constructor reads
            // entries 0, 2 and 1.
            lookup[lookupIndex++] = decode(124, toChars(data.substring(offset, offset + partLength)));
            if ((offset += partLength) >= dataLength) {
                break;
            }
            partLength = data.charAt(offset);
        }
        lookupStrings = lookup;
    }

    private static char[] toChars(String part) {
        char[] chars = part.toCharArray();
        // single-character parts carry an extra mask
        if (chars.length < 2) {
            chars[0] ^= 0x11;
        }
        return chars;
    }

    /**
     * Each character is XORed with the key combined with one of seven position-cycled masks, and
     * the decoded string is interned.
     */
    private static String decode(int key, char[] chars) {
        for (int i = 0; i < chars.length; i++) {
            int mask;
            switch (i % 7) {
                case 0:
                    mask = 36;
                    break;
                case 1:
                    mask = 76;
                    break;
                case 2:
                    mask = 4;
                    break;
                case 3:
                    mask = 32;
                    break;
                case 4:
                    mask = 90;
                    break;
                case 5:
                    mask = 29;
                    break;
                default:
                    mask = 17;
                    break;
            }
            chars[i] = (char) (chars[i] ^ (key ^ mask));
        }
        return new String(chars).intern();
    }
}
