/*
 * Draws a straight line of particles between two points, built from a particle name, a per-point
 * count and a number of points. The entity overload passes the target's eye location to the
 * Location overload, which treats that location as the line's end. The start is the builder's main
 * entity's location, or, when the main entity already stands at the end, the location of the
 * entity getOtherEntity returns. Decoded strings from the static initializer go to AdvancedEffect
 * in their stored order.
 */
package net.jalrobex.ae.impl.effects.effects.effects.internal;

import net.jalrobex.ae.impl.effects.effects.actions.execution.ExecutionTask;
import net.jalrobex.ae.impl.effects.effects.effects.AdvancedEffect;
import net.jalrobex.ae.impl.utils.ASManager;

import org.bukkit.Location;
import org.bukkit.Particle;
import org.bukkit.entity.LivingEntity;
import org.bukkit.plugin.java.JavaPlugin;
import org.bukkit.util.Vector;

public class ParticleLineEffect
extends AdvancedEffect {
    private static final String[] decodedStrings;

    public ParticleLineEffect(JavaPlugin javaPlugin) {
        super(javaPlugin, decodedStrings[0], decodedStrings[1], decodedStrings[2]);
        // Both the count and the point total are registered as Integer slots, matching the two
        // parseInt calls below.
        this.addArgument(0, Particle.class);
        this.addArgument(1, Integer.class);
        this.addArgument(2, Integer.class);
    }

    @Override
    public boolean executeEffect(ExecutionTask executionTask, LivingEntity livingEntity, String[] args) {
        // The eye location makes the line end at head height rather than at the target's feet.
        this.executeEffect(executionTask, livingEntity.getEyeLocation(), args);
        return true;
    }

    @Override
    public boolean executeEffect(ExecutionTask executionTask, Location location, String[] parameters) {
        AdvancedEffect[] effects = ApplyPotionEffect.getEffects();
        String particle = parameters[0];
        int amount = ASManager.parseInt(parameters[1]);
        int points = ASManager.parseInt(parameters[2]);
        // Comparing with equals keeps the line from collapsing to zero length when the effect is
        // aimed at the main entity itself; in that case the other entity supplies the start.
        Location start = executionTask.getBuilder().getMain().getLocation().equals(location) ? getOtherEntity(executionTask.getBuilder().getMain(), executionTask).getLocation() : executionTask.getBuilder().getMain().getLocation();
        // Spacing between drawn points; for example, a distance of 10 with 5 points gives a step
        // of 2.
        double step = start.distance(location) / (double)points;
        // Because i stops below points, the end location itself is never drawn: in the example
        // above, points appear 0, 2, 4, 6 and 8 blocks from the start. A points value of 0 draws
        // nothing.
        for (int i = 0; i < points; ++i) {
            // Cloning keeps start unchanged, since Location.add changes the object it is called
            // on.
            Location point = start.clone();
            // The direction is rebuilt and normalized each pass and scaled by i * step, so point i
            // sits exactly i steps along the line.
            Vector vector = location.toVector().subtract(start.toVector()).normalize().multiply((double)i * step);
            point.add(vector.getX(), vector.getY(), vector.getZ());
            // Each point gets amount particles with a speed of 0.
            ASManager.playEffect(particle, 0, amount, point);
            if (effects == null) break;
        }
        return true;
    }

    // Decodes the length-prefixed encoded strings used by the constructor.
    static {
        String[] strings = new String[3];
        int index = 0;
        String encoded = "";
        int length = "".length();
        int chunkLength = '\r';
        int position = -1;
        while (true) {
            ++position;
            // Key 105, with the mask table in decryptString, turns each chunk into one of the
            // three strings.
            strings[index++] = ParticleLineEffect.decryptString(105, ParticleLineEffect.toXorChars(encoded.substring(position, position + chunkLength)));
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
                    mask = 106;
                    break;
                }
                case 1: {
                    mask = 76;
                    break;
                }
                case 2: {
                    mask = 50;
                    break;
                }
                case 3: {
                    mask = 107;
                    break;
                }
                case 4: {
                    mask = 18;
                    break;
                }
                case 5: {
                    mask = 8;
                    break;
                }
                default: {
                    mask = 51;
                }
            }
            chars[index] = (char)(chars[index] ^ (key ^ mask));
            ++index;
        }
        return new String(chars).intern();
    }
}
