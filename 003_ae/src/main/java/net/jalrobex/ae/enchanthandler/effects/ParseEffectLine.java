/*
 * Expands the placeholder markers in one configured effect line and returns the resulting text, or
 * an empty string when a chance marker rolls against it. initFor is the entry point: it strips
 * some markers, stamps the current time, then resolves in turn a random integer range, a random
 * choice, a calculator expression, a percentage chance and a rounding marker. getTag and removeTag
 * read and replace the text enclosed by an opening tag and its closing form. The marker strings
 * come from the static table built at class load, and the last random integer is kept in the
 * shared static lastRandom.
 */
package net.jalrobex.ae.enchanthandler.effects;

import java.util.Arrays;
import java.util.List;
import java.util.concurrent.ThreadLocalRandom;

import net.jalrobex.ae.Core;
import net.jalrobex.ae.impl.effects.effects.effects.AdvancedEffect;
import net.jalrobex.ae.utils.AManager;

import org.apache.commons.lang.StringUtils;

public class ParseEffectLine {

    /**
     * Integer picked by the most recent random-range expansion in initFor, or 0 when that range
     * could not be used; it is shared by every caller and overwritten each time a line with a
     * range is processed.
     */
    public static int lastRandom;
    /**
     * Marker strings read by fixed index in initFor, getTag and removeTag; filled once by the
     * static initializer before any method can run.
     */
    private static final String[] tagStrings;

    // Decodes the string table in two passes of length-prefixed chunks
    static {
        String[] decoded = new String[25];
        int index = 0;
        String encoded = "";
        int encodedLength = "".length();
        int chunkLength = 2;
        int position = -1;
        outer:
        while (true) {
            int key = 72;
            int start = ++position;
            String chunk = encoded.substring(start, start + chunkLength);
            int stage = -1;
            while (true) {
                String value = ParseEffectLine.decodeString(key, ParseEffectLine.toCharsForDecode(chunk));
                switch (stage) {
                    default: {
                        decoded[index++] = value;
                        if ((position += chunkLength) < encodedLength) {
                            chunkLength = encoded.charAt(position);
                            continue outer;
                        }
                        encoded = "";
                        encodedLength = "".length();
                        chunkLength = 6;
                        position = -1;
                        break;
                    }
                    case 0: {
                        decoded[index++] = value;
                        if ((position += chunkLength) < encodedLength) {
                            chunkLength = encoded.charAt(position);
                            break;
                        }
                        break outer;
                    }
                }
                key = 5;
                chunk = encoded.substring(++position, position + chunkLength);
                stage = 0;
            }
        }
        tagStrings = decoded;
        lastRandom = 0;
    }

    /**
     * Each stage tests for its markers on the unmodified line but extracts from and rewrites
     * result, so later stages see the output of earlier ones in the order written.
     */
    public static String initFor(String line) {
        String result = line;
        // The first four replacements delete fixed markers outright; the next one substitutes the
        // current time in epoch milliseconds as decimal text.
        result = result.replace(tagStrings[1], "");
        result = result.replace(tagStrings[16], "");
        result = result.replace(tagStrings[5], "");
        result = result.replace(tagStrings[15], "");
        result = result.replace(tagStrings[10], System.currentTimeMillis() + "");
        try {
            if (line.contains(tagStrings[11]) && line.contains(tagStrings[24])) {
                int value;
                String range = StringUtils.substringBetween(result, tagStrings[11], tagStrings[24]);
                String[] bounds = range.split("");
                // Both bounds are inclusive because nextInt excludes its upper argument, so bounds
                // 3 and 7 give nextInt(3, 8) and a value from 3 to 7. A missing bound, or a
                // maximum below the minimum (nextInt then throws IllegalArgumentException), lands
                // in the catch and yields 0.
                try {
                    value = AManager.parseInt(bounds[0]);
                    int max = AManager.parseInt(bounds[1]);
                    value = ThreadLocalRandom.current().nextInt(value, max + 1);
                }
                catch (Exception exception) {
                    value = 0;
                }
                lastRandom = value;
                // The whole marked span, markers included, becomes the number, and every identical
                // span in the line gets the same value.
                result = result.replace(tagStrings[11] + range + tagStrings[24], Integer.toString(value));
            }
            if (line.contains(tagStrings[21]) && line.contains(tagStrings[20])) {
                int choiceIndex;
                String choices = StringUtils.substringBetween(result, tagStrings[21], tagStrings[20]);
                List<String> list = Arrays.asList(choices.split(""));
                // Each element of the split list is equally likely; the chosen one replaces the
                // whole marked span.
                choiceIndex = ThreadLocalRandom.current().nextInt(list.size());
                String choice = list.get(choiceIndex);
                result = result.replace(tagStrings[21] + choices + tagStrings[20], choice);
            }
            if (line.contains(tagStrings[14]) && line.contains(tagStrings[12])) {
                // The expression sits between the tag at index 8 and its closing form; if the
                // calculator fails the line is logged and that span is left unchanged, yet the
                // outer markers are still stripped below.
                String expression = ParseEffectLine.getTag(result, tagStrings[8]);
                try {
                    result = ParseEffectLine.removeTag(result, tagStrings[8], AManager.parseThroughCalculator(expression) + "");
                }
                catch (Exception exception) {
                    Core.getInstance().getLogger().info(tagStrings[9] + line + tagStrings[17]);
                }
                result = result.replace(tagStrings[14], "");
                result = result.replace(tagStrings[12], "");
            }
            if (line.contains(tagStrings[6]) && line.contains(tagStrings[2])) {
                String chance = ParseEffectLine.getTag(result, tagStrings[22]);
                result = ParseEffectLine.removeTag(result, tagStrings[22], "");
                // replaceAll treats the table entry at index 23 as a regular expression, stripping
                // its matches before the number is parsed.
                int percent = AManager.parseInt(chance.replaceAll(tagStrings[23], ""));
                // The roll runs from 1 to 100 and the line survives when it is at most the
                // percent: with 30, rolls 1 to 30 keep the line and 31 to 100 blank it. A percent
                // of 100 or more always keeps it; 0 or less always blanks it.
                if (ThreadLocalRandom.current().nextInt(100) + 1 > percent) {
                    result = "";
                }
            }
            if (line.contains(tagStrings[13]) && line.contains(tagStrings[18])) {
                long rounded;
                String number = ParseEffectLine.getTag(result, tagStrings[19]);
                try {
                    // Math.round rounds halves upward, so 2.5 becomes 3 and -2.5 becomes -2; a
                    // parse failure logs the line with a stack trace and leaves the span as it
                    // was.
                    rounded = Math.round(Double.parseDouble(number));
                    result = ParseEffectLine.removeTag(result, tagStrings[19], rounded + "");
                }
                catch (Exception exception) {
                    Core.getInstance().getLogger().info(tagStrings[3] + line + tagStrings[17]);
                    exception.printStackTrace();
                }
                return result;
            }
        }
        catch (RuntimeException exception) {
            // passThrough returns its argument, so the original RuntimeException is rethrown
            // unchanged.
            throw (RuntimeException) ParseEffectLine.passThrough(exception);
        }
        return result;
    }

    /**
     * Returns the text between the first opening tag and its closing form, which is the table
     * entry at index 4 followed by the tag; StringUtils yields null when either is absent.
     */
    public static String getTag(String line, String tag) {
        return StringUtils.substringBetween(line, "" + tag + "", tagStrings[4] + tag + "");
    }

    /**
     * Replaces the tagged span with replacement, trying in order: the index 7 prefix plus span,
     * prefix plus span plus the index 0 suffix, span plus suffix, then the bare span; each replace
     * hits every occurrence.
     */
    public static String removeTag(String line, String tag, String replacement) {
        tag = "" + tag + "";
        String content = StringUtils.substringBetween(line, tag, tagStrings[4] + tag + "");
        boolean flowFlag = FreezeEffect.getFlowFlag();
        line = line.replace(tagStrings[7] + tag + content + tagStrings[4] + tag + "", replacement);
        line = flowFlag ? line.replace(tagStrings[7] + tag + content + tagStrings[4] + tag + tagStrings[0], replacement).replace(tag + content + tagStrings[4] + tag + tagStrings[0], replacement).replace(tag + content + tagStrings[4] + tag + "", replacement) : line.replace(tagStrings[7] + tag + content + tagStrings[4] + tag + tagStrings[0], replacement).replace(tag + content + tagStrings[4] + tag + tagStrings[0], replacement).replace(tag + content + tagStrings[4] + tag + "", replacement);
        if (!flowFlag) {
            AdvancedEffect.setFlowState(new String[4]);
        }
        return line;
    }

    private static Exception passThrough(Exception exception) {
        return exception;
    }

    /**
     * One-character chunks get an extra XOR on their only char before decodeString applies the
     * shared masks.
     */
    private static char[] toCharsForDecode(String string) {
        char[] chars = string.toCharArray();
        if (chars.length < 2) {
            chars[0] = (char)(chars[0] ^ 0x7A);
        }
        return chars;
    }

    // XORs each char with the key and a position-dependent mask
    private static String decodeString(int key, char[] chars) {
        int length = chars.length;
        int i = 0;
        while (length > i) {
            chars[i] = (char)(chars[i] ^ key ^ (i % 7 != 0 ? (i % 7 != 1 ? (i % 7 != 2 ? (i % 7 != 3 ? (i % 7 != 4 ? (i % 7 != 5 ? 122 : 105) : 15) : 37) : 119) : 111) : 95));
            ++i;
        }
        return new String(chars).intern();
    }
}
