package net.jalrobex.ae.enchanthandler.effects;

import java.util.Arrays;
import java.util.List;
import java.util.concurrent.ThreadLocalRandom;
import java.util.logging.Logger;

import net.jalrobex.ae.Core;
import net.jalrobex.ae.utils.AManager;

import org.apache.commons.lang.StringUtils;

public class ParseEffectLine {
    private static final String[] stringTable;
    public static int lastRandom = 0;

    static {
        String[] table = new String[25];
        int count = 0;
        String temp = "";
        int buffer = "".length();
        char length = '\u0006';
        int index = -1;
        int key = 27;
        boolean secondSegment = false;
        while (true) {
            index++;
            String chunk = temp.substring(index, index + length);
            table[count++] = decodeString(key, toXorCharArray(chunk));
            index += length;
            if (index < buffer) {
                length = temp.charAt(index);
                continue;
            }
            if (secondSegment)
                break;
            // the second encoded segment is decoded with its own key
            temp = "";
            buffer = "".length();
            length = '\b';
            index = -1;
            key = 16;
            secondSegment = true;
        }
        stringTable = table;
    }

    public static String initFor(String effect) {
        // tag checks and log messages refer to the line as it was passed in
        String original = effect;
        effect = effect.replace(stringTable[2], "");
        effect = effect.replace(stringTable[23], "");
        effect = effect.replace(stringTable[5], "");
        effect = effect.replace(stringTable[11], "");
        effect = effect.replace(stringTable[18], System.currentTimeMillis() + "");
        if (original.contains(stringTable[19]) && original.contains(stringTable[16])) {
            String substring = StringUtils.substringBetween(effect, stringTable[19], stringTable[16]);
            String[] split = substring.split("");
            int minimum, maximum;
            int chosenOne = 0;
            try {
                minimum = AManager.parseInt(split[0]);
                maximum = AManager.parseInt(split[1]);
                chosenOne = ThreadLocalRandom.current().nextInt(minimum, maximum + 1);
            } catch (Exception ignored) {
            }
            lastRandom = chosenOne;
            effect = effect.replace(stringTable[19] + substring + stringTable[16], Integer.toString(chosenOne));
        }

        if (original.contains(stringTable[20]) && original.contains(stringTable[17])) {
            String substring = StringUtils.substringBetween(effect, stringTable[20], stringTable[17]);
            List<String> split = Arrays.asList(substring.split(""));
            effect = effect.replace(stringTable[20] + substring + stringTable[17], split.get(ThreadLocalRandom.current().nextInt(split.size())));
        }

        if (original.contains(stringTable[8]) && original.contains(stringTable[9])) {
            String mathExpression = getTag(effect, stringTable[24]);

            try {
                try {
                    effect = removeTag(effect, stringTable[24], AManager.parseThroughCalculator(mathExpression) + "");
                } catch (Exception ex) {
                    Core.getInstance().getLogger().info(stringTable[4] + original + stringTable[22]);
                }
                effect = effect.replace(stringTable[8], "");
                effect = effect.replace(stringTable[9], "");
            } catch (Exception ex){
                Core.getInstance().getLogger().info(stringTable[4] + original + stringTable[22]);
                ex.printStackTrace();
                return effect;
            }
        }

        if (original.contains(stringTable[15]) && original.contains(stringTable[10])) {
            String chance = getTag(effect, stringTable[7]);
            effect = removeTag(effect, stringTable[7], "");
            int chanceInt = AManager.parseInt(chance.replaceAll(stringTable[0], ""));
            if (ThreadLocalRandom.current().nextInt(100) + 1 > chanceInt) {
                effect = "";
            }
        }
        if (original.contains(stringTable[6]) && original.contains(stringTable[12])) {
            String damage = getTag(effect, stringTable[13]);
            try {
                long parseDouble = Math.round(Double.parseDouble(damage));
                effect = removeTag(effect, stringTable[13], parseDouble + "");
            } catch (Exception ex) {
                Core.getInstance().getLogger().info(stringTable[1] + original + stringTable[22]);
                ex.printStackTrace();
            }
        }
        return effect;
    }

    public static String getTag(String nbt, String tag) {
        return StringUtils.substringBetween(nbt, "" + tag + "", stringTable[3] + tag + "");
    }

    public static String removeTag(String nbt, String tag, String newVal) {
        boolean cw = Combo.isFlowInverted();
        String innerRegex = StringUtils.substringBetween(nbt, "" + tag + "", stringTable[3] + tag + "");
        nbt = nbt.replace(stringTable[21] + tag + "" + innerRegex + stringTable[3] + tag + "",
                        newVal)
                .replace(stringTable[21] + tag + "" + innerRegex + stringTable[3] + tag + stringTable[14],
                        newVal)
                .replace("" + tag + "" + innerRegex + stringTable[3] + tag + stringTable[14],
                        newVal)
                .replace("" + tag + "" + innerRegex + stringTable[3] + tag + "",
                        newVal
                );
        if (cw) Core.setFlowState(new String[4]);

        return nbt;
    }

    private static char[] toXorCharArray(String s) {
        char[] strChar = s.toCharArray();

        if (strChar.length < 2)
            strChar[0] ^= 62;

        return strChar;
    }

    private static String decodeString(int i, char[] strChar) {
        for (int j = 0, strLength = strChar.length; j < strLength; j++)
            strChar[j] ^= i ^ switch (j % 7) {
                case 0 -> 24;
                case 1 -> 80;
                case 2 -> 73;
                case 3 -> 46;
                case 4 -> 35;
                case 5 -> 25;
                default -> 62;
            };

        return new String(strChar).intern();
    }
}
