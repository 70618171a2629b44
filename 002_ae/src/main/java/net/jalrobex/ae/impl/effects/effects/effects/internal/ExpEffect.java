package net.jalrobex.ae.impl.effects.effects.effects.internal;

import net.jalrobex.ae.impl.effects.effects.actions.execution.ExecutionTask;
import net.jalrobex.ae.impl.effects.effects.effects.AdvancedEffect;

import org.bukkit.Location;
import org.bukkit.enchantments.Enchantment;
import org.bukkit.entity.ExperienceOrb;
import org.bukkit.entity.LivingEntity;
import org.bukkit.plugin.java.JavaPlugin;

public class ExpEffect extends AdvancedEffect {

    public ExpEffect(JavaPlugin plugin) {
        super(plugin, strings[2], strings[1], strings[0]);
        addArgument(0, Integer.class);
    }

    @Override
    public boolean executeEffect(ExecutionTask task, LivingEntity entity, String[] args) {
        return executeEffect(task, entity.getLocation(), args);
    }

    @Override
    public boolean executeEffect(ExecutionTask task, Location location, String[] args) {
        int amount = (int) Double.parseDouble(args[0]);
        if (task.getBuilder().getItem() != null && task.getBuilder().getItem().containsEnchantment(Enchantment.SILK_TOUCH))
            return true;

        ExperienceOrb orb = location.getWorld().spawn(location, ExperienceOrb.class);
        orb.setExperience(amount);
        return true;
    }

    // Decodes the class's string table.
    static {
        String[] decoded = new String[3];
        int count = 0;
        String encoded = "";
        int encodedLength = "".length();
        char chunkLength = '\u000b';
        int offset = -1;
        while (true) {
            offset++;
            String value = decodeString(23, toCharsForDecoding(encoded.substring(offset, offset + chunkLength)));
            decoded[count++] = value;
            if ((offset += chunkLength) >= encodedLength) {
                break;
            }
            chunkLength = encoded.charAt(offset);
        }
        strings = decoded;
    }

    private static final String[] strings;

    private static char[] toCharsForDecoding(final String string) {
        final char[] charArray = string.toCharArray();
        if (charArray.length < 2) {
            charArray[0] ^= 0x6b;
        }
        return charArray;
    }

    private static String decodeString(int seed, final char[] array) {
        for (int i = 0; i < array.length; i++) {
            int key;
            switch (i % 7) {
                case 0:
                    key = 57;
                    break;
                case 1:
                    key = 123;
                    break;
                case 2:
                    key = 48;
                    break;
                case 3:
                    key = 62;
                    break;
                case 4:
                    key = 17;
                    break;
                case 5:
                    key = 118;
                    break;
                default:
                    key = 107;
                    break;
            }
            array[i] = (char) (array[i] ^ (seed ^ key));
        }
        return new String(array).intern();
    }
}
