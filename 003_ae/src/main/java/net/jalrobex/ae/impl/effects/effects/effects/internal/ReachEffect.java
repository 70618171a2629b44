/*
 * Lets a player strike the first entity along their line of sight from beyond melee range. The
 * LivingEntity overload accepts only players and forwards to the Location overload. That overload
 * takes the attacker from the execution's builder and ray-traces from their eyes up to a clamped
 * distance. It then calls the server's own attack method through reflection on the two entity
 * handles. Every path through it returns true, including misses.
 */
package net.jalrobex.ae.impl.effects.effects.effects.internal;

import net.jalrobex.ae.impl.effects.effects.actions.execution.ExecutionTask;
import net.jalrobex.ae.impl.effects.effects.effects.AdvancedEffect;
import net.jalrobex.ae.impl.utils.MathUtils;
import net.jalrobex.ae.impl.utils.nbt.backend.ReflectionMethod;

import org.bukkit.Bukkit;
import org.bukkit.Location;
import org.bukkit.entity.LivingEntity;
import org.bukkit.entity.Player;
import org.bukkit.plugin.java.JavaPlugin;
import org.bukkit.util.RayTraceResult;

public class ReachEffect extends AdvancedEffect {

    private static final String[] effectStrings;

    public ReachEffect(JavaPlugin plugin) {
        super(plugin, effectStrings[2], effectStrings[1], effectStrings[0]);

        addArgument(0, Double.class);
    }

    @Override
    public boolean executeEffect(ExecutionTask executionTask, Location location, String[] arguments) {
        LivingEntity attacker = executionTask.getBuilder().getMain();
        // The upper bound is the view distance in chunks shifted left by 4, which multiplies it by
        // 16 blocks: a view distance of 10 caps reach at 160 blocks. Values below 0.01 are raised
        // to 0.01.
        double maxDist = MathUtils.clamp(Double.parseDouble(arguments[0]), 0.01D, Bukkit.getViewDistance() << 4);

        RayTraceResult r = attacker.getWorld().rayTraceEntities(
                attacker.getEyeLocation(),
                attacker.getEyeLocation().getDirection(),
                maxDist,
                (e) -> e != attacker
        );
        
        // A miss still counts as success, but no attack is made.
        if (r == null || r.getHitEntity() == null) {
            return true;
        }

        // Targets within melee range are left to the normal attack
        if (r.getHitEntity().getLocation().distanceSquared(attacker.getLocation()) < 6) {
            return true; 
        }

        // The Bukkit wrappers are unwrapped to server entities because the reflective attack call
        // works on those handles.
        Object victim = ReflectionMethod.CRAFT_Entity_getHandle.run(r.getHitEntity());
        Object attackerNMS = ReflectionMethod.CRAFT_Entity_getHandle.run(attacker);
        ReflectionMethod.NMS_EntityPlayer_attack.run(attackerNMS, victim);
        return true;
    }

    @Override
    public boolean executeEffect(ExecutionTask task, LivingEntity target, String[] arguments) {
        // A non-player target fails the effect before any ray trace.
        if (!(target instanceof Player)) return false;

        // The attacker used by the other overload comes from the execution builder, not from this
        // target.
        return executeEffect(task, target.getLocation(), arguments);
    }

    // Decodes the encoded name table; each chunk is prefixed by its length
    static {
        String[] decoded = new String[3];
        int index = 0;
        String encoded = "";
        int length = "".length();
        char chunkLength = '\r';
        int position = -1;
        while (true) {
            position++;
            // The chunks are walked as in the other name tables: the first chunk's length is the
            // initial chunkLength, and each later chunk is preceded by one length char.
            String value = decodeString(16, prepareChars(encoded.substring(position, position + chunkLength)));
            decoded[index++] = value;
            if ((position += chunkLength) >= length) {
                break;
            }
            chunkLength = encoded.charAt(position);
        }
        effectStrings = decoded;
    }

    private static String decodeString(int key, final char[] array) {
        for (int i = 0; i < array.length; i++) {
            int mask;
            switch (i % 7) {
                case 0:
                    mask = 11;
                    break;
                case 1:
                    mask = 51;
                    break;
                case 2:
                    mask = 43;
                    break;
                case 3:
                    mask = 94;
                    break;
                case 4:
                    mask = 53;
                    break;
                case 5:
                    mask = 111;
                    break;
                default:
                    mask = 21;
                    break;
            }
            // Each char is XORed with key ^ mask, with the mask picked by i % 7.
            array[i] = (char) (array[i] ^ (key ^ mask));
        }
        return new String(array).intern();
    }

    private static char[] prepareChars(final String s) {
        final char[] charArray = s.toCharArray();
        if (charArray.length < 2) {
            final int n = 0;
            charArray[n] ^= '\u0015';
        }
        return charArray;
    }
}
