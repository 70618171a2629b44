package net.jalrobex.ae.impl.effects.effects.effects.internal;

import net.jalrobex.ae.impl.effects.effects.actions.execution.ExecutionTask;
import net.jalrobex.ae.impl.effects.effects.effects.AdvancedEffect;
import net.jalrobex.ae.utils.AManager;
import net.jalrobex.ae.impl.utils.ItemDurability;

import org.bukkit.entity.LivingEntity;
import org.bukkit.event.block.BlockBreakEvent;
import org.bukkit.plugin.java.JavaPlugin;

public class AddDurabilityItemEffect extends AdvancedEffect {

    private static final String[] effectNames;

    static {
        String[] names = new String[3];
        int count = 0;
        String encoded = "{1\u0017\u000c'\u000fd{7\u001a\u001f*\u000eoe<\u0007\u0016.\u000b\u001f\u0010io\"\u0017yo;\u0007m6{\u00117 C>CH\u00141:\u000f3BCU'<C.^_U:'\u00067\u0016N\u001d2'C.DS\u001246\u0011?R\u001a\u0001;6C;TS\u0019:'\u001a";
        int length = "{1\u0017\u000c'\u000fd{7\u001a\u001f*\u000eoe<\u0007\u0016.\u000b\u001f\u0010io\"\u0017yo;\u0007m6{\u00117 C>CH\u00141:\u000f3BCU'<C.^_U:'\u00067\u0016N\u001d2'C.DS\u001246\u0011?R\u001a\u0001;6C;TS\u0019:'\u001a".length();
        char partLength = '\u0013';
        int offset = -1;
        // Decoding the packed effect names, each part prefixed by its length
        while (true) {
            offset++;
            String name = decrypt(109, toChars(encoded.substring(offset, offset + partLength)));
            names[count++] = name;
            if ((offset += partLength) >= length) {
                break;
            }
            partLength = encoded.charAt(offset);
        }
        effectNames = names;
    }

    public AddDurabilityItemEffect(JavaPlugin plugin) {
        super(plugin, effectNames[0], effectNames[2], effectNames[1]);
    }

    @Override
    public boolean executeEffect(ExecutionTask executionTask, LivingEntity livingEntity, String[] arguments) {
        // Parsing given value
        final int d = AManager.parseInt(arguments[0]);

        ItemDurability itemDurability = new ItemDurability(executionTask.getBuilder().getItem());

        if (d < 0) {
            // Damaging item
            itemDurability.damageItem((short) d);
        } else {
            // Healing item
            itemDurability.healItem((short) d);
        }

        // Block break event updating the item
        if (executionTask.getBuilder().getEvent() instanceof BlockBreakEvent) {
            AManager.setByMatching(executionTask.getBuilder().getItem(), itemDurability.getItemStack(), livingEntity);
            this.updateItem(livingEntity, itemDurability.getItemStack(), executionTask.getBuilder().getItemType());
        }
        return true;
    }

    private static char[] toChars(String value) {
        char[] chars = value.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 0x5b;
        }
        return chars;
    }

    private static String decrypt(int key, char[] chars) {
        for (int index = 0; index < chars.length; index++) {
            int mask;
            switch (index % 7) {
                case 0:
                    mask = 87;
                    break;
                case 1:
                    mask = 24;
                    break;
                case 2:
                    mask = 62;
                    break;
                case 3:
                    mask = 62;
                    break;
                case 4:
                    mask = 14;
                    break;
                case 5:
                    mask = 55;
                    break;
                default:
                    mask = 91;
                    break;
            }
            chars[index] = (char) (chars[index] ^ (key ^ mask));
        }
        return new String(chars).intern();
    }
}
