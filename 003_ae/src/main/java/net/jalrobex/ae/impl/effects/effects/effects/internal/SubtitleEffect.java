/*
 * Runs a server console command built from the table: decodedStrings[0], the entity's name,
 * decodedStrings[5], the joined arguments after Text.modify, then decodedStrings[1]. The static
 * block fills the six-entry table from two encoded tables, each decoded with its own key. The
 * constructor passes entries 4, 3 and 2 to AdvancedEffect and registers argument 0 as a String.
 */
package net.jalrobex.ae.impl.effects.effects.effects.internal;

import net.jalrobex.ae.impl.effects.effects.actions.execution.ExecutionTask;
import net.jalrobex.ae.impl.effects.effects.effects.AdvancedEffect;
import net.jalrobex.ae.impl.utils.text.Text;

import org.bukkit.Bukkit;
import org.bukkit.entity.LivingEntity;
import org.bukkit.plugin.java.JavaPlugin;

public class SubtitleEffect extends AdvancedEffect {
    private static final String[] decodedStrings;

    static {
        // Decodes two encoded tables of length-prefixed segments, each with its own key
        String[] strings = new String[6];
        int index = 0;
        String encoded = "";
        int length = "".length();
        char segmentLength = '\u0010';
        int position = -1;
        outer:
        while (true) {
            // Key 72 applies to every segment of the first table; the default branch's continue
            // outer comes back here for each next segment.
            int key = 72;
            String segment = encoded.substring(++position, position + segmentLength);
            int phase = -1;
            while (true) {
                String decoded = SubtitleEffect.decode(key, SubtitleEffect.toChars(segment));
                switch (phase) {
                    case 0: {
                        strings[index++] = decoded;
                        if ((position += segmentLength) < length) {
                            segmentLength = encoded.charAt(position);
                            // Breaks only the switch, so the inner loop decodes the next segment
                            // of the second table with key 33 again.
                            break;
                        }
                        decodedStrings = strings;
                        break outer;
                    }
                    default: {
                        strings[index++] = decoded;
                        if ((position += segmentLength) < length) {
                            segmentLength = encoded.charAt(position);
                            continue outer;
                        }
                        // When the first table runs out, the loop state switches to the second
                        // table, starting with a segment of 8 chars. Control then falls through to
                        // key 33 with phase 0.
                        encoded = "";
                        length = "".length();
                        segmentLength = '\b';
                        position = -1;
                        break;
                    }
                }
                key = 33;
                segment = encoded.substring(++position, position + segmentLength);
                phase = 0;
            }
        }
    }

    public SubtitleEffect(JavaPlugin javaPlugin) {
        super(javaPlugin, decodedStrings[4], decodedStrings[3], decodedStrings[2]);
        addArgument(0, String.class);
    }

    @Override
    public boolean executeEffect(ExecutionTask executionTask, LivingEntity livingEntity, String[] args) {
        // Arguments are joined with no separator, so ["a", "b"] becomes "ab"; spaces survive only
        // inside an element.
        String string = Text.modify(String.join("", args));
        // The command runs with the console sender's permissions, and the entity name is inserted
        // unchanged.
        Bukkit.getServer().dispatchCommand(Bukkit.getServer().getConsoleSender(), decodedStrings[0] + livingEntity.getName() + decodedStrings[5] + string + decodedStrings[1]);
        // Returns true whatever dispatchCommand reports.
        return true;
    }

    private static char[] toChars(String string) {
        char[] chars = string.toCharArray();
        if (chars.length < 2) {
            int first = 0;
            chars[first] = (char)(chars[first] ^ 0x7A);
        }
        return chars;
    }

    // XORs every char with the key and a rotating seven-value mask
    private static String decode(int key, char[] chars) {
        char[] result = chars;
        int length = chars.length;
        int mask = key;
        int index = 0;
        while (length > index) {
            result[index] = (char)(result[index] ^ mask ^ (index % 7 != 0 ? (index % 7 != 1 ? (index % 7 != 2 ? (index % 7 != 3 ? (index % 7 != 4 ? (index % 7 != 5 ? 122 : 127) : 2) : 10) : 24) : 56) : 75));
            ++index;
        }
        return new String(result).intern();
    }
}
