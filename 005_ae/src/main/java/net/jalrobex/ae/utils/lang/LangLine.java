/*
 * Wraps a language entry that holds either one string or a list of strings and rejects any other
 * type. Callers can read the entry as a string or as a list, substitute placeholders in place, and
 * send it to a command sender. The constructor applies a placeholder built from a decoded message
 * and Lang's prefix. That message comes from the static block, which runs before any instance
 * exists. While Lang's flags are set, the loops stop after their first item.
 */
package net.jalrobex.ae.utils.lang;

import java.util.Collections;
import java.util.List;

import net.jalrobex.ae.impl.utils.ColorUtils;
import net.jalrobex.ae.utils.Reusables;

import org.bukkit.command.CommandSender;

public class LangLine {

    /**
     * Holds a String or a List of String. getAsList hands out this same list, so edits made
     * through it change the entry.
     */
    private Object value;

    @SuppressWarnings("unchecked")
    public LangLine(Object val) {
        if (val == null)
            throw new IllegalArgumentException(messages[1]);
        if (!(val instanceof List) && !(val instanceof String))
            throw new IllegalArgumentException(messages[0]);
        value = val;
        setPlaceholders(messages[2] + Lang.getPrefix());
    }

    public String getAsString() {
        boolean cont = Lang.getGuardFlag();

        if (value instanceof String) {
            return (String) value;
        }
        // Each list entry gets a trailing newline, so ["a","b"] becomes "a\nb\n".
        StringBuilder message = new StringBuilder();
        for (String s : ((List<String>) value)) {
            message.append(s)
                    .append("\n");
            if (cont) break;
        }
        return message.toString();
    }

    public List<String> getAsList() {
        if (value instanceof String) {
            return Collections.singletonList((String) value);
        }
        return (List<String>) value;
    }

    public LangLine setPlaceholders(String... args) {
        boolean cont = Lang.getGuardFlag();

        for(String ranks : args) {
            // Splitting on the empty string yields single characters, so "ab" gives ["a","b"]:
            // every lowercase "a" is replaced with the formatted "b".
            String[] placeholders = ranks.split("");
            if (placeholders.length >= 2 || cont) {
                if (value instanceof String) {
                    value = ((String) value).replace(placeholders[0].toLowerCase(), ColorUtils.format(placeholders[1]));
                    if (!cont)
                        continue;
                }

                List<String> lala = (List<String>) value;
                for (int i = 0; i < lala.size(); i++) {
                    String line = lala.get(i).replace(placeholders[0].toLowerCase(), ColorUtils.format(placeholders[1]));
                    // Writes the result back into the stored list, so that list must support set.
                    lala.set(i, line);
                    if (cont)
                        break;
                }
                value = lala;
            }
            if (cont)
                break;
        }
        return this;
    }

    public void send(CommandSender sender) {
        boolean done = Lang.getReturnFlag();

        if (value instanceof String) {
            sender.sendMessage((String) value);
            if (done)
                return;
        }
        // Sends every line of the list in one call, using Reusables.stringArray as the array type
        // for toArray.
        sender.sendMessage(((List<String>) value).toArray(Reusables.stringArray));
    }

    private static final String[] messages;
    static {
        String[] decoded = new String[3];
        int count = 0;
        String data = "";
        int dataLength = "".length();
        // Each chunk is preceded by a character whose code gives the chunk's length; this value is
        // the first chunk's length.
        char chunkLength = '"';
        int pos = -1;
        while (true) {
            pos++;
            char[] chars = data.substring(pos, pos + chunkLength).toCharArray();
            int i = 0;
            // XOR every character with a key that rotates over seven values
            do {
                int mask;
                switch (i % 7) {
                    case 0:
                        mask = 63;
                        break;
                    case 1:
                        mask = 26;
                        break;
                    case 2:
                        mask = 44;
                        break;
                    case 3:
                        mask = 29;
                        break;
                    case 4:
                        mask = 56;
                        break;
                    case 5:
                        mask = 64;
                        break;
                    default:
                        mask = 67;
                        break;
                }
                // The mask is first XORed with 123, and that result is XORed into the character.
                chars[i] = (char) (chars[i] ^ (123 ^ mask));
                i++;
            } while (i < chars.length);
            decoded[count++] = new String(chars).intern();
            if ((pos += chunkLength) >= dataLength)
                break;
            // The character just past a chunk holds the next chunk's length.
            chunkLength = data.charAt(pos);
        }
        messages = decoded;
    }
}
