package net.jalrobex.ae.impl.effects.effects.effects.internal;

import net.jalrobex.ae.impl.effects.effects.actions.execution.ExecutionTask;
import net.jalrobex.ae.impl.effects.effects.effects.AdvancedEffect;
import net.jalrobex.ae.impl.utils.ASManager;
import net.jalrobex.ae.impl.utils.ColorUtils;
import net.jalrobex.ae.impl.utils.EntityHead;
import net.jalrobex.ae.impl.utils.items.ItemBuilder;

import org.apache.commons.lang.WordUtils;
import org.bukkit.entity.LivingEntity;
import org.bukkit.entity.Player;
import org.bukkit.inventory.ItemStack;
import org.bukkit.plugin.java.JavaPlugin;

public class DropHeadEffect extends AdvancedEffect {

    public DropHeadEffect(JavaPlugin plugin) {
        super(plugin, strings[4], strings[2], strings[3]);
    }

    @Override
    public boolean executeEffect(ExecutionTask task, LivingEntity entity, String[] args) {
        ItemStack head = null;
        if (entity instanceof Player) {
            try {
                head = new ItemBuilder(ASManager.matchMaterial(strings[0], 1, 3)).setSkullOwner(entity.getName()).toItemStack();
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        } else {
            ItemStack anything = EntityHead.matchFromName(entity.getType().name());
            if (anything == null)
                return true;

            String name = WordUtils.capitalizeFully(entity.getType().name().replaceAll("", " "));
            head = new ItemBuilder(anything).setName(ColorUtils.format(strings[5] + name + strings[1])).toItemStack();
        }

        if (head != null)
            ASManager.dropItem(entity.getLocation(), head);
        return true;
    }

    // Decodes the class's string table in two passes with different seeds.
    static {
        String[] decoded = new String[6];
        int count = 0;
        String encoded = "";
        int encodedLength = "".length();
        char chunkLength = '\u000b';
        int offset = -1;
        outer:
        while (true) {
            int seed = 23;
            offset++;
            String chunk = encoded.substring(offset, offset + chunkLength);
            int stage = -1;
            while (true) {
                String value = decodeString(seed, toCharsForDecoding(chunk));
                switch (stage) {
                    case 0:
                        decoded[count++] = value;
                        if ((offset += chunkLength) < encodedLength) {
                            chunkLength = encoded.charAt(offset);
                            break;
                        }
                        break outer;
                    default:
                        decoded[count++] = value;
                        if ((offset += chunkLength) < encodedLength) {
                            chunkLength = encoded.charAt(offset);
                            continue outer;
                        }
                        encoded = "";
                        encodedLength = "".length();
                        chunkLength = '\t';
                        offset = -1;
                        break;
                }
                seed = 19;
                offset++;
                chunk = encoded.substring(offset, offset + chunkLength);
                stage = 0;
            }
        }
        strings = decoded;
    }

    private static final String[] strings;

    private static char[] toCharsForDecoding(final String string) {
        final char[] charArray = string.toCharArray();
        if (charArray.length < 2) {
            charArray[0] ^= 0x14;
        }
        return charArray;
    }

    private static String decodeString(int seed, final char[] array) {
        for (int i = 0; i < array.length; i++) {
            int key;
            switch (i % 7) {
                case 0:
                    key = 76;
                    break;
                case 1:
                    key = 16;
                    break;
                case 2:
                    key = 92;
                    break;
                case 3:
                    key = 4;
                    break;
                case 4:
                    key = 61;
                    break;
                case 5:
                    key = 111;
                    break;
                default:
                    key = 20;
                    break;
            }
            array[i] = (char) (array[i] ^ (seed ^ key));
        }
        return new String(array).intern();
    }
}
