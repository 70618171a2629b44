/*
 * Judges a condition text for the running effect and turns the verdict into replacement text for
 * its tag. parse passes the text to Fractor.getResult, along with the attacker and victim from the
 * task's builder and the task's action execution. It returns strings[1] when no original condition
 * came back, when an original ALLOW changed to another type, or when the final type is STOP;
 * otherwise it returns an empty string. The name and texts come from the strings table, filled
 * once in the static block.
 */
package net.jalrobex.ae.impl.effects.effects.mechanics.functions.internal;

import net.jalrobex.ae.impl.effects.effects.actions.execution.ExecutionTask;
import net.jalrobex.ae.impl.effects.effects.conditions.ConResult;
import net.jalrobex.ae.impl.effects.effects.conditions.ConditionType;
import net.jalrobex.ae.impl.effects.effects.conditions.Fractor;
import net.jalrobex.ae.impl.effects.effects.effects.AdvancedEffect;
import net.jalrobex.ae.impl.effects.effects.mechanics.functions.FunctionType;
import net.jalrobex.ae.impl.utils.ASManager;

import org.bukkit.entity.LivingEntity;

public class ConditionFunction implements FunctionType {

    /**
     * Filled by the static block: index 2 is the registered name, index 0 prefixes the issue
     * report, and index 1 is the text returned when the condition blocks.
     */
    private static final String[] strings;

    // Decodes the string table
    static {
        String[] decoded = new String[3];
        int count = 0;
        String encoded = "";
        int encodedLength = "".length();
        char chunkLength = ' ';
        int index = -1;
        while (true) {
            index++;
            decoded[count++] = decode(110, prepareChars(encoded.substring(index, index + chunkLength)));
            if ((index += chunkLength) >= encodedLength) {
                break;
            }
            // The char right after each chunk gives the length of the next chunk, so chunks are
            // read length-prefixed until the end of the encoded text is reached.
            chunkLength = encoded.charAt(index);
        }
        strings = decoded;
    }

    @Override
    public String getName() {
        return strings[2];
    }

    @Override
    public String parse(String condition, LivingEntity entity, ExecutionTask executionTask) {
        int[] couponHornGroups = RandomNumberFunction.getScratchInts();
        ConResult conditionResult = Fractor.getResult(condition, executionTask.getBuilder().getAttacker(), executionTask.getBuilder().getVictim(), executionTask.getActionExecution());

        // With no original condition there is nothing to judge, so the issue is reported along
        // with the raw condition text and the blocking text is returned.
        if (conditionResult.getOriginalCondition() == null) {
            ASManager.reportIssue(new NullPointerException(), strings[0] + condition + "");

            return strings[1];
        }

        if (conditionResult.getOriginalCondition() == ConditionType.ALLOW && conditionResult.getCondition() != ConditionType.ALLOW) {
            return strings[1];
        }

        if (conditionResult.getCondition() == ConditionType.STOP) {
            return strings[1];
        }
        if (couponHornGroups == null)
            return "";

        AdvancedEffect.setFlag(!AdvancedEffect.getFlag());
        return "";
    }

    private static char[] prepareChars(String value) {
        char[] chars = value.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 0x4c;
        }
        return chars;
    }

    private static String decode(int key, char[] chars) {
        for (int index = 0; index < chars.length; index++) {
            int mask;
            switch (index % 7) {
                case 0:
                    mask = 83;
                    break;
                case 1:
                    mask = 15;
                    break;
                case 2:
                    mask = 1;
                    break;
                case 3:
                    mask = 104;
                    break;
                case 4:
                    mask = 104;
                    break;
                case 5:
                    mask = 62;
                    break;
                default:
                    mask = 76;
                    break;
            }
            chars[index] = (char) (chars[index] ^ (key ^ mask));
        }
        return new String(chars).intern();
    }

}
