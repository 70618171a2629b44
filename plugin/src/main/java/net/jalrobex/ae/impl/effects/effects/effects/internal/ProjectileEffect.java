package net.jalrobex.ae.impl.effects.effects.effects.internal;

import net.jalrobex.ae.impl.effects.effects.actions.execution.ExecutionTask;
import net.jalrobex.ae.impl.effects.effects.effects.AdvancedEffect;

import org.bukkit.entity.EntityType;
import org.bukkit.entity.LivingEntity;
import org.bukkit.entity.Projectile;
import org.bukkit.plugin.java.JavaPlugin;

public class ProjectileEffect extends AdvancedEffect {

    private static final String[] effectStrings;

    static {
        String[] array = new String[3];
        int count = 0;
        String encoded = "8(G+\u0003<J\u000e3Z$F>\u001e\u0017-P\u0009[$\u000frw\u0004:;\u007f\n.\u0013z\u0004f\u001e>7\rp";
        int length = encoded.length();
        int partLength = '\u0011';
        int offset = -1;
        while (true) {
            ++offset;
            array[count++] = decodeString(20, toXorChars(encoded.substring(offset, offset + partLength)));
            if ((offset += partLength) >= length) {
                break;
            }
            partLength = encoded.charAt(offset);
        }
        effectStrings = array;
    }

    public ProjectileEffect(final JavaPlugin javaPlugin) {
        super(javaPlugin, ProjectileEffect.effectStrings[2], ProjectileEffect.effectStrings[0], ProjectileEffect.effectStrings[1]);
        this.addArgument(0, EntityType.class);
    }

    @Override
    public boolean executeEffect(final ExecutionTask executionTask, final LivingEntity shooter, final String[] array) {
        final EntityType fromName = EntityType.fromName(array[0]);
        if (fromName == null) {
            return false;
        }
        final Projectile entity = (Projectile) shooter.getWorld().spawnEntity(shooter.getEyeLocation(), fromName);
        entity.setShooter(shooter);
        entity.setVelocity(shooter.getEyeLocation().getDirection().multiply(1.5));
        return true;
    }

    // Decodes the obfuscated string table.
    private static char[] toXorChars(String str) {
        char[] chars = str.toCharArray();
        if (chars.length < 2) chars[0] = (char) (126 ^ chars[0]);
        return chars;
    }

    private static String decodeString(int key, char[] chars) {
        for (int i = 0, len = chars.length; i < len; i++)
            chars[i] ^= key ^ switch (i % 7) {
                case 0 -> 106;
                case 1 -> 85;
                case 2 -> 33;
                case 3 -> 90;
                case 4 -> 55;
                case 5 -> 73;
                default -> 126;
            };

        return new String(chars).intern();
    }
}
