package net.jalrobex.ae.impl.effects.effects.effects.internal;

import net.jalrobex.ae.impl.effects.effects.actions.execution.ExecutionTask;
import net.jalrobex.ae.impl.effects.effects.effects.AdvancedEffect;
import net.jalrobex.ae.utils.AManager;
import net.jalrobex.ae.impl.utils.MathUtils;

import org.bukkit.entity.LivingEntity;
import org.bukkit.entity.Player;
import org.bukkit.plugin.java.JavaPlugin;

public class AddFoodEffect extends AdvancedEffect {

    private static final String[] effectNames;

    static {
        String[] names = new String[3];
        int count = 0;
        String encoded = "-0\u001dw/1/($-\u0010=[I\n\u000fL\u00001MI\u0018\u000f\u0003\u0010yD\u000c\u0008\u0005\u0000T6NI\n\u0008\u0009T)D\u0008\u0007\u0005\u001e\u000bI\u0011c\u0014(3/9:\r\u0016";
        int length = "-0\u001dw/1/($-\u0010=[I\n\u000fL\u00001MI\u0018\u000f\u0003\u0010yD\u000c\u0008\u0005\u0000T6NI\n\u0008\u0009T)D\u0008\u0007\u0005\u001e\u000bI\u0011c\u0014(3/9:\r\u0016".length();
        char partLength = '\u0008';
        int offset = -1;
        // Decoding the packed effect names, each part prefixed by its length
        while (true) {
            offset++;
            String name = decrypt(117, toChars(encoded.substring(offset, offset + partLength)));
            names[count++] = name;
            if ((offset += partLength) >= length) {
                break;
            }
            partLength = encoded.charAt(offset);
        }
        effectNames = names;
    }

    public AddFoodEffect(JavaPlugin plugin) {
        super(plugin, effectNames[0], effectNames[1], effectNames[2]);

        // Adding arguments
        addArgument(0, Integer.class);

    }

    @Override
    public boolean executeEffect(ExecutionTask executionTask, LivingEntity livingEntity, String[] arguments) {
        if (!(livingEntity instanceof Player))
            return false;

        // Adding the given amount to the current food level
        final int fl = ((Player) livingEntity).getFoodLevel() + AManager.parseInt(arguments[0]);

        // Setting the player's new food level, clamped between 0 and 20
        ((Player) livingEntity).setFoodLevel(MathUtils.clamp(fl, 0, 20));
        return true;
    }

    private static char[] toChars(String value) {
        char[] chars = value.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 0x15;
        }
        return chars;
    }

    private static String decrypt(int key, char[] chars) {
        for (int index = 0; index < chars.length; index++) {
            int mask;
            switch (index % 7) {
                case 0:
                    mask = 25;
                    break;
                case 1:
                    mask = 1;
                    break;
                case 2:
                    mask = 44;
                    break;
                case 3:
                    mask = 93;
                    break;
                case 4:
                    mask = 28;
                    break;
                case 5:
                    mask = 11;
                    break;
                default:
                    mask = 21;
                    break;
            }
            chars[index] = (char) (chars[index] ^ (key ^ mask));
        }
        return new String(chars).intern();
    }
}
