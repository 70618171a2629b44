/*
 * Handles a player-only command that opens the tinkerer inventory. A static block builds the
 * messages array at class load with its own keys and masks, and every config key, default and
 * language key below comes from it. The constructor reads aliases from a config path built around
 * the command name. execute runs an optional config-gated permission check, then opens the
 * inventory only while the static isEnabled switch is true.
 */
package net.jalrobex.ae.handlers.commands;

import java.util.Collections;

import net.jalrobex.ae.features.tinkerer.TinkererInventory;
import net.jalrobex.ae.impl.utils.configs.YamlFile;
import net.jalrobex.ae.utils.lang.Lang;

import org.bukkit.command.CommandSender;
import org.bukkit.command.defaults.BukkitCommand;
import org.bukkit.entity.Player;
import org.jetbrains.annotations.NotNull;

@SuppressWarnings("NullableProblems")
public class TinkererCommand extends BukkitCommand {
    /**
     * Public mutable switch that execute reads on each call. When it is false, the command does
     * nothing and still returns true.
     */
    public static boolean isEnabled = true;
    private static final String[] messages;

    // Decodes the message table from its packed form
    static {
        String[] decoded = new String[9];
        int count = 0;
        String encoded = "";
        int length = "".length();
        char chunkLength = '\u0016';
        int pos = -1;
        // The first chunk is read with key 22 on the default path. After the first source runs
        // out, the loop switches sources and reads the rest with key 107, stopping when that
        // source ends.
        outer:
        while (true) {
            int key = 22;
            pos++;
            String chunk = encoded.substring(pos, pos + chunkLength);
            int stage = -1;
            while (true) {
                String value = decode(key, toChars(chunk));
                switch (stage) {
                    case 0:
                        decoded[count++] = value;
                        if ((pos += chunkLength) < length) {
                            chunkLength = encoded.charAt(pos);
                            break;
                        }
                        break outer;
                    default:
                        decoded[count++] = value;
                        if ((pos += chunkLength) < length) {
                            chunkLength = encoded.charAt(pos);
                            continue outer;
                        }
                        encoded = "";
                        length = "".length();
                        chunkLength = '\r';
                        pos = -1;
                        break;
                }
                key = 107;
                pos++;
                chunk = encoded.substring(pos, pos + chunkLength);
                stage = 0;
            }
        }
        messages = decoded;
    }

    public TinkererCommand(String command) {
        super(command);
        this.description = messages[2];

        usageMessage = "" + command;
        // The alias path is messages[5] + command + messages[1]. A missing entry falls back to a
        // one-item list holding messages[8].
        this.setAliases(YamlFile.CONFIG.getStringList(messages[5] + command + messages[1], Collections.singletonList(messages[8])));
    }

    @Override
    public boolean execute(@NotNull CommandSender commandSender, @NotNull String s, String[] strings) {
        if (!(commandSender instanceof Player)) {
            commandSender.sendMessage(messages[7]);
            return true;
        }
        Player p = ((Player) commandSender);
        // The permission is checked only if this config flag is true. Its name defaults to
        // messages[4].
        if (YamlFile.CONFIG.getBoolean(messages[6], false)) {
            if (!p.hasPermission(YamlFile.CONFIG.getString(messages[3], messages[4]))) {
                Lang.sendMessage(p, messages[0]);
                return true;
            }
        }

        // Players who pass the permission check but hit a disabled switch get no message.
        if (isEnabled) {
            TinkererInventory.open(p);
        }

        return true;
    }

    private static char[] toChars(String s) {
        char[] chars = s.toCharArray();
        // A single-char chunk is XORed with 0x74 before decode; longer chunks are left as they
        // are.
        if (chars.length < 2) {
            chars[0] ^= 0x74;
        }
        return chars;
    }

    /**
     * XORs each char with key ^ mask, where the mask is picked by index % 7. Index 0 uses 71;
     * index 9 gives 9 % 7 = 2 and uses 14. The result is interned.
     */
    private static String decode(int key, char[] chars) {
        for (int index = 0; index < chars.length; index++) {
            int mask;
            switch (index % 7) {
                case 0:
                    mask = 71;
                    break;
                case 1:
                    mask = 86;
                    break;
                case 2:
                    mask = 14;
                    break;
                case 3:
                    mask = 27;
                    break;
                case 4:
                    mask = 26;
                    break;
                case 5:
                    mask = 4;
                    break;
                default:
                    mask = 116;
                    break;
            }
            chars[index] = (char) (chars[index] ^ (key ^ mask));
        }
        return new String(chars).intern();
    }
}
