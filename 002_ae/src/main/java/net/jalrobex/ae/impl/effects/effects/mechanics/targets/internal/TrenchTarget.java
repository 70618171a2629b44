package net.jalrobex.ae.impl.effects.effects.mechanics.targets.internal;

import java.util.ArrayList;
import java.util.List;

import net.jalrobex.ae.impl.effects.effects.actions.execution.ExecutionTask;
import net.jalrobex.ae.impl.effects.effects.mechanics.targets.TargetArgument;
import net.jalrobex.ae.impl.effects.effects.mechanics.targets.TargetResults;
import net.jalrobex.ae.impl.effects.effects.mechanics.targets.TargetType;
import net.jalrobex.ae.impl.utils.ASManager;

import org.bukkit.Location;
import org.bukkit.World;
import org.bukkit.block.Block;

public class TrenchTarget extends TargetType {
    private static final String[] targetNames;

    // Unpacks the length-prefixed encoded chunks into targetNames
    static {
        String[] decoded = new String[2];
        int index = 0;
        String packed = "";
        int length = packed.length();
        char chunkLength = '\u0006';
        int position = -1;
        while (true) {
            position++;
            decoded[index++] = decodeString(52, decodeChars(packed.substring(position, position + chunkLength)));
            if ((position += chunkLength) >= length) {
                break;
            }
            chunkLength = packed.charAt(position);
        }
        targetNames = decoded;
    }

    public TrenchTarget() {
        super(targetNames[0]);
    }

    @Override
    public TargetResults getTargets(String value, String customKey, ExecutionTask executionTask) {
        List<Location> locations = new ArrayList<>();
        Location origin = executionTask.getBuilder().getBlock().getLocation();
        World world = origin.getWorld();

        int radius = ASManager.parseInt((String) classifyTarget(customKey).getOrDefault(TargetArgument.RADIUS, ""));
        if (radius == 0) {
            radius = 3;
        }
        int r = (radius - 1) /2;

        int xRadius = r;
        int yRadius = r;
        int zRadius = r;
        for(int x = origin.getBlockX() - xRadius; x <= (origin.getBlockX() + xRadius); x++) {
            for(int z = origin.getBlockZ() - zRadius; z <= (origin.getBlockZ() + zRadius); z++) {
                for(int y = origin.getBlockY() - yRadius; y <= (origin.getBlockY() + yRadius); y++) {
                    Block block = world.getBlockAt(x, y, z);
                    if(block.equals(origin.getBlock())) continue;
                    if(block.getType().name().equals(targetNames[1])) continue;
                    if (block.isLiquid()) continue;

                    if(!ASManager.isCorrectTool(executionTask.getBuilder().getItem(), block.getType())) continue;

                    locations.add(block.getLocation());
                }
            }
        }

        return TargetResults.builder().targetLocations(locations).build();
    }

    private static char[] decodeChars(String string) {
        char[] arrc = string.toCharArray();
        if (arrc.length < 2) {
            arrc[0] = (char)(arrc[0] ^ 69);
        }
        return arrc;
    }

    // XORs each char with the seed and a rotating 7-char key
    private static String decodeString(int n, char[] arrc) {
        int n2 = arrc.length;
        int n3 = n;
        int n4 = 0;
        while (n2 > n4) {
            n = arrc[n4] ^ n3 ^ "+\024/\032G2E".charAt(n4 % 7);
            arrc[n4] = (char)n;
            ++n4;
        }
        return new String(arrc).intern();
    }
}
