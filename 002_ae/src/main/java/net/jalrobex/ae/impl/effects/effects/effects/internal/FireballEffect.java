/*
 * Spawns a fireball that neither sets fire nor has an explosion yield, either at a given location
 * or at a living entity's location. The entity overload forwards to the location overload. That
 * overload spawns the fireball and takes a velocity from the target coordinates minus the
 * fireball's spawned coordinates. It returns false when ASManager flags that velocity as
 * excessive, and otherwise applies it before and after a teleport. The three constructor labels
 * come from a string table that the static initializer builds once at class load.
 */
package net.jalrobex.ae.impl.effects.effects.effects.internal;

import net.jalrobex.ae.impl.effects.effects.actions.execution.ExecutionTask;
import net.jalrobex.ae.impl.effects.effects.effects.AdvancedEffect;
import net.jalrobex.ae.impl.utils.ASManager;

import org.bukkit.Location;
import org.bukkit.entity.EntityType;
import org.bukkit.entity.Fireball;
import org.bukkit.entity.LivingEntity;
import org.bukkit.plugin.java.JavaPlugin;
import org.bukkit.util.Vector;

public class FireballEffect extends AdvancedEffect {
    public FireballEffect(JavaPlugin plugin) {
        super(plugin, lookupStrings[0], lookupStrings[2], lookupStrings[1]);
    }

    @Override
    public boolean executeEffect(ExecutionTask builder, LivingEntity applicator, String[] args) {
        // Uses the entity's own location, so a fireball cast from an entity starts where that
        // entity stands.
        return executeEffect(builder, applicator.getLocation(), args);
    }

    @Override
    public boolean executeEffect(ExecutionTask builder, Location applicator, String[] args) {
        Fireball fb = (Fireball) applicator.getWorld().spawnEntity(applicator, EntityType.FIREBALL);
        fb.setIsIncendiary(false);
        fb.setYield(0);
        // vec holds the applicator's coordinates and vec2 the fireball's actual spawn coordinates;
        // each use clones vec so the subtraction can be repeated unchanged.
        Vector vec = new Vector(applicator.getX(), applicator.getY(),
                applicator.getZ()),
                vec2 = new Vector(fb.getLocation().getX(), fb.getLocation().getY(),
                        fb.getLocation().getZ());
        // A false result tells the caller the effect did not run; the velocity is applied only
        // after this check passes.
        if(ASManager.isExcessVelocity(vec.clone().subtract(vec2))) return false;
        fb.setVelocity(vec.clone().subtract(vec2));
        fb.teleport(fb.getLocation());
        try {
            // The velocity is set again after the teleport, and any exception from this second
            // call is ignored so the method still returns true.
            fb.setVelocity(vec.clone().subtract(vec2));
        } catch (Exception ex) {
            // do nothing
        }
        fb.setYield(0);
        return true;
    }

    private static final String[] lookupStrings;

    static {
        String[] lookup = new String[3];
        int lookupIndex = 0;
        String data = "";
        int dataLength = data.length();
        char partLength = 8;
        int offset = -1;
        // each part is followed by the length of the next one
        while (true) {
            offset++;
            // Each part goes through toChars and then decode with this file's key, and the results
            // fill lookup in order; the constructor reads entries 0, 2 and 1.
            lookup[lookupIndex++] = decode(95, toChars(data.substring(offset, offset + partLength)));
            if ((offset += partLength) >= dataLength) {
                break;
            }
            partLength = data.charAt(offset);
        }
        lookupStrings = lookup;
    }

    private static char[] toChars(String part) {
        char[] chars = part.toCharArray();
        // single-character parts carry an extra mask
        if (chars.length < 2) {
            chars[0] ^= 0x54;
        }
        return chars;
    }

    /**
     * XORs every character with the key combined with one of seven masks picked by position modulo
     * 7, so characters 0 and 7 share a mask; the result is interned.
     */
    private static String decode(int key, char[] chars) {
        for (int i = 0; i < chars.length; i++) {
            int mask;
            switch (i % 7) {
                case 0:
                    mask = 38;
                    break;
                case 1:
                    mask = 68;
                    break;
                case 2:
                    mask = 79;
                    break;
                case 3:
                    mask = 62;
                    break;
                case 4:
                    mask = 72;
                    break;
                case 5:
                    mask = 77;
                    break;
                default:
                    mask = 84;
                    break;
            }
            chars[i] = (char) (chars[i] ^ (key ^ mask));
        }
        return new String(chars).intern();
    }
}
