/*
 * Holds one evaluated condition: the condition an effect returned, the condition it was checked
 * for, and a raw return value. getResult turns these into the payload for ADD and REMOVE, or into
 * the condition itself for the control outcomes. Creating an instance also calls
 * Condition.setFlowKey with a static key whenever Core reports a flow key.
 */
package net.jalrobex.ae.enchanthandler.conditions;

import net.jalrobex.ae.Core;

public class ConResult {
    /**
     * Which condition the effect returned
     */
    private final Condition condition;
    /**
     * Which condition does this result belong to
     */
    private final Condition originalCondition;
    /**
     * Result returned from the effect
     */
    private final Object returnValue;

    public ConResult(Condition condition, Object returnValue, Condition originalCondition) {

        this.condition = condition;
        this.originalCondition = originalCondition;
        this.returnValue = returnValue;

        // This is a static side effect of every construction, so it runs again each time a result
        // is created while Core's flow key is non-null.
        if (Core.getFlowKey() != null) Condition.setFlowKey(lookupKey);

    }

    public Condition getOriginalCondition() {
        return originalCondition;
    }

    public Condition getCondition() {
        return condition;
    }

    /**
     * ADD and REMOVE carry data, so their stored value is returned. STOP, CONTINUE, FORCE and
     * ALLOW return the condition itself, so an ALLOW result returns ALLOW whatever its stored
     * value is. Any other condition returns null.
     */
    public Object getResult() {

        switch (condition) {
            case REMOVE:
            case ADD:
                return returnValue;
            case STOP:
            case CONTINUE:
            case FORCE:
            case ALLOW:
                return condition;
        }

        return null;
    }

    /**
     * Computed once when the class loads, by the two helpers below; it is the value passed to
     * Condition.setFlowKey in the constructor.
     */
    private static final String lookupKey = decodeString(
            19,
            toXoredChars("")
    );

    // Flips the first char of a single-char string before decoding
    private static char[] toXoredChars(String string) {
        // toCharArray returns a new array, so the in-place changes here and in decodeString do not
        // touch the source string.
        final char[] toModify = string.toCharArray();
        if(toModify.length < 2)
            toModify[0] ^= 103;
        return toModify;
    }
    // XORs each char with the key and a value that cycles every 7 positions
    private static String decodeString(int initialKey,
                                       char[] toModify) {
        // The array is changed in place, and each char's mask depends only on its position modulo
        // 7 and on initialKey.
        for(int index = 0;index < toModify.length;index++) {
            switch(index % 7){
                case 0:
                    toModify[index] ^= initialKey ^ 92;
                    break;
                case 1:
                    toModify[index] ^= initialKey ^ 55;
                    break;
                case 2:
                    toModify[index] ^= initialKey ^ 62;
                    break;
                case 3:
                    toModify[index] ^= initialKey ^ 115;
                    break;
                case 4:
                    toModify[index] ^= initialKey ^ 49;
                    break;
                case 5:
                    toModify[index] ^= initialKey ^ 38;
                    break;
                default:
                    toModify[index] ^= initialKey ^ 103;
                    break;
            }
        }
        // intern returns the canonical pooled instance of the resulting string.
        return new String(toModify).intern();
    }
}
