/*
 * Draws a line of particles between the main entity of the execution's builder and a target
 * location. The entity variant starts from the entity's eye location. The location variant picks
 * the other end, splits the distance into equal steps and plays one particle at each step. A
 * non-null value from SmeltEffect.getLoopGuard stops it after the first particle.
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

public class ParticleLineEffect extends AdvancedEffect {
    public ParticleLineEffect(JavaPlugin plugin) {
        super(plugin, decodedStrings[1], decodedStrings[2], decodedStrings[0]);
        this.addArgument(0, Particle.class);
        this.addArgument(1, Integer.class);
        // Argument 2 is the number of points drawn along the line, read with parseInt.
        this.addArgument(2, Integer.class);
    }

    private static final String[] decodedStrings;

    // Splits the packed key into length-prefixed parts and decodes each one
    static {
        String[] strings = new String[3];
        int index = 0;
        String key = "";
        int originalLength = "".length();
        char partLength = 31;
        int position = -1;
        while (true) {
            position++;
            String result = decrypt(22, unmaskSingleChar(key.substring(position, position + partLength)));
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
        executeEffect(execution, entity.getEyeLocation(), value);

        return true;
    }
    @Override
    public boolean executeEffect(ExecutionTask execution, Location location, String[] value) {
        String particleName = value[0];
        int particleData = ASManager.parseInt(value[1]);
        String finalPart = SmeltEffect.getLoopGuard();
        int finalParts = ASManager.parseInt(value[2]);

        // When the target location equals the main entity's own location, the entity from
        // getOtherEntity becomes the start, so the line does not collapse to a point. Otherwise
        // the main entity's location is the start.
        Location centralLocation = execution.getBuilder().getMain().getLocation().equals(location) ?
                getOtherEntity(execution.getBuilder().getMain(), execution).getLocation() :
                execution.getBuilder().getMain().getLocation();
        double distanceBetween = centralLocation.distance(location);
        // This is the spacing between points: a distance of 10 with 5 parts gives 2.
        double distanceDivided = distanceBetween / finalParts;

        // Points sit at offsets i * spacing from the start, so in the example above they fall at
        // 0, 2, 4, 6 and 8. The target itself, at 10, is never drawn, and with zero parts nothing
        // is drawn.
        for (int i = 0; i < finalParts; i++) {
            Location calculatedLocation = centralLocation.clone();
            // The direction is the unit vector from start to target, scaled to the current offset.
            // Cloning above keeps centralLocation unchanged for the next point.
            Vector vector = location.toVector().subtract(centralLocation.toVector()).normalize().multiply(i * distanceDivided);
            calculatedLocation.add(vector.getX(), vector.getY(), vector.getZ());
            // Every point is played with an amount of 0, whatever value holds.
            ASManager.playEffect(particleName, 0, particleData, calculatedLocation);
            if (finalPart != null) {
                break;
            }
        }

        return true;
    }

    private static char[] unmaskSingleChar(String part) {
        char[] characters = part.toCharArray();
        if (characters.length < 2) {
            characters[0] ^= 0x57;
        }
        return characters;
    }

    private static String decrypt(int seed, char[] characters) {
        for (int i = 0; i < characters.length; i++) {
            int mask;
            switch (i % 7) {
                case 0:
                    mask = 34;
                    break;
                case 1:
                    mask = 52;
                    break;
                case 2:
                    mask = 1;
                    break;
                case 3:
                    mask = 46;
                    break;
                case 4:
                    mask = 43;
                    break;
                case 5:
                    mask = 89;
                    break;
                default:
                    mask = 87;
                    break;
            }
            characters[i] = (char) (characters[i] ^ (seed ^ mask));
        }
        return new String(characters).intern();
    }
}
