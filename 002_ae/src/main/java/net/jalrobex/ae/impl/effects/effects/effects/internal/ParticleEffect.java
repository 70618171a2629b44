/*
 * Spawns a named particle at a location, or at a living entity's location by forwarding to the
 * location variant. The constructor declares three argument types in value order: particle,
 * integer and double. The raw strings in value are then parsed by position, and both variants
 * return true.
 */
package net.jalrobex.ae.impl.effects.effects.effects.internal;

import net.jalrobex.ae.impl.effects.effects.actions.execution.ExecutionTask;
import net.jalrobex.ae.impl.effects.effects.effects.AdvancedEffect;
import net.jalrobex.ae.impl.utils.ASManager;

import org.bukkit.Location;
import org.bukkit.Particle;
import org.bukkit.entity.LivingEntity;
import org.bukkit.plugin.java.JavaPlugin;

public class ParticleEffect extends AdvancedEffect {
    public ParticleEffect(JavaPlugin plugin) {
        super(plugin, decodedStrings[0], decodedStrings[1], decodedStrings[2]);
        // Argument indexes match the value positions read in the location variant: 0 is the name,
        // 1 the data, 2 the amount.
        this.addArgument(0, Particle.class);
        this.addArgument(1, Integer.class);
        this.addArgument(2, Double.class);
    }

    private static final String[] decodedStrings;

    // Splits the packed key into length-prefixed parts and decodes each one
    static {
        String[] strings = new String[3];
        int index = 0;
        String key = "";
        int originalLength = "".length();
        char partLength = 8;
        int position = -1;
        while (true) {
            position++;
            String result = decrypt(33, unmaskSingleChar(key.substring(position, position + partLength)));
            strings[index++] = result;
            if ((position += partLength) >= originalLength) {
                break;
            }
            partLength = key.charAt(position);
        }
        decodedStrings = strings;
    }

    @Override
    public boolean executeEffect(ExecutionTask execution, LivingEntity entity, String[] value) {
        // Uses getLocation, the entity's feet, unlike the line effect, which starts from the eyes.
        executeEffect(execution, entity.getLocation(), value);

        return true;
    }
    @Override
    public boolean executeEffect(ExecutionTask execution, Location location, String[] value) {
        String particleName = value[0];
        int particleData = ASManager.parseInt(value[1]);
        // The amount is parsed as a float and then truncated toward zero, so "3.7" yields 3 and
        // "-1.5" yields -1.
        int particleAmount = (int) Float.parseFloat(value[2]);

        // Note the parameter order: amount comes before data, the reverse of their order in value.
        ASManager.playEffect(particleName, particleAmount, particleData, location);

        return true;
    }

    private static char[] unmaskSingleChar(String part) {
        char[] characters = part.toCharArray();
        if (characters.length < 2) {
            characters[0] ^= 0x12;
        }
        return characters;
    }

    /**
     * Character i takes mask i % 7, XORed with seed; for example, character 9 uses the case-2
     * mask.
     */
    private static String decrypt(int seed, char[] characters) {
        for (int i = 0; i < characters.length; i++) {
            int mask;
            switch (i % 7) {
                case 0:
                    mask = 5;
                    break;
                case 1:
                    mask = 66;
                    break;
                case 2:
                    mask = 86;
                    break;
                case 3:
                    mask = 59;
                    break;
                case 4:
                    mask = 35;
                    break;
                case 5:
                    mask = 93;
                    break;
                default:
                    mask = 18;
                    break;
            }
            characters[i] = (char) (characters[i] ^ (seed ^ mask));
        }
        return new String(characters).intern();
    }
}
