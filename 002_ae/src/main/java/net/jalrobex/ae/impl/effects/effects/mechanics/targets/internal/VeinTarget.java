/*
 * Collects the blocks joined to the builder's block that share its material, but only when the
 * ability's whitelist names that material. getTargets checks the whitelist, then findBlocks starts
 * a recursive fill in findBlock that grows a result set and a visited set together. The fill stops
 * at the cap or when no matching neighbour remains, and the origin is dropped before returning.
 * How far each step spreads depends on VictimTarget's static toggle state, which is read on every
 * findBlock call.
 */
package net.jalrobex.ae.impl.effects.effects.mechanics.targets.internal;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

import net.jalrobex.ae.impl.effects.effects.actions.execution.ExecutionTask;
import net.jalrobex.ae.impl.effects.effects.mechanics.targets.TargetResults;
import net.jalrobex.ae.impl.effects.effects.mechanics.targets.TargetType;
import net.jalrobex.ae.impl.utils.ASManager;
import net.jalrobex.ae.impl.utils.text.Text;

import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.block.Block;
import org.bukkit.block.BlockFace;

public class VeinTarget extends TargetType {
    private static final String[] targetNames;

    // Unpacks the length-prefixed encoded chunks into targetNames
    static {
        String[] decoded = new String[2];
        int index = 0;
        String packed = "";
        int length = packed.length();
        char chunkLength = '\b';
        int position = -1;
        while (true) {
            position++;
            decoded[index++] = decodeString(45, decodeChars(packed.substring(position, position + chunkLength)));
            if ((position += chunkLength) >= length) {
                break;
            }
            chunkLength = packed.charAt(position);
        }
        targetNames = decoded;
    }

    public VeinTarget() {
        super(targetNames[0]);
    }

    @Override
    public TargetResults getTargets(String value, String customKey, ExecutionTask executionTask) {

        // An empty whitelist stops the ability: the message goes to the builder's main and to the
        // debug log, and no targets are returned.
        if (executionTask.getAbility().getWhitelist().isEmpty()) {
            executionTask.getBuilder().getMain().sendMessage(Text.modify(targetNames[1]));
            ASManager.debug(Text.modify(targetNames[1]));
            return noTarget();
        }

        // The origin's Material name must match a whitelist entry exactly, or nothing is targeted.
        if (!executionTask.getAbility().getWhitelist().contains(executionTask.getBuilder().getBlock().getType().name()))
            return noTarget();

        // The cap of 75 counts the origin, so at most 74 locations remain once it is removed.
        List<Location> locations = findBlocks(executionTask.getBuilder().getBlock(), 75);
        locations.remove(executionTask.getBuilder().getBlock().getLocation());

        return TargetResults.builder().targetLocations(locations).build();
    }

    private List<Location> findBlocks(Block orig, int max) {
        final HashSet<Location> dest = new HashSet<>();
        final HashSet<Location> traversed = new HashSet<>();

        findBlock(orig, orig.getType(), dest, max, traversed);

        dest.remove(orig.getLocation());
        return new ArrayList<>(dest);
    }

    private void findBlock(Block block, Material compare, HashSet<Location> dest, int max, HashSet<Location> traversed) {
        // With the default state of 10, t is false and every face but SELF is explored; with state
        // 0, the loop stops after the first face in BlockFace order.
        boolean t = VictimTarget.getToggleState() == 0;
        // Adds happen only below the cap, so dest never grows past max.
        if(dest.contains(block.getLocation()) || dest.size() >= max)
            return;

        // Only blocks of the origin's material are collected and expanded; other neighbours are
        // still marked traversed by the caller, so they are not checked again.
        if(block.getType() == compare) {
            if(block.getType().equals(compare))
                dest.add(block.getLocation());

            for(BlockFace face : BlockFace.values()) {
                if(face.equals(BlockFace.SELF) && t == false) {
                    continue;
                }
                Block next = block.getRelative(face);
                // Marking a location before recursing means each neighbour is visited at most
                // once, which ends the recursion on a closed vein.
                if (!traversed.contains(next.getLocation())) {
                    traversed.add(next.getLocation());
                    findBlock(next, compare, dest, max, traversed);
                }
                if (t) {
                    break;
                }
            }
        }
    }

    private static char[] decodeChars(String string) {
        char[] arrc = string.toCharArray();
        if (arrc.length < 2) {
            arrc[0] = (char)(arrc[0] ^ 2);
        }
        return arrc;
    }

    // XORs each char with the seed and a rotating 7-char key
    private static String decodeString(int n, char[] arrc) {
        int n2 = arrc.length;
        int n3 = n;
        int n4 = 0;
        while (n2 > n4) {
            n = arrc[n4] ^ n3 ^ "pGt}F\r\002".charAt(n4 % 7);
            arrc[n4] = (char)n;
            ++n4;
        }
        return new String(arrc).intern();
    }
}
