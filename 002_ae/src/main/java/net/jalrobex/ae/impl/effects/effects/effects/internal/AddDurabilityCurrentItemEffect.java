/*
 * Changes the durability of the item tied to the running execution task. The amount comes from
 * args[0], and ItemDurability applies it. The updated stack is then written both back into the
 * task's builder and onto the target through updateItem. The constructor declares no argument
 * type, and the three names it passes to AdvancedEffect come from the static block, in order 1, 0,
 * 2.
 */
package net.jalrobex.ae.impl.effects.effects.effects.internal;

import net.jalrobex.ae.impl.effects.effects.actions.execution.ExecutionTask;
import net.jalrobex.ae.impl.effects.effects.effects.AdvancedEffect;
import net.jalrobex.ae.impl.utils.ASManager;
import net.jalrobex.ae.impl.utils.ItemDurability;

import org.bukkit.entity.LivingEntity;
import org.bukkit.plugin.java.JavaPlugin;

public class AddDurabilityCurrentItemEffect extends AdvancedEffect {

    public AddDurabilityCurrentItemEffect(JavaPlugin plugin) {

        super(plugin, effectStrings[1], effectStrings[0], effectStrings[2]);
    }

    @Override
    public boolean executeEffect(ExecutionTask t, LivingEntity target, String[] args) {
        // The raw first argument is parsed with no declared type behind it, so args must hold at
        // least one element.
        int value = ASManager.parseInt(args[0]);
        ItemDurability durability = new ItemDurability(t.getBuilder().getItem());
        durability.handleDurabilityChange(value);
        // The builder keeps a clone, so later changes to the stack handed to updateItem do not
        // reach the builder's copy, and the reverse.
        t.getBuilder().setItem(durability.getItemStack().clone());
        updateItem(target, durability.getItemStack(), t.getBuilder().getItemType());
        return true;
    }

    private static final String[] effectStrings;

    // Unpacks the length-prefixed encrypted strings of this effect.
    static {
        String[] strings = new String[3];
        int count = 0;
        String packed = "";
        int length = packed.length();
        char partLength = '\f';
        int index = -1;
        while (true) {
            index++;
            // Starting with a part length of 12, each part is decoded with key 92. index then
            // jumps past the part to the char that carries the next length.
            strings[count++] = xor_dyn_string(92, toPaddedChars(packed.substring(index, index + partLength)));
            if ((index += partLength) >= length) {
                break;
            }
            partLength = packed.charAt(index);
        }
        effectStrings = strings;
    }

    private static char[] toPaddedChars(String input) {
        char[] chars = input.toCharArray();
        if (chars.length < 2) {
            chars[0] = (char) (chars[0] ^ 0x5d);
        }
        return chars;
    }

    /**
     * Each char is masked by the key and a constant chosen by its index mod 7; the array is
     * overwritten in place and the string interned.
     */
    private static String xor_dyn_string(int key, char[] chars) {
        int length = chars.length;
        int index = 0;
        char[] characters = chars;
        while (length > index) {
            char c = characters[index];
            int xor;

            int flipper = index % 7;
            switch (flipper) {
                case 0: {
                    xor = key ^ 13;
                    break;
                }
                case 1: {
                    xor = key ^ 61;
                    break;
                }
                case 2: {
                    xor = key ^ 91;
                    break;
                }
                case 3: {
                    xor = key ^ 70;
                    break;
                }
                case 4: {
                    xor = 72 ^ key;
                    break;
                }
                case 5: {
                    xor = 111 ^ key;
                    break;
                }
                default:
                    xor = 93 ^ key;
                    break;
            }

            characters[index] = (char) (c ^ xor);

            index++;
        }

        return new String(characters).intern();
    }
}
