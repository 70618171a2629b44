/*
 * Resolves this target type to one location: the eye location of the main entity held by the
 * execution task's builder. The name it registers with TargetType is built once in the static
 * block, before any constructor can run.
 */
package net.jalrobex.ae.impl.effects.effects.mechanics.targets.internal;

import java.util.Collections;

import net.jalrobex.ae.impl.effects.effects.actions.execution.ExecutionTask;
import net.jalrobex.ae.impl.effects.effects.mechanics.targets.TargetResults;
import net.jalrobex.ae.impl.effects.effects.mechanics.targets.TargetType;

public class EyeHeightTarget extends TargetType {

    private static final String eyeHeightTargetName;

    public EyeHeightTarget() {
        super(eyeHeightTargetName);
    }

    /**
     * Ignores effect and raw. It fills only the location list of the builder result, with exactly
     * one entry.
     */
    @Override
    public TargetResults getTargets(String effect, String raw, ExecutionTask main) {

        /*
            Targeter that will select the location of the main's eyes as the target
         */

        return TargetResults.builder().targetLocations(Collections.singletonList(main.getBuilder().getMain().getEyeLocation())).build();

    }

    static {
        eyeHeightTargetName = decryptString(118, toCharBuffer(""));
    }

  private static char[] toCharBuffer(String str2decrypt) {
      char[] toDecrypt = str2decrypt.toCharArray();
      if (toDecrypt.length < 2) {
          toDecrypt[0] ^= 10;
      }
      return toDecrypt;
  }

  /**
   * Each char is XORed with step^key, where key cycles through seven constants by index mod 7. For
   * example, index 8 gives 8%7=1 and key 119, so with step 118 the mask is 118^119=1. The result
   * is interned.
   */
  private static String decryptString(int step, char[] toDecrypt) {
      for (int index = 0; index < toDecrypt.length; index++) {
          int key;
          switch(index%7){
              case 0:key=109;break;
              case 1:key=119;break;
              case 2:key=27;break;
              case 3:key=27;break;
              case 4:key=96;break;
              case 5:key=11;break;
              default:key=10;
          }
          toDecrypt[index]=(char)(toDecrypt[index]^(step^key));
      }
      return new String(toDecrypt).intern();
  }
  }
