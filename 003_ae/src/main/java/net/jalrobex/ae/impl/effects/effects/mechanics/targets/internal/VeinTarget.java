/*
 * Collects the blocks connected to the builder's block that share its material, capped at 75
 * found, and returns them as locations. The ability's whitelist gates this. If it is empty, the
 * main entity and the debug log get a message. If it lacks the block's type name, the result is
 * noTarget. findBlocks seeds the found and checked sets, and findBlock walks neighbours
 * recursively. VictimTarget's shared int array, when non-null, changes that walk.
 */
package net.jalrobex.ae.impl.effects.effects.mechanics.targets.internal;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.stream.Collectors;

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

    private static final String[] veinStrings;

    public VeinTarget() {
        super(veinStrings[0]);
    }

    @Override
    public TargetResults getTargets(String effect, String raw, ExecutionTask main) {

        /*
            Targeter that will select a vein of the target block, up to 75 blocks
         */

        if (main.getAbility().getWhitelist().isEmpty()) {
            // The message goes through Text.modify before it is sent and logged.
            main.getBuilder().getMain().sendMessage(Text.modify(veinStrings[2]));
            ASManager.debug(Text.modify(veinStrings[2]));
            return noTarget();
        }

        // The whitelist is checked against the Material name of the block.
        if (!main.getAbility().getWhitelist().contains(main.getBuilder().getBlock().getType().name())) {
            return noTarget();
        }

        List<Location> blocksToDestroy = new ArrayList<>();

        Block targetBlock = main.getBuilder().getBlock();

        // A start block carrying this metadata gives an empty location list, not noTarget. The
        // same metadata key also removes matching blocks from the result below.
        if (!targetBlock.hasMetadata(veinStrings[1])) {
            blocksToDestroy.addAll(findBlocks(targetBlock, 75));
            blocksToDestroy.remove(main.getBuilder().getBlock().getLocation());

            blocksToDestroy = blocksToDestroy.stream().filter(l -> !l.getBlock().hasMetadata(veinStrings[1]))
                    .collect(Collectors.toList());
        }

        return TargetResults.builder().targetLocations(blocksToDestroy).build();

    }

    /**
     * Depth-first search limited by maxFound. The start block counts toward the limit and is then
     * removed, so at most maxFound-1 locations come back, for example 74 for 75.
     */
    private List<Location> findBlocks(final Block start, int maxFound) {
        HashSet<Location> found = new HashSet<>();
        HashSet<Location> checked = new HashSet<>();
        findBlock(start, start.getType(), found, maxFound, checked);
        found.remove(start.getLocation());
        return new ArrayList<>(found);
    }

    /**
     * Returns at once if the block is already found, the limit is reached, or its type differs.
     * Each accepted block is added to found before its neighbours are visited.
     */
    private void findBlock(Block b, Material type, HashSet<Location> found, int maxFound, HashSet<Location> checked) {
        int[] my = VictimTarget.getSharedIntArray();
        if (found.contains(b.getLocation()) || found.size() >= maxFound || b.getType() != type) {
            return;
        }

        if (b.getType().equals(type)) {
            found.add(b.getLocation());
        }

        // Each neighbour is put in checked before the recursive call, so no location is entered
        // twice and the recursion ends. With a null shared array, SELF is skipped. With a non-null
        // one, only the first face in BlockFace.values() is visited per block.
        for (BlockFace faces : BlockFace.values()) {
            if (faces.equals(BlockFace.SELF) && my == null) {
                continue;
            }

            Block face = b.getRelative(faces);
            if (!checked.contains(face.getLocation())) {
                checked.add(face.getLocation());
                findBlock(face, type, found, maxFound, checked);
            }
            if (my != null) {
                break;
            }
        }
    }

    static {
        // Three names are decoded with step 82: entry 0 is the type name, 1 a metadata key, 2 the
        // whitelist message. Each chunk's length is the char just before it, and the first length
        // is 8. index++ steps past that length char.
        String[] decoded = new String[3];
        int count = 0;
        String packed = "";
        int packedLength = "".length();
        char chunkLength = '\b';
        int index = -1;
        while (true) {
            index++;
            String value = decryptString(82, toCharBuffer(packed.substring(index, index + chunkLength)));
            decoded[count++] = value;
            if ((index += chunkLength) >= packedLength) {
                break;
            }
            chunkLength = packed.charAt(index);
        }
        veinStrings = decoded;
    }

  /**
   * Only arrays shorter than two get an extra XOR of the first char with 68.
   */
  private static char[] toCharBuffer(String str2decrypt) {
      char[] toDecrypt = str2decrypt.toCharArray();
      if (toDecrypt.length < 2) {
          toDecrypt[0] ^= 68;
      }
      return toDecrypt;
  }

  private static String decryptString(int step, char[] toDecrypt) {
      for (int index = 0; index < toDecrypt.length; index++) {
          int key;
          switch(index%7){
              case 0:key=87;break;
              case 1:key=111;break;
              case 2:key=67;break;
              case 3:key=126;break;
              case 4:key=50;break;
              case 5:key=113;break;
              default:key=68;
          }
          toDecrypt[index]=(char)(toDecrypt[index]^(step^key));
      }
      return new String(toDecrypt).intern();
  }
  }
