package net.jalrobex.ae.enchanthandler.conditions;

import java.util.Locale;
import java.util.logging.Level;

import net.jalrobex.ae.Core;
import net.jalrobex.ae.Values;
import net.jalrobex.ae.enchanthandler.variables.Variables;
import net.jalrobex.ae.handlers.commands.MCI;
import net.jalrobex.ae.utils.AManager;
import net.jalrobex.ae.utils.ColorUtils;
import net.jalrobex.ae.utils.MathUtils;

import org.apache.commons.lang.StringUtils;
import org.bukkit.Bukkit;
import org.bukkit.entity.LivingEntity;
import org.bukkit.entity.Player;

public class Fractor {


    private static final String[] stringTable;

    // Decodes the two encoded blocks into the string table, segment by segment
    static {
        String[] table = new String[25];
        int index = 0;
        String encoded = "";
        int length = "".length();
        char segmentLength = '\u0003';
        int position = -1;

        outer:
        while (true) {
            int key = 115;
            position++;
            String segment = encoded.substring(position, position + segmentLength);
            int state = -1;
            while (true) {
                String decoded = decode(key, toCharArray(segment));
                switch (state) {
                    case 0:
                        table[index++] = decoded;
                        if ((position += segmentLength) < length) {
                            segmentLength = encoded.charAt(position);
                            break;
                        }
                        stringTable = table;
                        break outer;
                    default:
                        table[index++] = decoded;
                        if ((position += segmentLength) < length) {
                            segmentLength = encoded.charAt(position);
                            continue outer;
                        }
                        // continue with the second block
                        encoded = "";
                        length = "".length();
                        segmentLength = '\b';
                        position = -1;
                        break;
                }
                key = 52;
                position++;
                segment = encoded.substring(position, position + segmentLength);
                state = 0;
            }
        }
    }

    private static Condition getOriginalCondition(String s) {
        if (s.contains(stringTable[6]))
            return Condition.STOP;
        if (s.contains(stringTable[19]))
            return Condition.FORCE;
        if (s.contains(stringTable[12]))
            return Condition.CONTINUE;
        if (s.contains(stringTable[3]))
            return Condition.ALLOW;
        if (s.contains("")) {
            if (s.contains(stringTable[13]))
                return Condition.REMOVE;
        } else if (s.contains("")) {
            if (s.contains(stringTable[13]) &&
                    StringUtils.isNumeric(s.replaceAll(" ", "").replace(stringTable[13], "").replace("", "")))
                return Condition.ADD;
        }
        return Condition.NONE;
    }

    public static ConResult getResult(String string, LivingEntity shooter, LivingEntity consumers, Variables.VariableArgs variableArgs) {

        String controlFlag = Condition.getFlowFlag();
        string = string.startsWith("") ? string.substring(1) : string;
        string = string.endsWith("") ? string.substring(0, string.length() - 1) : string;
        String stringx = string;
        try {
            stringx = stringx.toLowerCase(Locale.ROOT);

            debug(stringTable[8]);
            debug(stringTable[21] + shooter.getType());
            Object consumerType = consumers == null ? stringTable[0] : consumers.getType();
            debug(stringTable[2] + consumerType);
            debug(stringTable[1] + stringx + "");
            ConResult toReturn = parseCondition(stringx, shooter, consumers, variableArgs);
            debug(stringTable[17] + toReturn.getCondition());
            debug(stringTable[8]);
            return toReturn;
        } catch (Exception exception) {
            AManager.reportIssue(exception, stringTable[11] + stringx);
            ConResult toReturn = new ConResult(Condition.STOP, "", Condition.STOP);
            if (controlFlag != null) {
                Core.setFlowFlags(new String[3]);
            }
            return toReturn;
        }

    }

    private static ConResult parseCondition(String string, LivingEntity shooter, LivingEntity consumers, Variables.VariableArgs vargs) {

        String controlFlag = Condition.getFlowFlag();
        if (shooter == null) {
            Core.getInstance().getLogger().log(Level.SEVERE, stringTable[20] + string);
            return null;
        }
        consumers = consumers == null ? shooter : consumers;
        string = Variables.replaceVariables(string, shooter, consumers, vargs);

        debug(stringTable[10] + string + "");
        string = string.replace(" ", "");

        String[] split = string.split("");
        String conditionS = split[0];
        if (split.length < 2) {
            Core.getInstance().getLogger().warning(stringTable[11] + string + stringTable[18]);
            if (shooter instanceof Player && shooter.isOp()) {
                shooter.sendMessage(MCI.color(stringTable[14] + string + stringTable[18]));
            }
            return new ConResult(Condition.STOP, 0, getOriginalCondition(string));
        }
        String ending = split[1];

        if (conditionS.contains(stringTable[24])) {
            String[] cSplit = conditionS.split(stringTable[24]);
            for (String s : cSplit) {
                if (controlFlag != null) {
                    ending = s;
                    break;
                }
                if (read(s, shooter)) {
                    continue;
                }
                return new ConResult(Condition.NONE, null, getOriginalCondition(string));
            }
            return getEnding(ending, shooter);
        } else if (conditionS.contains(stringTable[22])) {
            String[] cSplit = conditionS.split(stringTable[15]);
            boolean succeed = false;
            for (String s : cSplit) {
                if (controlFlag != null) {
                    break;
                }
                if (read(s, shooter)) {
                    succeed = true;
                    break;
                }
            }
            ending = split[1];
            if (succeed) return getEnding(ending, shooter);
            return new ConResult(Condition.STOP, null, getOriginalCondition(string));

        } else {
            boolean b = read(conditionS, shooter);
            return b ? getEnding(ending, shooter) : new ConResult(Condition.NONE, null, getOriginalCondition(string));
        }

    }

    private static ConResult getEnding(String ending, LivingEntity shooter) {
        ConResult toReturn = null;
        if (ending.contains(stringTable[6])) {
            toReturn = new ConResult(Condition.STOP, 0, getOriginalCondition(ending));
        } else if (ending.contains(stringTable[19])) {
            toReturn = new ConResult(Condition.FORCE, 0, getOriginalCondition(ending));
        } else if (ending.contains(stringTable[12])) {
            toReturn = new ConResult(Condition.CONTINUE, 0, getOriginalCondition(ending));
        } else if (ending.contains(stringTable[3])) {
            toReturn = new ConResult(Condition.ALLOW, 0, getOriginalCondition(ending));
        } else if (ending.contains("")) {

            if (ending.contains(stringTable[13])) {
                String value = ending.replaceAll(" ", "").replace(stringTable[13], "").replace("", "");
                if (!StringUtils.isNumeric(value)) {
                    if (shooter instanceof Player && shooter.isOp()) {
                        shooter.sendMessage(ColorUtils.format(stringTable[4] + value + stringTable[5]));
                    }
                    return new ConResult(Condition.NONE, null, getOriginalCondition(value));
                }
                String amount = value.split("")[1].replace("", "");
                toReturn = new ConResult(Condition.REMOVE, Integer.parseInt(amount), getOriginalCondition(value));
            }
        } else if (ending.contains("")) {
            if (ending.contains(stringTable[13])) {
                String value = ending.replaceAll(" ", "").replace(stringTable[13], "").replace("", "");
                if (!StringUtils.isNumeric(value)) {
                    if (shooter instanceof Player && shooter.isOp()) {
                        shooter.sendMessage(ColorUtils.format(stringTable[4] + value + stringTable[7]));
                    }
                    return new ConResult(Condition.NONE, null, getOriginalCondition(value));
                }
                toReturn = new ConResult(Condition.ADD, Integer.parseInt(value), getOriginalCondition(value));
            }
        }
        return toReturn;
    }

    private static boolean read(String s, LivingEntity shooter) {

        String controlFlag = Condition.getFlowFlag();
        boolean toReturn = false;
        if (s.contains("")) {
            String[] spli = s.split("");
            if (MathUtils.isDouble(spli[0]) && MathUtils.isDouble(spli[1])) {
                toReturn = Double.parseDouble(spli[0]) > Double.parseDouble(spli[1]);
            } else {
                if (shooter instanceof Player && shooter.isOp())
                    shooter.sendMessage(ColorUtils.format(stringTable[4] + s + stringTable[7]));
                return false;
            }
            if (controlFlag == null) return toReturn;
        }
        if (s.contains("")) {
            String[] spli = s.split("");
            if (!MathUtils.isDouble(spli[0]) || !MathUtils.isDouble(spli[1])) {
                if (!(shooter instanceof Player) || !shooter.isOp())
                    return toReturn;
                shooter.sendMessage(ColorUtils.format(stringTable[4] + s + stringTable[7]));
                if (controlFlag == null) return toReturn;
            }
            toReturn = Double.parseDouble(spli[0]) < Double.parseDouble(spli[1]);
            if (controlFlag == null) return toReturn;
        }
        if (s.contains(stringTable[9])) {
            String[] spli = s.split(stringTable[9]);
            if (!MathUtils.isDouble(spli[0]) || !MathUtils.isDouble(spli[1])) {
                toReturn = !spli[0].equalsIgnoreCase(spli[1]);
                if (controlFlag == null) return toReturn;
            }
            toReturn = Double.parseDouble(spli[0]) != Double.parseDouble(spli[1]);
            if (controlFlag == null) return toReturn;
        }
        if (s.contains("")) {
            String[] spli = s.split("");
            if (!MathUtils.isDouble(spli[0]) || !MathUtils.isDouble(spli[1])) {
                toReturn = spli[0].equalsIgnoreCase(spli[1]);
                if (controlFlag == null) return toReturn;
            }
            toReturn = Double.parseDouble(spli[0]) == Double.parseDouble(spli[1]);
            if (controlFlag == null) return toReturn;
        }
        if (s.contains(stringTable[23])) {
            String[] spli = s.split(stringTable[23]);
            toReturn = spli[0].toLowerCase(Locale.ROOT).contains(spli[1].toLowerCase(Locale.ROOT));
        }
        return toReturn;
    }


    private static void debug(String str) {
        boolean enchantDebug = Values.m_enchantDebugMode;

        if (!enchantDebug) return;
        Core.getInstance().getLogger().info(str);
        Bukkit.getOnlinePlayers().stream().filter(player -> player.hasPermission(stringTable[16]) || player.isOp()).forEach(player -> player.sendMessage(ColorUtils.format(str)));
    }

    private static char[] toCharArray(String string) {
        char[] chrArr = string.toCharArray();
        if (chrArr.length < 2) {
            chrArr[0] = (char) (chrArr[0] ^ 11);
        }
        return chrArr;
    }

    // XORs each char with the key and a mask chosen by its position
    private static String decode(int key, char[] chrArr) {
        int length = chrArr.length;
        for (int index = 0; length > index; index++) {
            int mask;
            switch (index % 7) {
                case 0:
                    mask = 62;
                    break;
                case 1:
                    mask = 24;
                    break;
                case 2:
                    mask = 37;
                    break;
                case 3:
                    mask = 26;
                    break;
                case 4:
                    mask = 11;
                    break;
                case 5:
                    mask = 8;
                    break;
                default:
                    mask = 11;
                    break;
            }
            chrArr[index] = (char) (chrArr[index] ^ (key ^ mask));
        }
        return new String(chrArr).intern();
    }


}
