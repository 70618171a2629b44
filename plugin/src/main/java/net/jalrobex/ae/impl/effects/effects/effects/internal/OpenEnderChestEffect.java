package net.jalrobex.ae.impl.effects.effects.effects.internal;

import net.jalrobex.ae.impl.effects.effects.actions.execution.ExecutionTask;
import net.jalrobex.ae.impl.effects.effects.effects.AdvancedEffect;

import org.bukkit.entity.LivingEntity;
import org.bukkit.entity.Player;
import org.bukkit.plugin.java.JavaPlugin;

public class OpenEnderChestEffect extends AdvancedEffect {
    public OpenEnderChestEffect(JavaPlugin plugin) {
        super(plugin,
        lookupStrings[1], lookupStrings[2], lookupStrings[0]
        );
    }

    @Override
    public boolean executeEffect(ExecutionTask task, LivingEntity entity, String[] values) {
        if (!(entity instanceof Player)) return false;
        Player player = (Player) entity;

        player.openInventory(player.getEnderChest());
        return true;
    }

    private static final String[] lookupStrings;
    // Decodes the packed table: each chunk is preceded by its length character.
    static {
        String[] strings = new String[3];
        int index = 0;
        String encoded = "2\u0010#*b\u0007D9\u00054'u\u0007Y)\u000f2\u0010#*b\u0007D9\u00054'u\u0007Y)\u001e20\u0003\nNb~\u0015%F\u0014Q#s\u00182A\u0017\u001d'd\u0019%\u0014D^*o\u000e4";
        int length = "2\u0010#*b\u0007D9\u00054'u\u0007Y)\u000f2\u0010#*b\u0007D9\u00054'u\u0007Y)\u001e20\u0003\nNb~\u0015%F\u0014Q#s\u00182A\u0017\u001d'd\u0019%\u0014D^*o\u000e4"
                .length();
        char chunkLength = '\u000f';
        int position = -1;
        while (true) {
            position++;
            String decoded = decodeString(36, prepareChars(encoded.substring(position, position + chunkLength)));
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
            chars[0] ^= 0x2e;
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
                    mask = 89;
                    break;
                case 1:
                    mask = 100;
                    break;
                case 2:
                    mask = 66;
                    break;
                case 3:
                    mask = 64;
                    break;
                case 4:
                    mask = 25;
                    break;
                case 5:
                    mask = 102;
                    break;
                default:
                    mask = 46;
                    break;
            }
            chars[index] = (char) (chars[index] ^ (key ^ mask));
            index++;
        }
        return new String(chars).intern();
    }
}
