/*
 * Wraps a message that is either a single String or a List of strings, which the constructor
 * checks. The message can be read as one joined string or as a list, or sent to a command sender.
 * The constructor runs setPlaceholders once, and that call rewrites the stored value itself, so
 * every later read sees the replaced text. Error texts and the constructor's placeholder come from
 * the messages array, which the static initializer fills before any instance exists.
 */
package net.jalrobex.ae.utils;

import java.util.Collections;
import java.util.List;

import org.bukkit.command.CommandSender;

public class LangLine {

    /**
     * Holds either a String or a List<String>; setPlaceholders may reassign it or edit the list in
     * place.
     */
    private Object raw;
    /**
     * Zero-length array passed to toArray, which then allocates an array of the right size.
     */
    private static final String REUSABLE_STRING_ARRAY[] = new String[0];
    private static final String[] messages;

    public LangLine(Object raw) {
        if (raw == null) {
            throw new IllegalArgumentException(messages[0]);
        }

        if (!(raw instanceof List) && !(raw instanceof String)) {
            throw new IllegalArgumentException(messages[2]);
        }

        this.raw = raw;
        setPlaceholders(messages[1] + Lang.getPrefix());
    }

    public String getAsString() {
        if (raw instanceof String) {
            return (String) raw;
        }

        StringBuilder ret = new StringBuilder();
        // Each element gets a trailing newline, so ["a","b"] yields "a\nb\n" and an empty list
        // yields "".
        for (String s : (List<String>) raw) {
            ret.append(s).append("\n");
        }

        return ret.toString();
    }

    public List<String> getAsList() {
        if (raw instanceof String) {
            // A String comes back as an immutable one-element list.
            return Collections.singletonList((String) raw);
        }

        // The stored list itself is returned, so changes by the caller alter this line.
        return (List<String>) raw;
    }

    public LangLine setPlaceholders(String... placeholders) {
        for (String placeholder : placeholders) {
            // split("") breaks the text into single characters. For "ab", ph is ["a","b"] and
            // every "a" is replaced by the formatted "b"; texts shorter than two characters are
            // skipped.
            String ph[] = placeholder.split("");
            if (ph.length < 2) {
                continue;
            }

            if (raw instanceof String) {
                raw = ((String) raw).replace(ph[0], ColorUtils.format(ph[1]));
            } else {
                List<String> list = (List<String>) raw;
                for (int a = 0; a < list.size(); a++) {
                    // Rewrites the list the constructor received in place rather than building a
                    // new one.
                    list.set(a, list.get(a).replace(ph[0], ColorUtils.format(ph[1])));
                }

                raw = list;
            }
        }

        return this;
    }

    public void send(CommandSender s) {
        if (!(raw instanceof String)) {
            // Each element is sent as a separate line.
            s.sendMessage(((List<String>) raw).toArray(REUSABLE_STRING_ARRAY));
            return;
        }
        s.sendMessage((String) raw);
    }

    static {
        final String s = "";

        int length = "".length();
        int offset = 25;
        String[] strings = new String[3];
        int index = 0;
        int i = -1;
        while (true) {
            i++;
            // Each pass decodes one segment with seed 18. After the first segment, which has a
            // fixed length, the character that follows a segment gives the length of the next one.
            strings[index++] = xorToString(18, toCharArrayXor(s.substring(i, i + offset)));
            if ((i += offset) >= length) {
                break;
            }
            offset = (int) s.charAt(i);
        }
        messages = strings;
    }

    private static char[] toCharArrayXor(String arg0) {
        char[] charArray = arg0.toCharArray();
        int n = charArray.length;
        if (n < 2) {
            charArray[0] ^= '{';
        }

        return charArray;
    }

    // XOR-decodes the characters with the seed combined with a key that repeats every 7 positions
    private static String xorToString(int arg0, char[] arg1) {
        int n = arg1.length;
        char[] array = arg1;
        int n2 = arg0;
        for (int i = 0; n > i; ++i) {
            int key;
            switch (i % 7) {
                case 0: {
                    key = 79;
                    break;
                }
                case 1: {
                    key = 127;
                    break;
                }
                case 2: {
                    key = 87;
                    break;
                }
                case 3: {
                    key = 93;
                    break;
                }
                case 4: {
                    key = 123;
                    break;
                }
                case 5: {
                    key = 10;
                    break;
                }
                default: {
                    key = 123;
                    break;
                }
            }
            array[i] ^= (char) (n2 ^ key);
        }

        return new String(arg1).intern();
    }
}
