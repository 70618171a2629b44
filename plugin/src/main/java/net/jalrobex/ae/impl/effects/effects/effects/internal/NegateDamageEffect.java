package net.jalrobex.ae.impl.effects.effects.effects.internal;

import net.jalrobex.ae.impl.effects.effects.actions.execution.ExecutionTask;
import net.jalrobex.ae.impl.effects.effects.effects.AdvancedEffect;
import net.jalrobex.ae.utils.AManager;

import org.bukkit.entity.LivingEntity;
import org.bukkit.event.entity.EntityDamageEvent;
import org.bukkit.plugin.java.JavaPlugin;

public class NegateDamageEffect extends AdvancedEffect {

    public NegateDamageEffect(JavaPlugin plugin) {
        super(plugin,
                lookupStrings[1], lookupStrings[0], lookupStrings[2]
        );
    }

    @Override
    public boolean executeEffect(ExecutionTask task, LivingEntity entity, String[] values) {
        EntityDamageEvent event = (EntityDamageEvent) task.getBuilder().getEvent();
        event.setDamage(Math.max(event.getDamage() - AManager.parseInt(values[0]), 0));
        return true;
    }

    private static final String[] lookupStrings;
    // Decodes the packed table: each chunk is preceded by its length character.
    static {
        String[] strings = new String[3];
        int index = 0;
        String encoded = "xj\u001c\\f\u001d$\n{\u0010L%\u001c6Gn\u001fL%\u001a.\nnXOi\u0019#\nn\u0015Fp\u0016#\rdJ?hQ=\u0008nN5hB=\u0016dJ?hQ=\u0008nN5hB=m\u0016N5fP6\u0003\u0014";
        int length = "xj\u001c\\f\u001d$\n{\u0010L%\u001c6Gn\u001fL%\u001a.\nnXOi\u0019#\nn\u0015Fp\u0016#\rdJ?hQ=\u0008nN5hB=\u0016dJ?hQ=\u0008nN5hB=m\u0016N5fP6\u0003\u0014"
                .length();
        char chunkLength = '\u0023';
        int position = -1;
        while (true) {
            position++;
            String decoded = decodeString(89, prepareChars(encoded.substring(position, position + chunkLength)));
            strings[index++] = decoded;
            if ((position += chunkLength) >= length) {
                break;
            }
            chunkLength = encoded.charAt(position);
        }
        lookupStrings = strings;
    }

    private static char[] prepareChars(String value) {
        char[] chars = value.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 0xe;
        }
        return chars;
    }

    private static String decodeString(int key, char[] chars) {
        int length = chars.length;
        int index = 0;
        while (index < length) {
            int mask;
            switch (index % 7) {
                case 0:
                    mask = 115;
                    break;
                case 1:
                    mask = 86;
                    break;
                case 2:
                    mask = 33;
                    break;
                case 3:
                    mask = 112;
                    break;
                case 4:
                    mask = 92;
                    break;
                case 5:
                    mask = 33;
                    break;
                default:
                    mask = 14;
                    break;
            }
            chars[index] = (char) (chars[index] ^ (key ^ mask));
            index++;
        }
        return new String(chars).intern();
    }
}
