package net.jalrobex.ae.impl.effects.effects.mechanics.pointers;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import net.jalrobex.ae.impl.effects.effects.EffectsHandler;
import net.jalrobex.ae.impl.effects.effects.actions.execution.ExecutionTask;

import org.bukkit.plugin.java.JavaPlugin;

public class PointersHandler {

    private final Pattern POINTER_PATTERN;
    private static final String[] texts;

    public PointersHandler(JavaPlugin plugin) {
        this.POINTER_PATTERN = Pattern.compile(texts[0] + String.join("|", EffectsHandler.getTriggerHandler().getTriggersAsString()) + ")");
    }

    // Removes matched pointers from the line; returns "" when a pointer rules the line out for the given key.
    public String parseEffectLine(String inputString, String key, ExecutionTask data) {
        Matcher matcher = this.POINTER_PATTERN.matcher(inputString);
        String result = inputString;
        while (matcher.find()) {
            String sub = matcher.group();
            boolean contains = sub.split(texts[1])
                    .length > 1;
            if (contains && sub.contains(key) || (!contains && !sub.contains(key))) {
                return "";
            }
            inputString = inputString.replace(sub, "");
            result = inputString;
        }
        return result;
    }

    // Decodes the packed string table; each chunk is preceded by its length.
    static {
        String[] decoded = new String[2];
        int index = 0;
        String packed = "(!o\u0015\r'\u0001m";
        int length = "(!o\u0015\r'\u0001m".length();
        char chunkLength = '\u0006';
        int position = -1;
        while (true) {
            position++;
            decoded[index++] = decode(123, toChars(packed.substring(position, position + chunkLength)));
            if ((position += chunkLength) >= length) {
                break;
            }
            chunkLength = packed.charAt(position);
        }
        texts = decoded;
    }

    private static char[] toChars(String s) {
        char[] chars = s.toCharArray();
        if (chars.length < 2) chars[0] = (char) (chars[0] ^ 26);
        return chars;
    }

    private static String decode(int key, char[] s) {
        for (int i = 0, l = s.length; i < l; ++i) {
            switch (i % 7) {
                case 0:
                    s[i] = (char) (s[i] ^ key ^ 45);
                    break;
                case 1:
                    s[i] = (char) (s[i] ^ key ^ 114);
                    break;
                case 2:
                    s[i] = (char) (s[i] ^ key ^ 53);
                    break;
                case 3:
                    s[i] = (char) (s[i] ^ key ^ 71);
                    break;
                case 4:
                    s[i] = (char) (s[i] ^ key ^ 73);
                    break;
                case 5:
                    s[i] = (char) (s[i] ^ key ^ 116);
                    break;
                default:
                    s[i] = (char) (s[i] ^ key ^ 26);
                    break;
            }
        }
        return (new String(s)).intern();
    }
}
