package net.jalrobex.ae.impl.effects.effects.effects.internal;

import net.jalrobex.ae.impl.effects.effects.actions.execution.ExecutionTask;
import net.jalrobex.ae.impl.effects.effects.effects.AdvancedEffect;
import net.jalrobex.ae.utils.AManager;

import org.bukkit.entity.LivingEntity;
import org.bukkit.entity.Player;
import org.bukkit.inventory.ItemStack;
import org.bukkit.plugin.java.JavaPlugin;

public class DeleteItemEffect extends AdvancedEffect {
    public DeleteItemEffect(JavaPlugin plugin) {
        super(plugin, decodedStrings[1], decodedStrings[2], decodedStrings[0]);
        addArgument(0, Integer.class);
    }

    private static final String[] decodedStrings;

    @Override
    public boolean executeEffect(ExecutionTask executionTask, LivingEntity entity, String[] args) {
        ItemStack item = executionTask.getBuilder().getItem();

        int amount = 1;
        if (args.length > 0) {
            amount = AManager.parseInt(args[0], 1);
        }
        if (entity instanceof Player) {
            AManager.removeItems(((Player) entity).getInventory(), item, amount);
        }
        return true;
    }

    /*============================== decrypt methods ==============================*/
    static private char[] toXorChars(String str) {
        char[] chars = str.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 126;
        }

        return chars;
    }

    static private String decodeString(int key, char[] chars) {
        for (int length = chars.length, index = 0; length > index; ++index) {
            switch (index % 7) {
                case 0:
                    chars[index] ^= key ^ '*';
                    break;
                case 1:
                    chars[index] ^= key ^ 35;
                    break;
                case 2:
                    chars[index] ^= key ^ 74;
                    break;
                case 3:
                    chars[index] ^= key ^ 94;
                    break;
                case 4:
                    chars[index] ^= key ^ 26;
                    break;
                case 5:
                    chars[index] ^= key ^ 54;
                    break;
                default:
                    chars[index] ^= key ^ 126;
                    break;
            }
        }

        return (new String(chars)).intern();
    }

    static {
        int count = 0;
        String[] strings = new String[3];
        String packed = "r;\r\u001f&\u0006L\u0002\u0010c\u001d\u000b\u0013\u001b{f3\u000e\\\u001e\nrn.\u0005;ZL\u0011.pw*_FG?q>9PF\u0015\"m0~^W\u0002&#1,XNG?k2~^M\u0011.m#1EZ";
        int packedLength = "r;\r\u001f&\u0006L\u0002\u0010c\u001d\u000b\u0013\u001b{f3\u000e\\\u001e\nrn.\u0005;ZL\u0011.pw*_FG?q>9PF\u0015\"m0~^W\u0002&#1,XNG?k2~^M\u0011.m#1EZ".length();
        int partLength = '\u000b';
        int position = -1;

        String resultString;
        while (true) {
            position++;
            resultString = decodeString('}', toXorChars(packed.substring(position, position + partLength)));
            strings[count++] = resultString;
            if ((position += partLength) >= packedLength) {
                break;
            }
            partLength = packed.charAt(position);
        }
        decodedStrings = strings;
    }
    /*============================== decrypt methods ==============================*/
}
