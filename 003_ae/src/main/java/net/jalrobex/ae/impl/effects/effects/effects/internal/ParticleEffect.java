/*
 * Spawns a particle burst at a target, set up by three string arguments: a particle name, a count
 * and a speed. Both executeEffect overloads end in the Location one, which parses the arguments
 * and hands them to ASManager.playEffect. The static initializer fills decodedStrings before the
 * constructor passes elements 2, 0 and 1 to AdvancedEffect.
 */
package net.jalrobex.ae.impl.effects.effects.effects.internal;

import net.jalrobex.ae.impl.effects.effects.actions.execution.ExecutionTask;
import net.jalrobex.ae.impl.effects.effects.effects.AdvancedEffect;
import net.jalrobex.ae.impl.utils.ASManager;

import org.bukkit.Location;
import org.bukkit.Particle;
import org.bukkit.entity.LivingEntity;
import org.bukkit.plugin.java.JavaPlugin;

public class ParticleEffect
extends AdvancedEffect {
    private static final String[] decodedStrings;

    public ParticleEffect(JavaPlugin javaPlugin) {
        super(javaPlugin, decodedStrings[2], decodedStrings[0], decodedStrings[1]);
        // Declares the type of each argument slot so that args[0], args[1] and args[2] line up
        // with the parsing in the Location overload.
        this.addArgument(0, Particle.class);
        this.addArgument(1, Integer.class);
        this.addArgument(2, Double.class);
    }

    @Override
    public boolean executeEffect(ExecutionTask executionTask, LivingEntity livingEntity, String[] args) {
        // An entity target is reduced to its location, at its feet rather than its eyes.
        this.executeEffect(executionTask, livingEntity.getLocation(), args);
        return true;
    }

    @Override
    public boolean executeEffect(ExecutionTask executionTask, Location location, String[] args) {
        String particle = args[0];
        int count = ASManager.parseInt(args[1]);
        // The speed is parsed as a float and widened to double; Float.parseFloat throws
        // NumberFormatException for text that is not a number.
        double speed = Float.parseFloat(args[2]);
        // The cast truncates toward zero, so a speed of 2.9 reaches playEffect as 2 and 0.5 as 0;
        // the particle goes by its name string, not as a Particle constant.
        ASManager.playEffect(particle, (int)speed, count, location);
        return true;
    }

    // Decodes the length-prefixed encoded strings used by the constructor.
    static {
        String[] strings = new String[3];
        int index = 0;
        String encoded = "";
        int length = "".length();
        int chunkLength = '\u001c';
        int position = -1;
        while (true) {
            ++position;
            // Key 25 is used for every chunk, and the mask table in decryptString supplies the
            // per-position part.
            strings[index++] = ParticleEffect.decryptString(25, ParticleEffect.toXorChars(encoded.substring(position, position + chunkLength)));
            // Once the advance reaches the end of encoded the loop stops; otherwise the char at
            // position gives the next chunk's length. The array holds three entries, so at most
            // three chunks are read.
            if ((position += chunkLength) >= length) break;
            chunkLength = encoded.charAt(position);
        }
        decodedStrings = strings;
    }

    private static char[] toXorChars(String string) {
        char[] chars = string.toCharArray();
        if (chars.length < 2) {
            chars[0] = (char)(chars[0] ^ 51);
        }
        return chars;
    }

    // XORs each char with the key and a mask that cycles every seven positions.
    private static String decryptString(int key, char[] chars) {
        int index = 0;
        int length = chars.length;
        while (length > index) {
            int mask;
            switch (index % 7) {
                case 0: {
                    mask = 15;
                    break;
                }
                case 1: {
                    mask = 107;
                    break;
                }
                case 2: {
                    mask = 64;
                    break;
                }
                case 3: {
                    mask = 18;
                    break;
                }
                case 4: {
                    mask = 47;
                    break;
                }
                case 5: {
                    mask = 110;
                    break;
                }
                default: {
                    mask = 51;
                }
            }
            // XOR is its own inverse, so applying key ^ mask a second time would restore the
            // original chars.
            chars[index] = (char)(chars[index] ^ (key ^ mask));
            ++index;
        }
        return new String(chars).intern();
    }
}
