/*
 * Sets a block-break task so that its drops are added to the inventory and blocks are broken,
 * unless the block's material is excluded. The constructor passes decoded entries 3, 0 and 5 to
 * the superclass, builds a list of five excluded material names, and marks the effect as a block
 * effect. Both executeEffect overloads end in the Location version. That version checks silk touch
 * and the excluded list and, if neither applies, changes two settings on the builder's drops.
 * Every path returns true.
 */
package net.jalrobex.ae.impl.effects.effects.effects.internal;

import com.google.common.collect.ImmutableList;

import net.jalrobex.ae.impl.effects.effects.actions.execution.ExecutionTask;
import net.jalrobex.ae.impl.effects.effects.effects.AdvancedEffect;

import org.bukkit.Location;
import org.bukkit.block.Block;
import org.bukkit.enchantments.Enchantment;
import org.bukkit.entity.LivingEntity;
import org.bukkit.inventory.ItemStack;
import org.bukkit.plugin.java.JavaPlugin;

public class TpDropsEffect extends AdvancedEffect {

    /**
     * These names are compared case-insensitively with the block type's enum name, and the list is
     * built once per instance.
     */
    private final ImmutableList<String> bannedMaterials;

    private static final String[] strings;

    // Decodes the packed string table, stored in two parts with their own keys.
    static {
        // The nine slots take strings from both decoding passes, and index carries over between
        // them.
        String[] decoded = new String[9];
        int index = 0;
        String packed = "";
        int length = "".length();
        char chunkLength = '\u001b';
        int offset = -1;
        int key = 50;
        boolean secondPart = false;
        while (true) {
            offset++;
            decoded[index++] = decode(key, unmask(packed.substring(offset, offset + chunkLength)));
            // While chunks remain, the next length char is read and decoding continues in this
            // pass.
            if ((offset += chunkLength) < length) {
                chunkLength = packed.charAt(offset);
                continue;
            }
            if (secondPart) {
                break;
            }
            // The second pass starts over with a new packed string, first length and key.
            secondPart = true;
            packed = "";
            length = "".length();
            chunkLength = '\u0014';
            offset = -1;
            key = 103;
        }
        strings = decoded;
    }

    public TpDropsEffect(JavaPlugin plugin) {
        super(plugin, strings[3], strings[0], strings[5]);
        // Entries 2, 1, 4, 6 and 8 are always excluded, while entry 7 is checked only when the
        // tool has silk touch.
        bannedMaterials = ImmutableList.<String>builder()
                .add(strings[2])
                .add(strings[1])
                .add(strings[4])
                .add(strings[6])
                .add(strings[8])
                .build();

        // Registers this as a block effect with the superclass.
        setBlockEffect(true);
    }

    @Override
    public boolean executeEffect(ExecutionTask task, LivingEntity target, String[] settings) {
        // The target is ignored and the builder's block location is used instead, so both
        // overloads act on the same block.
        return executeEffect(task, task.getBuilder().getBlock().getLocation(), settings);
    }

    @Override
    public boolean executeEffect(ExecutionTask task, Location l, String[] settings) {
        ItemStack item = task.getBuilder().getItem();
        Block block = l.getBlock();

        // This check applies only to a silk touch tool, and it compares strings[7] with the exact
        // enum name, case-sensitively, unlike the list below.
        if (item.getEnchantments().containsKey(Enchantment.SILK_TOUCH)) {
            if (block.getType().name().equals(strings[7])) {
                return true;
            }
        }

        // A match on any listed name returns without changing the drop settings.
        if (bannedMaterials.stream().anyMatch((m) -> block.getType().name().equalsIgnoreCase(m))) {
            return true;
        }

        // Only settings on the builder's drops object change here, and no item is moved in this
        // method.
        task.getBuilder().getDrops().getSettings().setAddToInventory(true);
        task.getBuilder().getDrops().getSettings().setBreakBlocks(true);

        return true;
    }

    /**
     * Only chunks shorter than two characters get this extra XOR.
     */
    private static char[] unmask(String value) {
        char[] chars = value.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 0x7a;
        }
        return chars;
    }

    /**
     * The mask is chosen by i % 7, and key ^ mask is applied to each char.
     */
    private static String decode(int key, char[] chars) {
        for (int i = 0; i < chars.length; i++) {
            int mask;
            switch (i % 7) {
                case 0:
                    mask = 33;
                    break;
                case 1:
                    mask = 33;
                    break;
                case 2:
                    mask = 45;
                    break;
                case 3:
                    mask = 28;
                    break;
                case 4:
                    mask = 32;
                    break;
                case 5:
                    mask = 18;
                    break;
                default:
                    mask = 122;
                    break;
            }
            chars[i] = (char) (chars[i] ^ (key ^ mask));
        }
        return new String(chars).intern();
    }

}
