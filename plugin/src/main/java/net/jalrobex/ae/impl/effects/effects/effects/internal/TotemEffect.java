package net.jalrobex.ae.impl.effects.effects.effects.internal;

import net.jalrobex.ae.impl.effects.effects.actions.execution.ExecutionTask;
import net.jalrobex.ae.impl.effects.effects.effects.AdvancedEffect;
import net.jalrobex.ae.utils.AManager;
import net.jalrobex.ae.impl.utils.TotemUndying;

import org.bukkit.entity.LivingEntity;
import org.bukkit.inventory.EquipmentSlot;
import org.bukkit.plugin.java.JavaPlugin;

public class TotemEffect extends AdvancedEffect {

    private static final String[] strings;

    static {
        String[] decoded = new String[3];
        int index = 0;
        String encoded = "4,kH`E4,kH`~\u00042&xHc\u0001j!7vBc\u001bl) t^\u0013~\u0004&*mHr\u0016}3*lYl\n{%<kDn\u000fk^Y\u0003Lo\u0017w23kDb\ng4*|F~z 0\u000f^t\r0P\u0005CKbY!U@\u000cY-X*\\\u0019\nQj\r!^\u0006\u0006\\y";
        int length = encoded.length();
        char partLength = '\u0005';
        int offset = -1;

        // Each further encoded part is preceded by a character holding its length
        while (true) {
            offset++;
            String part = decrypt(34, decodeToChars(encoded.substring(offset, offset + partLength)));
            decoded[index++] = part;
            if ((offset += partLength) >= length) {
                break;
            }
            partLength = encoded.charAt(offset);
        }
        strings = decoded;
    }

    public TotemEffect(JavaPlugin plugin) {
        super(plugin, strings[0], strings[2], strings[1]);
        addArgument(0, Integer.class);
        addArgument(1, Integer.class);
        addArgument(2, Integer.class);
    }

    @Override
    public boolean executeEffect(ExecutionTask task, LivingEntity loc, String[] args) {
        int g = args.length > 0 ? AManager.parseInt(args[0], 900) : 900,
            h = (args.length > 1 ? AManager.parseInt(args[1], 800) : 800),
            i = (args.length > 2 ? AManager.parseInt(args[2], 100) : 100);

        new TotemUndying().playEffect(loc, EquipmentSlot.HAND, g,h,i, false);
        return true;
    }
    private static char[] decodeToChars(String str) {
        char[] toR = str.toCharArray();
        if (toR.length < 2) {
            toR[0] = (char) (toR[0] ^ 26);
        }
        return toR;
    }

    private static String decrypt(int key, char[] chars) {
        int position = 0;
        int length = chars.length;

        while (length > position) {
            int salt;
            switch (position % 7) {
                case 0:
                    salt = 66;
                    break;
                case 1:
                    salt = 65;
                    break;
                case 2:
                    salt = 29;
                    break;
                case 3:
                    salt = 47;
                    break;
                case 4:
                    salt = 15;
                    break;
                case 5:
                    salt = 102;
                    break;
                default:
                    salt = 26;
                    break;
            }

            chars[position] = (char) (chars[position] ^ (key ^ salt));
            ++position;
        }

        return (new String(chars)).intern();
    }
}
