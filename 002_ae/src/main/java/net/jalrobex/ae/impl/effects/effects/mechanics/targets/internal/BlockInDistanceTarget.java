/*
 * Yields one location in front of the task's main entity: the block it is looking at within
 * DISTANCE blocks, or a point that many blocks along its view direction when getTargetBlock
 * returns null. The name given to the superclass is decoded once at class initialization through
 * ToKeyChars and decode.
 */
package net.jalrobex.ae.impl.effects.effects.mechanics.targets.internal;

import java.util.Collections;
import java.util.HashMap;

import net.jalrobex.ae.impl.effects.effects.actions.execution.ExecutionTask;
import net.jalrobex.ae.impl.effects.effects.mechanics.targets.TargetArgument;
import net.jalrobex.ae.impl.effects.effects.mechanics.targets.TargetResults;
import net.jalrobex.ae.impl.effects.effects.mechanics.targets.TargetType;
import net.jalrobex.ae.impl.utils.ASManager;

import org.bukkit.Location;
import org.bukkit.block.Block;
import org.bukkit.entity.LivingEntity;

public class BlockInDistanceTarget
extends TargetType {
    /**
     * Decoded at class initialization, before the constructor can pass it to the superclass.
     */
    private static final String targetName = BlockInDistanceTarget.decode(36, ToKeyChars(""));

    public BlockInDistanceTarget() {
        super(targetName);
    }

    @Override
    public TargetResults getTargets(String triggerName, String arguments, ExecutionTask executionTask) {
        HashMap<TargetArgument, String> targets = this.classifyTarget(arguments);
        // A missing DISTANCE key passes an empty string to ASManager.parseInt.
        int distance = ASManager.parseInt((String)targets.getOrDefault(TargetArgument.DISTANCE, ""));
        // Despite its name, attacker holds the builder's main entity, the same one searched for a
        // target block below.
        LivingEntity attacker = executionTask.getBuilder().getMain();
        Block targetBlock = executionTask.getBuilder().getMain().getTargetBlock(distance);
        // With no block found, the entity's location is moved along its unit view direction scaled
        // by distance: standing at (0, 64, 0) facing +X with distance 5 gives (5, 64, 0).
        // Location.add changes the Location it is called on, here the one just returned by
        // getLocation.
        Location location = targetBlock != null ? targetBlock.getLocation() : attacker.getLocation().add(attacker.getLocation().getDirection().multiply(distance));
        return TargetResults.builder().targetLocations(Collections.singletonList(location)).build();
    }

    // Single-character chunks get an extra XOR before decoding
    private static char[] ToKeyChars(String text) {
        // toCharArray returns a new array, so changing its first character leaves the source
        // string intact.
        char[] c = text.toCharArray();
        if (Integer.parseInt("2") > c.length) {
            int first = 0;
            c[first] = (char) (c[first] ^ Integer.parseInt("52"));
        }
        return c;
    }

    /**
     * XORs each character in place with key ^ roundKey, where roundKey is chosen by position % 7
     * from seven fixed values, so positions 2 and 9 use the same one; the result is interned.
     */
    private static String decode(int key, char[] c) {
        int position = 0;
        int top = c.length;
        int baseKey = key;
        while (top > position) {
            int roundKey;
            switch (position % 7) {
                case 0: {
                    roundKey = Integer.parseInt("57");
                    break;
                }
                case 1: {
                    roundKey = Integer.parseInt("63");
                    break;
                }
                case 2: {
                    roundKey = Integer.parseInt("81");
                    break;
                }
                case 3: {
                    roundKey = Integer.parseInt("77");
                    break;
                }
                case 4: {
                    roundKey = Integer.parseInt("74");
                    break;
                }
                case 5: {
                    roundKey = Integer.parseInt("81");
                    break;
                }
                default: {
                    roundKey = Integer.parseInt("52");
                }
            }
            int currentKey = baseKey;
            int currentIndex = position;
            char current = c[currentIndex];
            c[currentIndex] = (char)(current ^ (currentKey ^ roundKey));
            ++position;
        }
        return new String(c).intern();
    }
}
