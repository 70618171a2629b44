package net.jalrobex.ae.impl.effects.effects.effects.internal;

import net.jalrobex.ae.impl.effects.effects.actions.execution.ExecutionTask;
import net.jalrobex.ae.impl.effects.effects.effects.AdvancedEffect;

import org.bukkit.entity.LivingEntity;
import org.bukkit.event.Cancellable;
import org.bukkit.plugin.java.JavaPlugin;

public class CancelEventEffect
        extends AdvancedEffect {
    private static final String[] STRINGS;

    public CancelEventEffect(JavaPlugin plugin) {
        super(plugin, STRINGS[0], STRINGS[2], STRINGS[1]);
    }

    @Override
    public boolean executeEffect(ExecutionTask task, LivingEntity entity, String[] args) {
        if (!(task.getBuilder().getEvent() instanceof Cancellable)) {
            return false;
        }
        ((Cancellable)task.getBuilder().getEvent()).setCancelled(true);
        return true;
    }

    private static char[] toChars(String value) {
        char[] chars = value.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 0x58;
        }
        return chars;
    }

    private static String decrypt(int key, char[] chars) {
        for (int index = 0; index < chars.length; index++) {
            int mask;
            switch (index % 7) {
                case 0:
                    mask = 46;
                    break;
                case 1:
                    mask = 68;
                    break;
                case 2:
                    mask = 100;
                    break;
                case 3:
                    mask = 65;
                    break;
                case 4:
                    mask = 75;
                    break;
                case 5:
                    mask = 44;
                    break;
                default:
                    mask = 88;
                    break;
            }
            chars[index] = (char) (chars[index] ^ (key ^ mask));
        }
        return new String(chars).intern();
    }

    static {
        String[] decoded = new String[3];
        int count = 0;
        String encoded = "v\u001e1\u0019\u0015{\u001cp\u0009:\u0014\u0004\u0002\u0010:,v>\u001195[0\u0015+\u0017?pR5P1\u000bz$_\"A\u007f\u000b(9P$P-\u001a>pC+P\u007f\u001e89[*A&";
        int encodedLength = "v\u001e1\u0019\u0015{\u001cp\u0009:\u0014\u0004\u0002\u0010:,v>\u001195[0\u0015+\u0017?pR5P1\u000bz$_\"A\u007f\u000b(9P$P-\u001a>pC+P\u007f\u001e89[*A&".length();
        char partLength = '\u000c';
        int index = -1;
        while (true) {
            index++;
            String value = decrypt(27, toChars(encoded.substring(index, index + partLength)));
            decoded[count++] = value;
            if ((index += partLength) >= encodedLength) {
                break;
            }
            partLength = encoded.charAt(index);
        }
        STRINGS = decoded;
    }
}
