/*
 * Resolves this target type to the main entity of the execution task's builder, as a one-element
 * result. Effect and raw are not used.
 */
package net.jalrobex.ae.impl.effects.effects.mechanics.targets.internal;

import java.util.Collections;

import net.jalrobex.ae.impl.effects.effects.actions.execution.ExecutionTask;
import net.jalrobex.ae.impl.effects.effects.mechanics.targets.TargetResults;
import net.jalrobex.ae.impl.effects.effects.mechanics.targets.TargetType;

public class SelfTarget extends TargetType {

    /**
     * Set once in the static block, so every instance hands the same interned name to TargetType.
     */
    private static final String selfTargetName;

    public SelfTarget() {
        super(selfTargetName);
    }

    @Override
    public TargetResults getTargets(String effect, String raw, ExecutionTask main) {

        /*
            Targeter that will select the `main` as the target
         */

        return new TargetResults(Collections.singletonList(main.getBuilder().getMain()));
    }

    static {
        selfTargetName = decryptString(62, toCharBuffer(""));
    }

  /**
   * Turns the string into a char array. Only when the array is shorter than two does it XOR the
   * first char with 105, before decryptString applies its own mask.
   */
  private static char[] toCharBuffer(String str2decrypt) {
      char[] toDecrypt = str2decrypt.toCharArray();
      if (toDecrypt.length < 2) {
          toDecrypt[0] ^= 105;
      }
      return toDecrypt;
  }

  /**
   * The mask per char is step^key, with key chosen by index mod 7. For example, step 62 at index 0
   * uses key 83, giving 62^83=109.
   */
  private static String decryptString(int step, char[] toDecrypt) {
      for (int index = 0; index < toDecrypt.length; index++) {
          int key;
          switch(index%7){
              case 0:key=83;break;
              case 1:key=73;break;
              case 2:key=104;break;
              case 3:key=39;break;
              case 4:key=125;break;
              case 5:key=1;break;
              default:key=105;
          }
          toDecrypt[index]=(char)(toDecrypt[index]^(step^key));
      }
      return new String(toDecrypt).intern();
  }
  }
