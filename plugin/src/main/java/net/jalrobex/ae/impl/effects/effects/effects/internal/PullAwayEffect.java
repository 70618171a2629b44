package net.jalrobex.ae.impl.effects.effects.effects.internal;

import net.jalrobex.ae.impl.effects.effects.actions.execution.ExecutionTask;
import net.jalrobex.ae.impl.effects.effects.effects.AdvancedEffect;
import net.jalrobex.ae.utils.AManager;

import org.bukkit.entity.Entity;
import org.bukkit.entity.LivingEntity;
import org.bukkit.plugin.java.JavaPlugin;
import org.bukkit.util.NumberConversions;
import org.bukkit.util.Vector;

public class PullAwayEffect extends AdvancedEffect {

    private static final String[] effectStrings;

    static {
        String[] array = new String[3];
        int count = 0;
        String encoded = "\u0017r<]wq\u0009wYA5l\u001b\u0009bBJ-{d\u000csN\u0013yyi\u0002OV{Fvt\u0006AQ{S`g\u0018\n";
        int length = encoded.length();
        int partLength = '\r';
        int i = -1;
        while (true) {
            ++i;
            final String substring = encoded.substring(i, i + partLength);

            // Decodes the obfuscated string table.
            final char[] chars = substring.toCharArray();
            if (chars.length < 2) {
                chars[0] = (char) (0x62 ^ chars[0]);
            }
            int charCount = chars.length;
            int period = 7;
            int key = 57;
            int charIndex = 0;
            while (charIndex < charCount) {
                final int index = charIndex++;
                chars[index] ^= key ^ switch (index % period) {
                    case 0 -> 11;
                    case 1 -> 46;
                    case 2 -> 63;
                    case 3 -> 88;
                    case 4 -> 29;
                    case 5 -> 28;
                    default -> 98;
                };
            }

            array[count++] = new String(chars).intern();

            if ((i += partLength) >= length) {
                break;
            }
            partLength = encoded.charAt(i);
        }
        effectStrings = array;
    }

    public PullAwayEffect(final JavaPlugin javaPlugin) {
        super(javaPlugin, PullAwayEffect.effectStrings[1], PullAwayEffect.effectStrings[2], PullAwayEffect.effectStrings[0]);
        this.addArgument(0, Double.class);
    }

    @Override
    public boolean executeEffect(final ExecutionTask executionTask, final LivingEntity entity, final String[] array) {
        final Entity otherEntity = this.getOtherEntity(entity, executionTask);
        try {
            final double strength = Double.parseDouble(array[0]);
            final Vector velocity = entity.getLocation().toVector().subtract(otherEntity.getLocation().toVector()).normalize().multiply(strength);
            if (!NumberConversions.isFinite(velocity.getX())) {
                return false;
            }
            if (AManager.isExcessVelocity(velocity)) {
                return false;
            }
            entity.setVelocity(velocity);
        } catch (final Exception ex) {
            ex.printStackTrace();
        }
        return true;
    }
}
