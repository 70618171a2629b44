package net.jalrobex.ae.impl.effects.effects.effects.internal;

import net.jalrobex.ae.impl.effects.effects.actions.execution.ExecutionTask;
import net.jalrobex.ae.impl.effects.effects.effects.AdvancedEffect;
import net.jalrobex.ae.utils.AManager;
import net.jalrobex.ae.impl.utils.ItemDurability;

import org.bukkit.entity.LivingEntity;
import org.bukkit.plugin.java.JavaPlugin;

public class AddDurabilityCurrentItemEffect extends AdvancedEffect {

    private static final String[] effectNames;

    static {
        String[] names = new String[3];
        int count = 0;
        String encoded = "4!{D\u0013V\u0018F-\u007f@\u0017\u001b'\u0000Oz>q9'\u0006Bi3p29\u0007^w(a%2\u001bBq?i\u000bC!1\u0019;i$3\n_\u001b";
        int length = "4!{D\u0013V\u0018F-\u007f@\u0017\u001b'\u0000Oz>q9'\u0006Bi3p29\u0007^w(a%2\u001bBq?i\u000bC!1\u0019;i$3\n_\u001b".length();
        char partLength = '\u000c';
        int offset = -1;
        // Decoding the packed effect names, each part prefixed by its length
        while (true) {
            offset++;
            String name = decrypt(104, toChars(encoded.substring(offset, offset + partLength)));
            names[count++] = name;
            if ((offset += partLength) >= length) {
                break;
            }
            partLength = encoded.charAt(offset);
        }
        effectNames = names;
    }

    public AddDurabilityCurrentItemEffect(JavaPlugin plugin) {
        super(plugin, effectNames[1], effectNames[0], effectNames[2]);
    }

    @Override
    public boolean executeEffect(ExecutionTask task, LivingEntity executive, String[] arguments) {

        // Changing durability directly on the item
        int durabilityToRemove = AManager.parseInt(arguments[0]);

        ItemDurability durability = new ItemDurability(task.getBuilder().getItem());
        durability.handleDurabilityChange(durabilityToRemove); // Damaging item or repairing it

        task.getBuilder().setItem(durability.getItemStack().clone());
        this.updateItem(executive, durability.getItemStack(), task.getBuilder().getItemType());
        return true;
    }

    private static char[] toChars(String value) {
        char[] chars = value.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 3;
        }
        return chars;
    }

    private static String decrypt(int key, char[] chars) {
        for (int index = 0; index < chars.length; index++) {
            int mask;
            switch (index % 7) {
                case 0:
                    mask = 14;
                    break;
                case 1:
                    mask = 44;
                    break;
                case 2:
                    mask = 99;
                    break;
                case 3:
                    mask = 77;
                    break;
                case 4:
                    mask = 18;
                    break;
                case 5:
                    mask = 76;
                    break;
                default:
                    mask = 3;
                    break;
            }
            chars[index] = (char) (chars[index] ^ (key ^ mask));
        }
        return new String(chars).intern();
    }

}
