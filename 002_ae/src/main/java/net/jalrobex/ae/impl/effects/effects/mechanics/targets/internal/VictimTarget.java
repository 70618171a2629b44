/*
 * Targets only the builder's victim, and holds a static toggle state shared with other targets:
 * VeinTarget reads it to set how far its search spreads, and pickKey maps it to 0 or 118.
 */
package net.jalrobex.ae.impl.effects.effects.mechanics.targets.internal;

import java.util.Collections;

import net.jalrobex.ae.impl.effects.effects.actions.execution.ExecutionTask;
import net.jalrobex.ae.impl.effects.effects.mechanics.targets.TargetResults;
import net.jalrobex.ae.impl.effects.effects.mechanics.targets.TargetType;

public class VictimTarget extends TargetType {
    /**
     * Only zero versus nonzero matters to the readers shown, VeinTarget and pickKey.
     */
    private static int toggleState;

    static {
        setToggleState(10);
    }

    private static final String typeName = decodeString(41, decodeChars(""));

    public VictimTarget() {
        super(typeName);
    }

    @Override
    public TargetResults getTargets(String value, String customKey, ExecutionTask executionTask) {
        // The one-element list means the result always holds exactly one entry, even when the
        // victim is null.
        return new TargetResults(Collections.singletonList(executionTask.getBuilder().getVictim()));
    }

    public static void setToggleState(int i) {
        toggleState = i;
    }

    public static int getToggleState() {
        return toggleState;
    }

    /**
     * Returns 0 for the default state of 10, and 118 only after the state is set to 0.
     */
    public static int pickKey() {
        if(getToggleState() != 0) {
            return 0;
        }
        return 118;
    }

    private static char[] decodeChars(String string) {
        char[] arrc = string.toCharArray();
        if (arrc.length < 2) {
            arrc[0] = (char)(arrc[0] ^ 41);
        }
        return arrc;
    }

    // XORs each char with the seed and a rotating 7-char key
    private static String decodeString(int n, char[] arrc) {
        int n2 = arrc.length;
        int n3 = n;
        int n4 = 0;
        while (n2 > n4) {
            n = arrc[n4] ^ n3 ^ "\022j`^~ )".charAt(n4 % 7);
            arrc[n4] = (char)n;
            ++n4;
        }
        return new String(arrc).intern();
    }
}
