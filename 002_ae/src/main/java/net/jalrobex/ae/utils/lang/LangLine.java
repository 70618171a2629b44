/*
 * Wraps one language entry, held as a single String or a List of Strings, so callers can read it,
 * fill placeholders and send it to a CommandSender. The constructor checks the entry and then runs
 * setPlaceholders with a decoded key joined to Lang.getPrefix() before returning. Error texts and
 * that key come from a message table filled once when the class is initialized.
 */
package net.jalrobex.ae.utils.lang;

import java.util.Collections;
import java.util.List;

import net.jalrobex.ae.utils.ColorUtils;
import net.jalrobex.ae.utils.Reusables;

import org.bukkit.command.CommandSender;

public class LangLine {

    /**
     * Holds either a String or a List<String>. Every method branches on that type and casts to
     * match, and setPlaceholders may swap a String for a new String.
     */
    private Object raw;
    /**
     * Index 0 is the null-entry error, index 2 the wrong-type error, and index 1 is joined with
     * the prefix in the constructor.
     */
    private static final String[] messages;

    /**
     * Throws IllegalArgumentException for null or for any type other than List or String. A List's
     * element types are not checked, so later casts assume it holds Strings.
     */
    public LangLine(Object raw) {
        if(raw == null)
            throw new IllegalArgumentException(messages[0]);
        if(!(raw instanceof List) && !(raw instanceof String))
            throw new IllegalArgumentException(messages[2]);

        this.raw = raw;

        String prefix = Lang.getPrefix();

        setPlaceholders(messages[1]+prefix);
    }

    /**
     * A String entry comes back unchanged. For a List, each line is followed by a newline, so
     * ["a", "b"] gives "a\nb\n". When Lang.getFlowFlags() is non-null, only the first line is
     * used, giving "a\n".
     */
    public String getAsString() {
        int[] flags = Lang.getFlowFlags();
        if(raw instanceof String)
            return (String) raw;

        StringBuilder message = new StringBuilder();

        for(String line : (List<String>)raw) {
            message.append(line).append("\n");
            // With flags set only the first line is used
            if(flags != null)
                break;
        }
        return message.toString();
    }
    /**
     * A String entry is wrapped in an immutable one-element list. A List entry is returned as the
     * same instance, so edits through it change this line.
     */
    public List<String> getAsList() {
        if(raw instanceof String) {
            return Collections.singletonList((String) raw);
        }
        return (List<String>) raw;
    }

    /**
     * Entries that split into fewer than two parts are skipped while flags are null. Otherwise
     * every occurrence of the lowercased first part is replaced by the ColorUtils-formatted second
     * part. A String is rebuilt with replace, but a List is edited in place with set, so it must
     * accept set. Returns this so calls can be chained.
     */
    public LangLine setPlaceholders(String... placeholders) {
        int[] flags = Lang.getFlowFlags();
        for(String placeholder : placeholders) {
            String[] split = placeholder.split("");
            if(split.length < 2 && flags == null)
                continue;
            if(raw instanceof String) {
                raw = ((String) raw).replace(split[0].toLowerCase(), ColorUtils.format(split[1]));
                if(flags == null)
                    continue;
            }
            List<String> temp = (List<String>) raw;
            for(int a = 0; a < temp.size(); a++) {
                String message = temp.get(a);
                message = message.replace(split[0].toLowerCase(), ColorUtils.format(split[1]));
                temp.set(a, message);
                if(flags != null)
                    return this;
            }
            raw = temp;
            if(flags != null)
                break;
        }

        return this;
    }

    /**
     * A String goes out as one message; a List is turned into an array and sent in a single call.
     */
    public void send(CommandSender sender) {
        int[] flags = Lang.getFlowFlags();
        if(raw instanceof String) {
            sender.sendMessage((String) raw);
            if(flags == null)
                return;
        }
        List<String> list = (List<String>) raw;
        sender.sendMessage(list.toArray(Reusables.STRING_ARRAY));
    }
    // Unpacks the message table; every chunk after the first is preceded by its length
    private static String[] decodeMessage() {
        // decoded has three slots, so at most three chunks are read. position starts at -1 so that
        // each pass first steps over the length char read at the end of the pass before.
        String[] decoded = new String[3];
        int index = 0;
        String packed = "";
        int length = "".length();
        char chunkLength = '\u0019';
        int position = -1;
        while (true) {
            position++;
            String chunk = packed.substring(position, position + chunkLength);
            decoded[index++] = LangLine.decodeString(88, LangLine.xorChars(chunk));
            if ((position += chunkLength) >= length)
                break;
            chunkLength = packed.charAt(position);
        }
        return decoded;
    }
    static {
        // Runs when the class is initialized, so messages is filled before any constructor reads
        // it.
        messages = LangLine.decodeMessage();
    }
    /**
     * Only a chunk of one character gets the extra 0x4C XOR; longer chunks go to decodeString as
     * they are.
     */
    private static char[] xorChars(String string) {
        char[] data = string.toCharArray();

        if(data.length < 2)
            data[0] ^= 0x4C;

        return data;
    }
    /**
     * The char at index i is XORed with method combined with one of seven constants picked by i %
     * 7, so indexes 0 and 7 use the same mask; the result is interned.
     */
    private static String decodeString(int method, char[] data) {

        int length = data.length;
        for (int i = 0; i <  length; i++) {
            int xor = method;
            int id = i % 7;
            switch(id){
                case 0: xor ^= 0x7F;break;
                case 1: xor ^= 0x1F;break;
                case 2: xor ^= 0x78;break;
                case 3: xor ^= 0x0C;break;
                case 4: xor ^= 0x25;break;
                case 5: xor ^= 0x42;break;
                default: xor ^= 0x4C;break;
            }
            data[i] ^= xor;
        }

        return new String(data).intern();
    }
}
