/*
 * Resolves this target type to the victim held by the execution task's builder, as a one-element
 * result. It also owns a static int array that TrenchTarget and VeinTarget read through
 * getSharedIntArray. The array starts null, and a non-null value changes how those targeters scan
 * blocks.
 */
package net.jalrobex.ae.impl.effects.effects.mechanics.targets.internal;

import java.util.Collections;

import net.jalrobex.ae.impl.effects.effects.actions.execution.ExecutionTask;
import net.jalrobex.ae.impl.effects.effects.mechanics.targets.TargetResults;
import net.jalrobex.ae.impl.effects.effects.mechanics.targets.TargetType;

public class VictimTarget extends TargetType {

    private static final String victimTargetName;
    /**
     * Static and unsynchronized, so every instance and every reader shares one reference.
     */
    private static int[] sharedIntArray;

    public VictimTarget() {
        super(victimTargetName);
    }

    @Override
    public TargetResults getTargets(String effect, String raw, ExecutionTask main) {
        /*
         * Targeter that will select the victim as the target
         */

        return new TargetResults(Collections.singletonList(main.getBuilder().getVictim()));
    }

    /**
     * Stores the given reference itself, so later changes to that array are seen by every reader.
     */
    public static void setSharedIntArray(int[] sharedIntArray) {
        VictimTarget.sharedIntArray = sharedIntArray;
    }

    public static int[] getSharedIntArray() {
        return sharedIntArray;
    }

    static {
        // Explicitly null, the state under which the block scans in the other targeters run their
        // full loops.
        setSharedIntArray(null);
        victimTargetName = decryptString(56, toCharBuffer(""));
    }

  private static char[] toCharBuffer(String str2decrypt) {
      char[] toDecrypt = str2decrypt.toCharArray();
      if (toDecrypt.length < 2) {
          toDecrypt[0] ^= 122;
      }
      return toDecrypt;
  }

  /**
   * Each char is XORed with step^key, where key follows index mod 7. For example, step 56 at index
   * 6 uses key 122, giving a mask of 56^122=66.
   */
  private static String decryptString(int step, char[] toDecrypt) {
      for (int index = 0; index < toDecrypt.length; index++) {
          int key;
          switch(index%7){
              case 0:key=62;break;
              case 1:key=2;break;
              case 2:key=5;break;
              case 3:key=19;break;
              case 4:key=13;break;
              case 5:key=15;break;
              default:key=122;
          }
          toDecrypt[index]=(char)(toDecrypt[index]^(step^key));
      }
      return new String(toDecrypt).intern();
  }
  }
