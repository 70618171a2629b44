package net.jalrobex.ae.impl.effects.effects.conditions;

import java.util.Locale;
import java.util.logging.Level;

import net.jalrobex.ae.impl.effects.effects.actions.ActionExecution;
import net.jalrobex.ae.impl.effects.effects.variables.Variables;
import net.jalrobex.ae.utils.AManager;
import net.jalrobex.ae.utils.ColorUtils;
import net.jalrobex.ae.impl.utils.MathUtils;
import net.jalrobex.ae.impl.utils.text.Text;

import org.apache.commons.lang.StringUtils;
import org.bukkit.Bukkit;
import org.bukkit.entity.LivingEntity;
import org.bukkit.entity.Player;

public class Fractor {

    private static final String[] messages;

    private static char[] unscrambleChars(String patternChars) {
        char[] fractorPattern_px = patternChars.toCharArray();
        if (fractorPattern_px.length < 2)
            fractorPattern_px[0] ^= 123;
        return fractorPattern_px;
    }

    private static String unscrambleString (int fractor, char[] pattern) {
        for (int x = 0, length = pattern.length; x < length; x++)
            pattern[x] = (char) (pattern[x] ^ (fractor ^ (x % 7 == 0 ? 120 : x % 7 == 1 ? 121 : x % 7 == 2 ? 37 : x % 7 == 3 ? 29 : x % 7 == 4 ? 100 : x % 7 == 5 ? 24 : 123)));
        return new String(pattern).intern();
    }

    // Decodes two string tables; each chunk after the first is prefixed by its length.
    static {
        String[] strings = new String[26];
        String string = "\u0006&5H:\\\"<05Y;\u0008( ,vFtK$&-|Y=G%ri\u0012\u000b&{I=\\\"''5_1[>$=/\r\u0017n*\\C\"I'!-5N;F/!=|B:\u0012kn/\u0004\u00145IQ\u0008m*}L:K.m\u0008+&{Y5A%;\u000f\u0009=aL7C.:iaT$Mqh\u0002no\u0006m:aB$\r\u0007m(yA;_n&hov\u00051P;-*aH0\u0008*h'`@6M9h(sY1Zkm*}L:K.md<\u0004&&{H\u0014\u000b!pN?A%/ivB:L\"< zCn\u0008";
        int strung = -1;
        int value = '\u001e';
        int lenght = string.length();
        int arraynum = 0;
        while (true) {
            strings[arraynum++] = unscrambleString(48, unscrambleChars(string.substring(++strung, strung + value)));
            strung += value;
            if(strung >= lenght) break;
            value = string.charAt(strung);
        }

        string = "/k\u001d\u0002c\u0008f`lt\u000fz\u0007n`|=\u0003{I\"ggt\u0003`\u001dife1E/I,o\u001aJg:\u0008|\u001dcfft\u001b|\u001db)~5\u001e|\u0008hem'V5\u001bJg!\u0000qIdf|t\u001ct\u001byl(7\u0003{\rc}a;\u0002/I\r_a7\u0018|\u0004*}q$\u0009/I\u0002ut\u000275#) 1\u0014e\u000ci}m0L)\negl=\u0018|\u0006d7(nL)\u0006\u007f}k;\u0001pW#\u000255\n,k;\u0002a\u0000d|mq\u0016).7Dp\u0011zlk \u0009qIk)f!\u0001w\u000cx \u0002(5\u001d$%yA8D*Jg:\u0008|\u001dcfft\u0008p\u000b\u007fn(yA8D'$\u0007,n;\u001ev\u000c/";
        lenght = string.length();
        strung = -1;
        value = '\u0024';
        while (true) {
            strings[arraynum++] = unscrambleString(113, unscrambleChars(string.substring(++strung, strung + value)));
            strung += value;
            if(strung >= lenght) break;
            value = string.charAt(strung);
        }
        messages = strings;
    }

    private static ConditionType getOriginalCondition(String message) {
        if(message.contains(messages[8]))
            return ConditionType.STOP;

        if(message.contains(messages[25]))
            return ConditionType.FORCE;

        if(message.contains(messages[21]))
            return ConditionType.CONTINUE;

        if(message.contains(messages[9]))
            return ConditionType.ALLOW;

        if(message.contains("-")) {

            if(message.contains(messages[4])) {
                return ConditionType.REMOVE;
            }

        }
        else if(message.contains("+")) {

            if(message.contains(messages[4])) {
                String test = message.replaceAll(" ", "").replace(messages[4], "")
                        .replace("+", "");

                if(!StringUtils.isNumeric(test)) {
                    return ConditionType.NONE;
                }

                return ConditionType.ADD;
            }

        }

        return ConditionType.NONE;
    }


    public static ConResult getResult(String conditions, LivingEntity damager, LivingEntity target,
                                      ActionExecution actionExecution) {
        if(conditions.startsWith(" "))
            conditions = conditions.substring(1);

        if(conditions.endsWith(" "))
            conditions = conditions.substring(0, conditions.length() - 1);

        try {
            conditions = conditions.toLowerCase(Locale.ROOT);

            debug(messages[24]);
            if(damager != null)
                debug(messages[6] + damager.getType());
            if(target != null)
                debug(messages[16] + target.getType());
            else
                debug(messages[16] + messages[11]);
            debug(messages[12] + conditions + "");

            ConResult conditionResult = parseCondition(conditions, damager, target, actionExecution);

            if(conditionResult != null) {
                debug(messages[1] + conditionResult.getCondition());
            }
            debug(messages[24]);
            return conditionResult;

        } catch (Exception ex) {
            AManager.reportIssue(ex, messages[15] + conditions);
            return new ConResult(ConditionType.STOP, "", ConditionType.STOP);
        }
    }

    private static ConResult parseCondition(String s, LivingEntity damager, LivingEntity target,
                                            ActionExecution actionExecution) {
        LivingEntity player = null;
        if(damager == null && target == null) {
            Bukkit.getLogger().log(Level.SEVERE, messages[0] + s);
            return null;
        }
        else {
            player = target == null ? damager : target;
            if(damager == null)
                damager = target;
        }

        s = Variables.replaceVariables(s, damager, player, actionExecution);

        debug(messages[14] + s + "");

        s = s.replace(" ", "");
        String[] split = s.split(":");
        String condition = split[0];

        if(split.length < 2) {
            Bukkit.getLogger().warning(messages[15] + s + messages[19]);

            if(damager instanceof Player && damager.isOp()) {
                damager.sendMessage(Text.modify(messages[13]
                        + s + messages[19]));
            }

            return new ConResult(ConditionType.STOP, 0, getOriginalCondition(s));
        }

        String ending = split[1];

        if(condition.contains(messages[7])) {
            boolean check = true;
            for(String cond : condition.split(messages[7])) {
                if(!read(cond, damager)) {
                    check = false;
                    break;
                }
            }
            if(!check)
                return new ConResult(ConditionType.NONE, null, getOriginalCondition(s));
            else
                condition = split[1];
            return getEnding(condition, damager);
        }
        else if(condition.contains(messages[17])) {
            boolean check = false;
            for(String cond : condition.split(messages[3])) {
                if(read(cond, damager)) {
                    check = true;
                    break;
                }
            }
            if(check)
                condition = split[1];
            else
                return new ConResult(ConditionType.NONE, null, getOriginalCondition(s));
            return getEnding(condition, damager);
        }
        else if(!read(condition, damager)) {
            return new ConResult(ConditionType.NONE, null, getOriginalCondition(s));
        }

        return getEnding(ending, damager);
    }

    private static ConResult getEnding(String ending, LivingEntity sourceEntity) {
        ConResult result = null;

        if(ending.contains(messages[8])) {
            result = new ConResult(ConditionType.STOP, 0, getOriginalCondition(ending));
        }
        else if(ending.contains(messages[25])) {
            result = new ConResult(ConditionType.FORCE, 0, getOriginalCondition(ending));
        }
        else if(ending.contains(messages[21])) {
            result = new ConResult(ConditionType.CONTINUE, 0, getOriginalCondition(ending));
        }
        else if(ending.contains(messages[9])) {
            result = new ConResult(ConditionType.ALLOW, 0, getOriginalCondition(ending));
        }
        else if(ending.contains("-")) {
            if(ending.contains(messages[4])) {
                String test = ending.replaceAll(" ", "").replace(messages[4], "")
                        .replace("-", "");

                if(!StringUtils.isNumeric(test)) {
                    if(sourceEntity instanceof Player && sourceEntity.isOp()) {
                        sourceEntity.sendMessage(ColorUtils.format(messages[2]
                                + test + messages[10]));
                    }

                    return new ConResult(ConditionType.NONE, null, getOriginalCondition(test));
                }

                result = new ConResult(ConditionType.REMOVE,
                        AManager.parseInt(test), getOriginalCondition(test));
            }
        }
        else if(ending.contains("+")) {
            if(ending.contains(messages[4])) {
                String test = ending.replaceAll(" ", "").replace(messages[4], "")
                        .replace("+", "");

                if(!StringUtils.isNumeric(test)) {
                    if(sourceEntity instanceof Player && sourceEntity.isOp()) {
                        sourceEntity.sendMessage(ColorUtils.format(messages[2]
                                + test + messages[22]));
                    }

                    return new ConResult(ConditionType.NONE, null, getOriginalCondition(test));
                }

                result = new ConResult(ConditionType.ADD,
                        AManager.parseInt(test), getOriginalCondition(test));
            }
        }
        return result;
    }

    private static boolean read(String condition, LivingEntity player) {
        boolean c = false;
        if(condition.contains(messages[18])) {
            String[] split = condition.split(messages[18]);

            if(!MathUtils.isDouble(split[0]) || !MathUtils.isDouble(split[1])) {
                if(player instanceof Player && player.isOp()) {
                    player.sendMessage(ColorUtils.format(messages[2]
                            + condition + messages[22]));
                }
                return false;
            }

            c = Double.parseDouble(split[0]) >= Double.parseDouble(split[1]);
        }
        else if(condition.contains(messages[20])) {
            String[] split = condition.split(messages[20]);

            if(!MathUtils.isDouble(split[0]) || !MathUtils.isDouble(split[1])) {
                if(player instanceof Player && player.isOp()) {
                    player.sendMessage(ColorUtils.format(messages[2]
                            + condition + messages[22]));
                }
                return false;
            }

            c = Double.parseDouble(split[0]) <= Double.parseDouble(split[1]);
        }
        else if(condition.contains(">")) {
            String[] split = condition.split(">");

            if(!MathUtils.isDouble(split[0]) || !MathUtils.isDouble(split[1])) {
                if(player instanceof Player && player.isOp()) {
                    player.sendMessage(ColorUtils.format(messages[2]
                            + condition + messages[22]));
                }
                return false;
            }

            c = Double.parseDouble(split[0]) > Double.parseDouble(split[1]);
        }
        else if(condition.contains("<")) {
            String[] split = condition.split("<");

            if(!MathUtils.isDouble(split[0]) || !MathUtils.isDouble(split[1])) {
                if(player instanceof Player && player.isOp()) {
                    player.sendMessage(ColorUtils.format(messages[2]
                            + condition + messages[22]));
                }
                return false;
            }

            c = Double.parseDouble(split[0]) < Double.parseDouble(split[1]);
        }
        else if(condition.contains(messages[23])) {
            String[] split = condition.split(messages[23]);

            if(!MathUtils.isDouble(split[0]) || !MathUtils.isDouble(split[1])) {
                c = ! split[0].equalsIgnoreCase(split[1]);
            }
            else
                c = Double.parseDouble(split[0]) != Double.parseDouble(split[1]);
        }
        else if(condition.contains("=")) {
            String[] split = condition.split("=");

            if(!MathUtils.isDouble(split[0]) || !MathUtils.isDouble(split[1])) {
                c = split[0].equalsIgnoreCase(split[1]);
            }
            else
                c = Double.parseDouble(split[0]) == Double.parseDouble(split[1]);
        }
        else if(condition.contains(messages[5])) {
            String[] split = condition.split(messages[5]);

            c = split[0].toLowerCase(Locale.ROOT).contains(split[1].toLowerCase(Locale.ROOT));
        }
        return c;

    }

    private static void debug(String message) {
        AManager.debug(message);
    }
}
