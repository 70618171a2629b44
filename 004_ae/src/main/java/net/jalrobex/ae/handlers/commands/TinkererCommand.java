/*
 * Registers a Bukkit command that opens the tinkerer inventory for players. The static block fills
 * messages at class load, and the constructor and execute read config keys, defaults and message
 * ids from it by index. Execute rejects non-players, applies an optional config-driven permission
 * gate, and opens TinkererInventory only while the static isEnabled flag is set.
 */
package net.jalrobex.ae.handlers.commands;

import java.util.Collections;

import net.jalrobex.ae.features.tinkerer.TinkererInventory;
import net.jalrobex.ae.utils.configs.YamlFile;
import net.jalrobex.ae.utils.lang.Lang;

import org.bukkit.command.CommandSender;
import org.bukkit.command.defaults.BukkitCommand;
import org.bukkit.entity.Player;
import org.jetbrains.annotations.NotNull;

public class TinkererCommand extends BukkitCommand {
    /**
     * Public, static and mutable, so it acts for every instance; while it is false, permitted
     * players get no inventory and no message.
     */
    public static boolean isEnabled = true;
    private static final String[] messages;

    // Splits the packed literals into length-prefixed chunks and decodes each one
    static {
        String[] decoded = new String[9];
        int count = 0;
        String packed = "";
        int packedLength = ""
                .length();
        // Length of the first chunk; each later length is the char right after the previous chunk.
        char chunkLength = '\r';
        int pos = -1;
        outer:
        while (true) {
            // Key for the first packed string; the key below is used once the second string is
            // loaded.
            int key = 109;
            pos++;
            String chunk = packed.substring(pos, pos + chunkLength);
            int stage = -1;
            while (true) {
                String value = decode(key, toChars(chunk));
                // Stage -1 covers the first packed string and stage 0 the second; exhausting the
                // second stores the table and exits both loops.
                switch (stage) {
                    case 0:
                        decoded[count++] = value;
                        if ((pos += chunkLength) < packedLength) {
                            chunkLength = packed.charAt(pos);
                            break;
                        }
                        messages = decoded;
                        break outer;
                    default:
                        decoded[count++] = value;
                        if ((pos += chunkLength) < packedLength) {
                            chunkLength = packed.charAt(pos);
                            continue outer;
                        }
                        // Loads the second packed string, with pos reset so the following pos++
                        // starts at index 0.
                        packed = "";
                        packedLength = "".length();
                        chunkLength = '\t';
                        pos = -1;
                        break;
                }
                key = 66;
                pos++;
                chunk = packed.substring(pos, pos + chunkLength);
                stage = 0;
            }
        }
    }

    public TinkererCommand(String command) {
        super(command);
        this.description = messages[5];
        this.usageMessage = "" + command;
        // The config key is built from the command name, so each registered name reads its own
        // alias list; if the key is missing, the single alias messages[1] is used.
        this.setAliases(YamlFile.CONFIG.getStringList(messages[7] + command + messages[8], Collections.singletonList(messages[1])));
    }

    public boolean execute(@NotNull CommandSender sender, @NotNull String commandl, String[] args) {
        if (!(sender instanceof Player)) {
            // Non-players get messages[0] as raw text rather than through Lang.
            sender.sendMessage(messages[0]);
        } else {
            Player p = (Player)sender;
            // When the config flag at messages[3] is false, anyone passes; otherwise the player
            // needs the node read from messages[6], falling back to messages[4].
            if (!YamlFile.CONFIG.getBoolean(messages[3], false) || p.hasPermission(YamlFile.CONFIG.getString(messages[6], messages[4]))) {
                if (isEnabled) {
                    TinkererInventory.open(p);
                }

                return true;
            }

            Lang.sendMessage(p, messages[2]);
        }

        return true;
    }

    private static char[] toChars(String s) {
        char[] chars = s.toCharArray();
        if (chars.length < 2) {
            // Only single-char chunks get this extra XOR before decode.
            chars[0] ^= 7;
        }
        return chars;
    }

    // XORs every char with the key and a position-dependent salt
    private static String decode(int key, char[] chars) {
        for (int i = 0; i < chars.length; i++) {
            int salt;
            switch (i % 7) {
                case 0:
                    salt = 47;
                    break;
                case 1:
                    salt = 71;
                    break;
                case 2:
                    salt = 47;
                    break;
                case 3:
                    salt = 58;
                    break;
                case 4:
                    salt = 71;
                    break;
                case 5:
                    salt = 117;
                    break;
                default:
                    salt = 7;
                    break;
            }
            // The mask is key ^ salt. For example, with key 109 at index 5 (salt 117), each char
            // is XORed with 24; XORing again with the same mask restores it.
            chars[i] = (char) (chars[i] ^ (key ^ salt));
        }
        return new String(chars).intern();
    }
}
