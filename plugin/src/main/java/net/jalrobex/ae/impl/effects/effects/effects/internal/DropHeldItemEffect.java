package net.jalrobex.ae.impl.effects.effects.effects.internal;

import net.jalrobex.ae.impl.effects.effects.actions.execution.ExecutionTask;
import net.jalrobex.ae.impl.effects.effects.effects.AdvancedEffect;
import net.jalrobex.ae.utils.AManager;

import org.bukkit.Material;
import org.bukkit.entity.LivingEntity;
import org.bukkit.inventory.ItemStack;
import org.bukkit.plugin.java.JavaPlugin;

public class DropHeldItemEffect extends AdvancedEffect {
    private static final String[] strings;

    public DropHeldItemEffect(JavaPlugin plugin) {
        super(plugin,
                strings[0],
                strings[1],
                strings[2]);

    }

    @Override
    public boolean executeEffect(ExecutionTask task, LivingEntity target, String[] args) {
        if (target.getEquipment() == null) return true;
        if (target.getEquipment().getItemInMainHand() == null) return true;

        ItemStack clone = target.getEquipment().getItemInMainHand().clone();
        target.getEquipment().setItemInMainHand(new ItemStack(Material.AIR));
        AManager.dropItem(target.getLocation(), clone);

        return true;

    }

    // Decodes the class's encoded string constants.
    static {
        String[] decoded = new String[3];
        int index = 0;
        String encoded = "\u0017\n6\u0009T\u0005\u001c\u001f\u001c&\u0010_\u0008\u00140\u0017*\u0016)xm-;=Y0\u007f(4s,\u0011<+98!?\u001c-+%6?<\nyb#y:,\nyf,0=x\u00118e)\u0002v=";
        int length = "\u0017\n6\u0009T\u0005\u001c\u001f\u001c&\u0010_\u0008\u00140\u0017*\u0016)xm-;=Y0\u007f(4s,\u0011<+98!?\u001c-+%6?<\nyb#y:,\nyf,0=x\u00118e)\u0002v=".length();
        char chunkLength = '\u000e';
        int offset = -1;
        while (true) {
            offset++;
            decoded[index++] = decode(90, toChars(encoded.substring(offset, offset + chunkLength)));
            if ((offset += chunkLength) >= length) {
                break;
            }
            chunkLength = encoded.charAt(offset);
        }
        strings = decoded;
    }

    private static char[] toChars(String value) {
        char[] chars = value.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 3;
        }
        return chars;
    }

    private static String decode(int key, char[] chars) {
        for (int i = 0; i < chars.length; i++) {
            int mask;
            switch (i % 7) {
                case 0: {
                    mask = 9;
                    break;
                }
                case 1: {
                    mask = 2;
                    break;
                }
                case 2: {
                    mask = 35;
                    break;
                }
                case 3: {
                    mask = 3;
                    break;
                }
                case 4: {
                    mask = 81;
                    break;
                }
                case 5: {
                    mask = 23;
                    break;
                }
                default: {
                    mask = 3;
                    break;
                }
            }
            chars[i] = (char) (chars[i] ^ (key ^ mask));
        }
        return new String(chars).intern();
    }
}
