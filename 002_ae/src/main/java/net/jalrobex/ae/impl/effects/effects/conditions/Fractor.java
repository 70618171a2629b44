package net.jalrobex.ae.impl.effects.effects.conditions;

import java.util.Locale;
import java.util.logging.Level;

import net.jalrobex.ae.impl.effects.effects.actions.ActionExecution;
import net.jalrobex.ae.impl.effects.effects.effects.AdvancedEffect;
import net.jalrobex.ae.impl.effects.effects.variables.Variables;
import net.jalrobex.ae.impl.utils.ASManager;
import net.jalrobex.ae.impl.utils.ColorUtils;
import net.jalrobex.ae.impl.utils.MathUtils;
import net.jalrobex.ae.impl.utils.text.Text;

import org.apache.commons.lang.StringUtils;
import org.bukkit.Bukkit;
import org.bukkit.entity.LivingEntity;
import org.bukkit.entity.Player;

public class Fractor {
    private static final String[] decodedStrings;

    // Unpacks the string table: two packed blocks of length-prefixed chunks, each block decoded with its own key
    static {
        String[] strings = new String[26];
        int count = 0;
        String packed = "";
        int packedLength = "".length();
        char chunkLength = '\u0007';
        int index = -1;
        outer:
        while (true) {
            int key = 113;
            index++;
            String chunk = packed.substring(index, index + chunkLength);
            boolean lastBlock = false;
            while (true) {
                String decoded = decodeString(key, toXorChars(chunk));
                strings[count++] = decoded;
                index += chunkLength;
                if (lastBlock) {
                    if (index >= packedLength) {
                        break outer;
                    }
                    chunkLength = packed.charAt(index);
                } else {
                    if (index < packedLength) {
                        chunkLength = packed.charAt(index);
                        continue outer;
                    }
                    packed = "";
                    packedLength = "".length();
                    chunkLength = '\u000f';
                    index = -1;
                }
                key = 14;
                index++;
                chunk = packed.substring(index, index + chunkLength);
                lastBlock = true;
            }
        }
        decodedStrings = strings;
    }

    private static ConditionType getOriginalCondition(String cond) {
        if (cond.contains(decodedStrings[13])) return ConditionType.STOP;
        if (cond.contains(decodedStrings[10])) return ConditionType.FORCE;
        if (cond.contains(decodedStrings[16])) return ConditionType.CONTINUE;
        if (cond.contains(decodedStrings[0])) return ConditionType.ALLOW;
        if (cond.contains("")) {
            if (cond.contains(decodedStrings[12])) return ConditionType.REMOVE;
        } else if (cond.contains("") && cond.contains(decodedStrings[12])) {
            String number = cond.replaceAll(" ", "").replace(decodedStrings[12], "").replace("", "");
            if (StringUtils.isNumeric(number)) return ConditionType.ADD;
        }
        return ConditionType.NONE;
    }

    public static ConResult getResult(String cond, LivingEntity attacker, LivingEntity defender, ActionExecution execution) {
        int flowState = ConditionType.getFlowState();
        if (cond.startsWith("")) cond = cond.substring(1);
        if (cond.endsWith("")) cond = cond.substring(0, cond.length() - 1);
        try {
            cond = cond.toLowerCase(Locale.ROOT);
            ASManager.debug(decodedStrings[22]);
            if (attacker != null)
                ASManager.debug(decodedStrings[5] + attacker.getType());
            ASManager.debug(decodedStrings[4] + (defender == null ? decodedStrings[20] : defender
                    .getType()));
            ASManager.debug(decodedStrings[24] + cond + "");

            ConResult parsedCondition = parseCondition(cond, attacker, defender, execution);
            if (parsedCondition != null)
                ASManager.debug(decodedStrings[6] + parsedCondition.getCondition());
            ASManager.debug(decodedStrings[22]);
            return parsedCondition;
        } catch (Exception exception) {
            ASManager.reportIssue(exception, decodedStrings[9] + cond);
            ConResult toReturn = new ConResult(ConditionType.STOP, "", ConditionType.STOP);
            if (flowState != 0) AdvancedEffect.setFlowFlag(!AdvancedEffect.isFlowFlag());
            return toReturn;
        }
    }

    private static ConResult parseCondition(String cond1, LivingEntity attacker, LivingEntity defender, ActionExecution execution) {
        String[] allConditions;
        int flowState = ConditionType.getFlowState();
        if (attacker == null && defender == null) {
            Bukkit.getLogger().log(Level.SEVERE, decodedStrings[21] + cond1);
            return null;
        }
        if (defender == null) {
            defender = attacker;
        }
        if (attacker == null) {
            attacker = defender;
        }
        String withPlaceholders = Variables.replaceVariables(cond1, attacker, defender, execution);
        ASManager.debug(decodedStrings[1] + withPlaceholders + "");
        String cond2 = withPlaceholders.replace(" ", "");
        String[] prolongedConditions = cond2.split("");
        String cond3 = prolongedConditions[0];
        if (prolongedConditions.length < 2) {
            Bukkit.getLogger().warning(decodedStrings[9] + cond2 + decodedStrings[11]);
            if (attacker instanceof Player && attacker.isOp()) {
                attacker.sendMessage(Text.modify(decodedStrings[8] + cond2 + decodedStrings[11]));
            }
            return new ConResult(ConditionType.STOP, 0, getOriginalCondition(cond2));
        }
        String cond4 = prolongedConditions[1];
        if (cond3.contains(decodedStrings[19])) {
            allConditions = cond3.split(decodedStrings[19]);
            for (String toCheck : allConditions) {
                if (flowState != 0) {
                    cond4 = toCheck;
                    break;
                }
                if (!read(toCheck, attacker)) {
                    return new ConResult(ConditionType.NONE, null, getOriginalCondition(cond2));
                }
            }
            return getEnding(cond4, attacker);
        }
        if (cond3.contains(decodedStrings[25])) {
            allConditions = cond3.split(decodedStrings[7]);
            boolean anyCorrect = false;
            for (String toCheck : allConditions) {
                if (flowState != 0) {
                    cond4 = toCheck;
                    break;
                }
                if (read(toCheck, attacker)) {
                    anyCorrect = true;
                    break;
                }
            }
            if (anyCorrect) {
                return getEnding(cond4, attacker);
            }
            return new ConResult(ConditionType.STOP, null, getOriginalCondition(cond2));
        }
        if (read(cond3, attacker)) {
            return getEnding(cond4, attacker);
        }
        return new ConResult(ConditionType.NONE, null, getOriginalCondition(cond2));
    }

    private static ConResult getEnding(String cond, LivingEntity attacker) {
        ConResult toReturn = null;
        if (cond.contains(decodedStrings[13])) {
            toReturn = new ConResult(ConditionType.STOP, 0, getOriginalCondition(cond));
        } else if (cond.contains(decodedStrings[10])) {
            toReturn = new ConResult(ConditionType.FORCE, 0, getOriginalCondition(cond));
        } else if (cond.contains(decodedStrings[16])) {
            toReturn = new ConResult(ConditionType.CONTINUE, 0, getOriginalCondition(cond));
        } else if (cond.contains(decodedStrings[0])) {
            toReturn = new ConResult(ConditionType.ALLOW, 0, getOriginalCondition(cond));
        } else {
            if (cond.contains("")) {
                if (cond.contains(decodedStrings[12])) {
                    String number = cond.replaceAll(" ", "").replace(decodedStrings[12], "").replace("", "");
                    if (!StringUtils.isNumeric(number)) {
                        if (attacker instanceof Player && attacker.isOp()) {
                            attacker.sendMessage(ColorUtils.format(decodedStrings[15] + number + decodedStrings[23]));
                        }
                        return new ConResult(ConditionType.NONE, null, getOriginalCondition(number));
                    }
                    toReturn = new ConResult(ConditionType.REMOVE, ASManager.parseInt(number.split("")[1].replace("", "")), getOriginalCondition(number));
                }
            } else if (cond.contains("") && cond.contains(decodedStrings[12])) {
                String number = cond.replaceAll(" ", "").replace(decodedStrings[12], "").replace("", "");
                if (!StringUtils.isNumeric(number)) {
                    if (attacker instanceof Player && attacker.isOp()) {
                        attacker.sendMessage(ColorUtils.format(decodedStrings[15] + number + decodedStrings[3]));
                    }
                    return new ConResult(ConditionType.NONE, null, getOriginalCondition(number));
                }
                toReturn = new ConResult(ConditionType.ADD, ASManager.parseInt(number), getOriginalCondition(number));
            }
        }
        return toReturn;
    }

    private static boolean read(String cond, LivingEntity attacker) {
        int flowMode = ConditionType.getFlowMode();
        boolean result = false;
        if (cond.contains(decodedStrings[2])) {
            String[] numbers = cond.split(decodedStrings[2]);
            if (!MathUtils.isDouble(numbers[0]) || !MathUtils.isDouble(numbers[1])) {
                if (attacker instanceof Player && attacker.isOp()) {
                    attacker.sendMessage(ColorUtils.format(decodedStrings[15] + cond + decodedStrings[3]));
                }
                return false;
            }
            result = Double.parseDouble(numbers[0]) >= Double.parseDouble(numbers[1]);
            if (flowMode != 0) return result;
        }
        if (cond.contains(decodedStrings[18])) {
            String[] numbers = cond.split(decodedStrings[18]);
            if (!MathUtils.isDouble(numbers[0]) || !MathUtils.isDouble(numbers[1])) {
                if (attacker instanceof Player && attacker.isOp()) {
                    attacker.sendMessage(ColorUtils.format(decodedStrings[15] + cond + decodedStrings[3]));
                }
                return false;
            }
            result = Double.parseDouble(numbers[0]) <= Double.parseDouble(numbers[1]);
            if (flowMode != 0) return result;
        }
        if (cond.contains("")) {
            String[] numbers = cond.split("");
            if (!MathUtils.isDouble(numbers[0]) || !MathUtils.isDouble(numbers[1])) {
                if (attacker instanceof Player && attacker.isOp()) {
                    attacker.sendMessage(ColorUtils.format(decodedStrings[15] + cond + decodedStrings[3]));
                }
                return false;
            }
            result = Double.parseDouble(numbers[0]) > Double.parseDouble(numbers[1]);
            if (flowMode != 0) return result;
        }
        if (cond.contains("")) {
            String[] numbers = cond.split("");
            if (!MathUtils.isDouble(numbers[0]) || !MathUtils.isDouble(numbers[1])) {
                if (!(attacker instanceof Player) || !attacker.isOp()) {
                    return result;
                }
                attacker.sendMessage(ColorUtils.format(decodedStrings[15] + cond + decodedStrings[3]));
                if (flowMode != 0) return result;
            }
            result = Double.parseDouble(numbers[0]) < Double.parseDouble(numbers[1]);
            if (flowMode != 0) return result;
        }
        if (cond.contains(decodedStrings[14])) {
            String[] numbers = cond.split(decodedStrings[14]);
            if (!MathUtils.isDouble(numbers[0]) || !MathUtils.isDouble(numbers[1])) {
                result = !numbers[0].equalsIgnoreCase(numbers[1]);
                if (flowMode != 0) return result;
            }
            result = Double.parseDouble(numbers[0]) != Double.parseDouble(numbers[1]);
            if (flowMode != 0) return result;
        }
        if (cond.contains("")) {
            String[] numbers = cond.split("");
            if (!MathUtils.isDouble(numbers[0]) || !MathUtils.isDouble(numbers[1])) {
                result = numbers[0].equalsIgnoreCase(numbers[1]);
                if (flowMode != 0) return result;
            }
            result = Double.parseDouble(numbers[0]) == Double.parseDouble(numbers[1]);
            if (flowMode != 0) return result;
        }
        if (cond.contains(decodedStrings[17])) {
            String[] numbers = cond.split(decodedStrings[17]);
            result = numbers[0].toLowerCase(Locale.ROOT).contains(numbers[1].toLowerCase(Locale.ROOT));
        }
        return result;
    }

    private static char[] toXorChars(String input) {
        char[] arr = input.toCharArray();
        return arr.length < 2 ? new char[]{(char) (arr[0] ^ 88)} : arr;
    }

    // XORs each char with the key combined with a repeating seven-value table
    private static String decodeString(int key, char[] chars) {
        for (int index = 0; index < chars.length; index++) {
            int mask;
            switch (index % 7) {
                case 0:
                    mask = 124;
                    break;
                case 1:
                    mask = 24;
                    break;
                case 2:
                    mask = 32;
                    break;
                case 3:
                    mask = 93;
                    break;
                case 4:
                    mask = 72;
                    break;
                case 5:
                    mask = 13;
                    break;
                default:
                    mask = 88;
                    break;
            }
            chars[index] = (char) (chars[index] ^ (key ^ mask));
        }
        return new String(chars).intern();
    }
}
