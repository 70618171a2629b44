/*
 * Finds the closest player to the task's main entity within RADIUS blocks, other than the main
 * entity itself, and returns it as the only target, or noTarget when there is none. A box search
 * through the world's getNearbyEntities is narrowed by a straight-line distance check. The target
 * name is decoded once at class initialization through ToKeyChars and decode.
 */
package net.jalrobex.ae.impl.effects.effects.mechanics.targets.internal;

import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;

import net.jalrobex.ae.impl.effects.effects.actions.execution.ExecutionTask;
import net.jalrobex.ae.impl.effects.effects.mechanics.targets.TargetArgument;
import net.jalrobex.ae.impl.effects.effects.mechanics.targets.TargetResults;
import net.jalrobex.ae.impl.effects.effects.mechanics.targets.TargetType;
import net.jalrobex.ae.impl.utils.ASManager;

import org.bukkit.Location;
import org.bukkit.entity.Player;

public class NearestPlayerTarget
extends TargetType {
    /**
     * Decoded during class initialization, before the constructor can pass it to the superclass.
     */
    private static final String targetName = NearestPlayerTarget.decode(21, ToKeyChars(""));

    public NearestPlayerTarget() {
        super(targetName);
    }

    @Override
    public TargetResults getTargets(String triggerName, String arguments, ExecutionTask task) {
        HashMap<TargetArgument, String> targets = this.classifyTarget(arguments);
        // A missing RADIUS key passes an empty string to ASManager.parseInt.
        final int radius = ASManager.parseInt((String)targets.getOrDefault(TargetArgument.RADIUS, ""));
        // A radius of 0 returns noTarget before any world lookup is made.
        if (radius == 0) {
            return noTarget();
        }
        final Location location = task.getBuilder().getMain().getLocation();
        // getNearbyEntities takes half-sizes, so the search covers a cube 2 * radius wide centred
        // on the main entity; players other than the main entity are sorted by distance to its
        // location and the first, the closest, is kept.
        Player found = (Player)location.getWorld().getNearbyEntities(location, (double)radius, (double)radius, (double)radius).stream().filter(e -> e instanceof Player && !e.equals(task.getBuilder().getMain())).sorted(Comparator.comparing(e -> e.getLocation().distance(location))).findFirst().orElse(null);
        // The cube reaches farther than the radius at its corners: with radius 10 a player at
        // offset (8, 8, 0) is inside the box but about 11.3 blocks away, so it is rejected here.
        if (found == null || found.getLocation().distance(location) > (double)radius) {
            return noTarget();
        }
        // The found player becomes the sole entity in the result.
        return new TargetResults(Collections.singletonList(found));
    }

    // Single-character chunks get an extra XOR before decoding
    private static char[] ToKeyChars(String text) {
        // toCharArray gives a new array, so this XOR never reaches the source string.
        char[] c = text.toCharArray();
        if (Integer.parseInt("2") > c.length) {
            int first = 0;
            c[first] = (char) (c[first] ^ Integer.parseInt("106"));
        }
        return c;
    }

    /**
     * Each character is XORed with key ^ roundKey, roundKey cycling through seven fixed values by
     * position % 7.
     */
    private static String decode(int key, char[] c) {
        int position = 0;
        int top = c.length;
        int baseKey = key;
        while (top > position) {
            int roundKey;
            switch (position % 7) {
                case 0: {
                    roundKey = Integer.parseInt("115");
                    break;
                }
                case 1: {
                    roundKey = Integer.parseInt("56");
                    break;
                }
                case 2: {
                    roundKey = Integer.parseInt("54");
                    break;
                }
                case 3: {
                    roundKey = Integer.parseInt("12");
                    break;
                }
                case 4: {
                    roundKey = Integer.parseInt("3");
                    break;
                }
                case 5: {
                    roundKey = Integer.parseInt("31");
                    break;
                }
                default: {
                    roundKey = Integer.parseInt("106");
                }
            }
            int currentKey = baseKey;
            int currentIndex = position;
            char current = c[currentIndex];
            c[currentIndex] = (char)(current ^ (currentKey ^ roundKey));
            ++position;
        }
        // Interning lets equal decoded strings share one instance.
        return new String(c).intern();
    }
}
