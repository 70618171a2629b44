package net.jalrobex.ae.impl.effects.effects.mechanics.targets.internal;

import java.util.Collections;

import net.jalrobex.ae.impl.effects.effects.actions.execution.ExecutionTask;
import net.jalrobex.ae.impl.effects.effects.mechanics.targets.TargetArgument;
import net.jalrobex.ae.impl.effects.effects.mechanics.targets.TargetResults;
import net.jalrobex.ae.impl.effects.effects.mechanics.targets.TargetType;
import net.jalrobex.ae.utils.AManager;

import org.bukkit.Location;
import org.bukkit.block.Block;
import org.bukkit.entity.LivingEntity;

public class BlockInDistanceTarget extends TargetType {
    private static final String typeName = decode(82, toChars("\u0000(/\u0015jI0\u0006-3\u0002`n='"));

    public BlockInDistanceTarget() {
        super(typeName);
    }

    @Override
    public TargetResults getTargets(String key, String targetString, ExecutionTask task) {
        int distance = AManager.parseInt(classifyTarget(targetString).getOrDefault(TargetArgument.DISTANCE, ""));
        LivingEntity attacker = task.getBuilder().getMain();
        Block blockAt = task.getBuilder().getMain().getTargetBlock(null, distance);
        Location location;
        if(blockAt == null) {
            location = attacker.getLocation().add(attacker.getLocation().getDirection().multiply(distance));
        } else {
            location = blockAt.getLocation();
        }

        return TargetResults.builder().targetLocations(Collections.singletonList(location)).build();
    }

    private static char[] toChars(String string) {
        char[] chars = string.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 0xc;
        }
        return chars;
    }

    // Decodes an obfuscated string
    private static String decode(int seed, char[] chars) {
        for (int index = 0; index < chars.length; index++) {
            int key;
            switch (index % 7) {
                case 0:
                    key = 16;
                    break;
                case 1:
                    key = 22;
                    break;
                case 2:
                    key = 18;
                    break;
                case 3:
                    key = 36;
                    break;
                case 4:
                    key = 83;
                    break;
                case 5:
                    key = 82;
                    break;
                default:
                    key = 12;
                    break;
            }
            chars[index] = (char) (chars[index] ^ (seed ^ key));
        }
        return new String(chars).intern();
    }
}
