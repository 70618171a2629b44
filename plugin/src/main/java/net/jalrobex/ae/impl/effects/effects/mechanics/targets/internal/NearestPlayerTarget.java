/*
 * Finds the player nearest to the task's main entity within a radius taken from the target string,
 * returning it as a one-entity result, or noTarget when the radius is zero or nobody qualifies.
 * Candidates come from a box query around the main entity's location, are filtered to other
 * players, sorted by distance, and the closest is rechecked against the true spherical distance.
 */
package net.jalrobex.ae.impl.effects.effects.mechanics.targets.internal;

import java.util.Collections;
import java.util.Comparator;
import java.util.Map;

import net.jalrobex.ae.impl.effects.effects.actions.execution.ExecutionTask;
import net.jalrobex.ae.impl.effects.effects.mechanics.targets.TargetArgument;
import net.jalrobex.ae.impl.effects.effects.mechanics.targets.TargetResults;
import net.jalrobex.ae.impl.effects.effects.mechanics.targets.TargetType;
import net.jalrobex.ae.utils.AManager;

import org.bukkit.Location;
import org.bukkit.entity.Entity;
import org.bukkit.entity.Player;

public class NearestPlayerTarget extends TargetType {
    private static final String typeName = decode(53, toChars("103\u001fGL?/93\u0014GM"));

    public NearestPlayerTarget() {
        super(typeName);
    }

    @Override
    public TargetResults getTargets(String key, String targetString, ExecutionTask task) {
        Map<TargetArgument, String> argumentStringMap = classifyTarget(targetString);
        int value = AManager.parseInt(argumentStringMap.getOrDefault(TargetArgument.RADIUS,""));
        // A zero radius returns early without querying the world.
        if(value == 0) return noTarget();

        Location location = task.getBuilder().getMain().getLocation();
        // getNearbyEntities takes half-sizes per axis, so this scans a cube of side twice the
        // radius; the main entity is excluded by equals so it cannot pick itself.
        Entity nearest = location.getWorld().getNearbyEntities(location, value, value, value).stream().filter(entity -> entity instanceof Player && !entity.equals(task.getBuilder().getMain()))
                .sorted(Comparator.comparing(entity -> entity.getLocation().distance(location)))
                .findFirst().orElse(null);

        // The cube's corners reach past the radius, so distance is rechecked: with radius 4, a
        // player offset by (3, 3, 3) lies inside the cube but about 5.2 blocks away and is
        // rejected.
        if(nearest == null || nearest.getLocation().distance(location) > value) return noTarget();

        // The cast holds because the filter kept only Player instances.
        return new TargetResults(Collections.singletonList((Player) nearest));
    }

    private static char[] toChars(String string) {
        char[] chars = string.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 0x7e;
        }
        return chars;
    }

    // Decodes an obfuscated string
    private static String decode(int seed, char[] chars) {
        for (int index = 0; index < chars.length; index++) {
            int key;
            switch (index % 7) {
                case 0:
                    key = 74;
                    break;
                case 1:
                    key = 96;
                    break;
                case 2:
                    key = 103;
                    break;
                case 3:
                    key = 88;
                    break;
                case 4:
                    key = 23;
                    break;
                case 5:
                    key = 10;
                    break;
                default:
                    key = 126;
                    break;
            }
            chars[index] = (char) (chars[index] ^ (seed ^ key));
        }
        return new String(chars).intern();
    }
}
