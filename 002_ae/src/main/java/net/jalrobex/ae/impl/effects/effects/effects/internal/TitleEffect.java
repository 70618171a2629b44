/*
 * Sends text built from the settings to a target by dispatching a console command assembled from
 * decoded strings and the target's name. The static initializer decodes six strings in two passes.
 * When the first packed string runs out, it resets packed, length, chunk length, offset and key,
 * and secondPart stops the loop after the second pass. The constructor passes entries 1, 0 and 3
 * to the superclass and registers one String argument.
 */
package net.jalrobex.ae.impl.effects.effects.effects.internal;

import net.jalrobex.ae.impl.effects.effects.actions.execution.ExecutionTask;
import net.jalrobex.ae.impl.effects.effects.effects.AdvancedEffect;
import net.jalrobex.ae.impl.utils.text.Text;

import org.bukkit.Bukkit;
import org.bukkit.Server;
import org.bukkit.command.ConsoleCommandSender;
import org.bukkit.entity.LivingEntity;
import org.bukkit.plugin.java.JavaPlugin;

public class TitleEffect extends AdvancedEffect {

    private static final String[] strings;

    // Decodes the packed string table, stored in two parts with their own keys.
    static {
        // The six slots hold the strings from both passes, and index keeps counting across the
        // reset.
        String[] decoded = new String[6];
        int index = 0;
        String packed = "";
        int length = "".length();
        char chunkLength = '\f';
        int offset = -1;
        int key = 72;
        boolean secondPart = false;
        while (true) {
            offset++;
            decoded[index++] = decode(key, unmask(packed.substring(offset, offset + chunkLength)));
            // While chunks remain, this reads the next length char and continues the same pass.
            if ((offset += chunkLength) < length) {
                chunkLength = packed.charAt(offset);
                continue;
            }
            if (secondPart) {
                break;
            }
            // This switches to the second packed string, which has its own first length and key.
            secondPart = true;
            packed = "";
            length = "".length();
            chunkLength = '\u0010';
            offset = -1;
            key = 34;
        }
        strings = decoded;
    }

    public TitleEffect(JavaPlugin plugin) {
        super(plugin, strings[1], strings[0], strings[3]);

        // Registers a String argument at position 0 with the superclass.
        addArgument(0, String.class);
    }

    @Override
    public boolean executeEffect(ExecutionTask task, LivingEntity target, String[] settings) {
        // All settings are concatenated with no separator before Text.modify runs, so {"a", "b"}
        // becomes "ab".
        String display = Text.modify(String.join("", settings));
        Server server = Bukkit.getServer();
        // The command runs as the console sender, not as the target.
        ConsoleCommandSender consoleSender = Bukkit.getServer().getConsoleSender();
        // The command is strings[5], then the target name, then strings[4], then the modified
        // text, then strings[2], in that order.
        server.dispatchCommand(consoleSender, strings[5] + target.getName() + strings[4] + display + strings[2]);
        return true;
    }

    private static char[] unmask(String value) {
        char[] chars = value.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 0x3c;
        }
        return chars;
    }

    /**
     * Each char is XORed with key ^ mask, and the mask repeats every seven positions.
     */
    private static String decode(int key, char[] chars) {
        for (int i = 0; i < chars.length; i++) {
            int mask;
            switch (i % 7) {
                case 0:
                    mask = 42;
                    break;
                case 1:
                    mask = 116;
                    break;
                case 2:
                    mask = 115;
                    break;
                case 3:
                    mask = 115;
                    break;
                case 4:
                    mask = 11;
                    break;
                case 5:
                    mask = 43;
                    break;
                default:
                    mask = 60;
                    break;
            }
            chars[i] = (char) (chars[i] ^ (key ^ mask));
        }
        return new String(chars).intern();
    }

}
