package net.jalrobex.ae.enchanthandler.effects;

import java.util.Arrays;
import java.util.List;
import java.util.concurrent.ThreadLocalRandom;

import net.jalrobex.ae.Core;
import net.jalrobex.ae.impl.effects.effects.effects.AdvancedEffect;
import net.jalrobex.ae.utils.AManager;

import org.apache.commons.lang.StringUtils;

public class ParseEffectLine {

    public static int lastRandom = 0;

    public static String initFor(String effectLine) {
        String new_effect = effectLine
                .replace(strings[16], "")
                .replace(strings[1], "")
                .replace(strings[9], "")
                .replace(strings[11], "")
                .replace(strings[18], System.currentTimeMillis() + "");
        try {
            if (effectLine.contains(strings[14]) && effectLine.contains(strings[5])) {
                String between = StringUtils.substringBetween(new_effect, strings[14], strings[5]);
                String[] numbers = between.split("");

                int val = 0;
                try {
                    int lowerBound = AManager.parseInt(numbers[0]);
                    int upperBound = AManager.parseInt(numbers[1]);
                    val = ThreadLocalRandom.current().nextInt(lowerBound, upperBound + 1);
                } catch (Exception ignored) {
                }
                lastRandom = val;

                new_effect = new_effect.replace(strings[14] + between + strings[5], Integer.toString(val));
            }
        } catch (Exception ex) {
            throw ex;
        }

        // pick random
        try {
            if (effectLine.contains(strings[13]) && effectLine.contains(strings[19])) {
                String tag = StringUtils.substringBetween(new_effect, strings[13], strings[19]);
                List<String> arrayList = Arrays.asList(tag.split(""));
                String chosen = arrayList.get(ThreadLocalRandom.current().nextInt(arrayList.size()));
                new_effect = new_effect.replace(strings[13] + tag + strings[19], chosen);
            }
        } catch (Exception ex) {
            throw ex;
        }

        // do math
        try {
            if (effectLine.contains(strings[23]) && effectLine.contains(strings[2])) {
                String mathTag = getTag(new_effect, strings[4]);
                try {
                    new_effect = removeTag(new_effect, strings[4], AManager.parseThroughCalculator(mathTag) + "");
                } catch (Exception npe) {
                    Core.getInstance().getLogger().info(strings[17] + effectLine + strings[6]);
                }
                new_effect = new_effect.replace(strings[23], "");
                new_effect = new_effect.replace(strings[2], "");
            }
        } catch (Exception ex) {
            Core.getInstance().getLogger().info(strings[17] + effectLine + strings[6]);
            ex.printStackTrace();
            return new_effect;
        }
        // random chance
        try {
            if (effectLine.contains(strings[7]) && effectLine.contains(strings[12])) {
                String randomTag = getTag(new_effect, strings[20]);
                new_effect = removeTag(new_effect, strings[20], "");
                final int chance = AManager.parseInt(randomTag.replaceAll(strings[10], ""));
                int num = ThreadLocalRandom.current().nextInt(100) + 1;
                // 1-100
                if (num > chance)
                    new_effect = "";
            }
        } catch (Exception ex) {
            throw ex;
        }

        // round numbers
        try {
            if (effectLine.contains(strings[15]) && effectLine.contains(strings[22])) {
                String roundMathTag = getTag(new_effect, strings[8]);
                try {
                    new_effect = removeTag(new_effect, strings[8], Math.round(Double.parseDouble(roundMathTag)) + "");
                } catch (Exception npe) {
                    Core.getInstance().getLogger().info(strings[21] + effectLine + strings[6]);
                    npe.printStackTrace();
                }
            }
        } catch (Exception ex) {
            throw ex;
        }
        return new_effect;
    }

    public static String getTag(String effect, String tag) {
        return StringUtils.substringBetween(effect, "" + tag + "", strings[24] + tag + "");
    }

    public static String removeTag(String effect, String tag, String replacement) {
        AdvancedEffect[] effectState = FreezeEffect.getEffectState();
        String between = StringUtils.substringBetween(effect, "" + tag + "", strings[24] + tag + "");

        effect = effect
                .replace(strings[0] + tag + "" + between + strings[24] + tag + "", replacement)
                .replace(strings[0] + tag + "" + between + strings[24] + tag + strings[3], replacement)
                .replace("" + tag + "" + between + strings[24] + tag + strings[3], replacement)
                .replace("" + tag + "" + between + strings[24] + tag + "", replacement);

        if (effectState != null) {
            AdvancedEffect.setEffectState(new int[3]);
        }
        return effect;
    }

    private static final String[] strings;

    static {
        String[] decoded = new String[25];
        int count = 0;
        String encoded = "";
        int encodedLength = "".length();
        char chunkLength = '\u0002';
        int index = -1;
        outer:
        while (true) {
            int key = 112;
            index++;
            String chunk = encoded.substring(index, index + chunkLength);
            int stage = -1;
            while (true) {
                String value = decode(key, toChars(chunk));
                switch (stage) {
                    case 0:
                        decoded[count++] = value;
                        if ((index += chunkLength) < encodedLength) {
                            chunkLength = encoded.charAt(index);
                            break;
                        }
                        strings = decoded;
                        lastRandom = 0;
                        break outer;
                    default:
                        decoded[count++] = value;
                        if ((index += chunkLength) < encodedLength) {
                            chunkLength = encoded.charAt(index);
                            continue outer;
                        }
                        // switch to the second encoded block
                        encoded = "";
                        encodedLength = "".length();
                        chunkLength = '\u0006';
                        index = -1;
                        break;
                }
                key = 6;
                index++;
                chunk = encoded.substring(index, index + chunkLength);
                stage = 0;
            }
        }
    }

    private static char[] toChars(String s) {
        char[] chars = s.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 0x56;
        }
        return chars;
    }

    private static String decode(int key, char[] chars) {
        for (int i = 0; i < chars.length; i++) {
            int mask;
            switch (i % 7) {
                case 0: {
                    mask = 115;
                    break;
                }
                case 1: {
                    mask = 12;
                    break;
                }
                case 2: {
                    mask = 109;
                    break;
                }
                case 3: {
                    mask = 71;
                    break;
                }
                case 4: {
                    mask = 6;
                    break;
                }
                case 5: {
                    mask = 90;
                    break;
                }
                default: {
                    mask = 86;
                    break;
                }
            }
            chars[i] = (char) (chars[i] ^ (key ^ mask));
        }
        return new String(chars).intern();
    }
}
