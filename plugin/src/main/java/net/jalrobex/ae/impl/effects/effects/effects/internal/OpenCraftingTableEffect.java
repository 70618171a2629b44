package net.jalrobex.ae.impl.effects.effects.effects.internal;

import net.jalrobex.ae.impl.effects.effects.actions.execution.ExecutionTask;
import net.jalrobex.ae.impl.effects.effects.effects.AdvancedEffect;

import org.bukkit.entity.LivingEntity;
import org.bukkit.entity.Player;
import org.bukkit.plugin.java.JavaPlugin;

public class OpenCraftingTableEffect extends AdvancedEffect {

    public OpenCraftingTableEffect(JavaPlugin plugin) {
        super(plugin,
        lookupStrings[2], lookupStrings[0], lookupStrings[1]
        );
    }

    @Override
    public boolean executeEffect(ExecutionTask task, LivingEntity entity, String[] values) {
        if (!(entity instanceof Player)) return false;
        ((Player) entity).openWorkbench(null, true);
        return true;
    }

    private static final String[] lookupStrings;
    // Decodes the packed table: each chunk is preceded by its length character.
    static {
        String[] strings = new String[3];
        int index = 0;
        String encoded = "\u0014@\"/Y.\u001e{S5 Lz\u00165Wg5Kl\u0013>\u00100(Dj\u0010,\u0013\u0014`\u0002\u000fuM-\u001av\u0013\u0008dI \u000fq\u0005\ro\u0013\u0014`\u0002\u000fuM-\u001av\u0013\u0008dI \u000fq\u0005\ro";
        int length = "\u0014@\"/Y.\u001e{S5 Lz\u00165Wg5Kl\u0013>\u00100(Dj\u0010,\u0013\u0014`\u0002\u000fuM-\u001av\u0013\u0008dI \u000fq\u0005\ro\u0013\u0014`\u0002\u000fuM-\u001av\u0013\u0008dI \u000fq\u0005\ro"
                .length();
        char chunkLength = '\u001d';
        int position = -1;
        while (true) {
            position++;
            String decoded = decodeString(93, prepareChars(encoded.substring(position, position + chunkLength)));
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
            chars[0] ^= 0x22;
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
                    mask = 6;
                    break;
                case 1:
                    mask = 109;
                    break;
                case 2:
                    mask = 26;
                    break;
                case 3:
                    mask = 28;
                    break;
                case 4:
                    mask = 119;
                    break;
                case 5:
                    mask = 83;
                    break;
                default:
                    mask = 34;
                    break;
            }
            chars[index] = (char) (chars[index] ^ (key ^ mask));
            index++;
        }
        return new String(chars).intern();
    }
}
