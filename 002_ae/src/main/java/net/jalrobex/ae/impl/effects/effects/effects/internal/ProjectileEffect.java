/*
 * Fires a projectile from the entity's eyes: argument 0 is looked up as an EntityType by name,
 * that type is spawned at the eye location, the entity is set as its shooter, and it is launched
 * along the look direction. The constructor registers argument 0 as an EntityType, and the names
 * passed to AdvancedEffect are decoded once, when the class loads, with key 19.
 */
package net.jalrobex.ae.impl.effects.effects.effects.internal;

import net.jalrobex.ae.impl.effects.effects.actions.execution.ExecutionTask;
import net.jalrobex.ae.impl.effects.effects.effects.AdvancedEffect;

import org.bukkit.entity.EntityType;
import org.bukkit.entity.LivingEntity;
import org.bukkit.entity.Projectile;
import org.bukkit.plugin.java.JavaPlugin;

public class ProjectileEffect extends AdvancedEffect {
    private static final String[] effectNames;

    // decodes the effect names when the class is loaded
    static {
        String[] decoded = new String[3];
        int index = 0;
        String encoded = "";
        int length = "".length();
        char partLength = '\t';
        int offset = -1;
        while (true) {
            offset++;
            // Segments are read in turn, and each segment's length is taken from the character
            // that follows the previous segment.
            decoded[index++] = decode(19, prepareChars(encoded.substring(offset, offset + partLength)));
            if ((offset += partLength) >= length) {
                break;
            }
            partLength = encoded.charAt(offset);
        }
        effectNames = decoded;
    }

    public ProjectileEffect(JavaPlugin plugin) {
        super(plugin, effectNames[1], effectNames[2], effectNames[0]);
        addArgument(0, EntityType.class);
    }

    @Override
    public boolean executeEffect(ExecutionTask executionTask, LivingEntity entity, String[] arguments) {
        // EntityType.fromName gives null for an unknown name, and then nothing is spawned and the
        // effect reports failure.
        EntityType type = EntityType.fromName(arguments[0]);
        if (type == null) {
            return false;
        }
        // The cast requires the named type to be a Projectile; a type such as a pig is spawned
        // first, and the cast then throws ClassCastException.
        Projectile projectile = (Projectile) entity.getWorld().spawnEntity(entity.getEyeLocation(), type);
        projectile.setShooter(entity);
        // getDirection returns a unit vector, so the speed is 1.5 blocks per tick; looking
        // straight along +X gives a velocity of (1.5, 0, 0).
        projectile.setVelocity(entity.getEyeLocation().getDirection().multiply(1.5D));

        return true;
    }

    /**
     * Only a segment shorter than two characters is XORed with a fixed value before decode.
     */
    private static char[] prepareChars(String s) {
        char[] chars = s.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 0xe;
        }
        return chars;
    }

    /**
     * XORs each character with key ^ mask, where the mask cycles with period seven, and interns
     * the resulting name.
     */
    private static String decode(int key, char[] chars) {
        for (int i = 0; i < chars.length; i++) {
            int mask;
            switch (i % 7) {
                case 0:
                    mask = 95;
                    break;
                case 1:
                    mask = 59;
                    break;
                case 2:
                    mask = 74;
                    break;
                case 3:
                    mask = 17;
                    break;
                case 4:
                    mask = 83;
                    break;
                case 5:
                    mask = 53;
                    break;
                default:
                    mask = 14;
                    break;
            }
            chars[i] = (char) (chars[i] ^ (key ^ mask));
        }
        return new String(chars).intern();
    }

}
