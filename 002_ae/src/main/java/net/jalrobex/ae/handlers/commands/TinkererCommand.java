/*
 * Registers a player-only command that opens the tinkerer inventory, with its aliases taken from
 * the YAML config. The constructor and execute read their text from decryptedStrings, which the
 * static initializer fills by passing each length-prefixed chunk through toCharArrayXor and then
 * decodeString. The same initializer sets isEnabled to true once the array is complete, and
 * execute opens the inventory only while that flag holds.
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

public class TinkererCommand extends BukkitCommand {

    /**
     * Public and mutable, so other code can switch the command off; when it is false, execute
     * still returns true but does nothing.
     */
    public static boolean isEnabled;

    public TinkererCommand(String siteNPCCrate) {
        super(siteNPCCrate);
        this.description = decryptedStrings[1];
        this.usageMessage = "" + siteNPCCrate;
        // Aliases come from a config path built around the command name, with a one-element
        // default list when that path is absent.
        this.setAliases(YamlFile.CONFIG.getStringList(decryptedStrings[3] + siteNPCCrate + decryptedStrings[0], Collections.singletonList(decryptedStrings[5])));
    }

    public boolean execute(@NotNull CommandSender commandSender, @NotNull String s, String[] args) {
        if (!(commandSender instanceof Player)) {
            commandSender.sendMessage(decryptedStrings[4]);
            return true;
        }
        Player p = (Player) commandSender;
        // The permission check runs only when the config flag is true, and the permission node
        // itself is configurable, with a built-in default.
        if (YamlFile.CONFIG.getBoolean(decryptedStrings[7], false) && !p.hasPermission(YamlFile.CONFIG.getString(decryptedStrings[8], decryptedStrings[6]))) {
            Lang.sendMessage(p, decryptedStrings[2]);
            return true;
        }
        if (isEnabled) {
            TinkererInventory.open(p);
        }
        // Every branch returns true, so Bukkit treats the command as handled and never shows
        // usageMessage.
        return true;
    }

    // A single-character chunk gets an extra XOR before decoding
    private static char[] toCharArrayXor(String value) {
        char[] chars = value.toCharArray();
        if (chars.length < 2) {
            // A one-character chunk is XORed with 112 here and then with seed ^ 63 in
            // decodeString.
            chars[0] = (char) (chars[0] ^ 112);
        }

        return chars;
    }

    // XORs every character with the seed and a position-dependent key
    private static String decodeString(int seed, char[] chars) {
        for (int position = 0; position < chars.length; position++) {
            // The key repeats every seven characters; for example, position 9 gives 9 % 7 = 2, so
            // that character is XORed with seed ^ 72.
            chars[position] ^= seed ^ switch (position % 7) {
                case 0 -> 63;
                case 1 -> 36;
                case 2 -> 72;
                case 3 -> 81;
                case 4 -> 113;
                case 5 -> 87;
                default -> 112;
            };
        }

        return new String(chars).intern();
    }

    private static final String[] decryptedStrings;
    static {
        String[] strings = new String[9];
        int index = 0;
        String encryptedString = "";
        int divisor = "".length();
        char length = '\b';
        int arrayIndex = -1;

        // The first chunk's length is the initial value of length, and arrayIndex starts at -1 so
        // that the pre-increment lands on 0. After each chunk, arrayIndex points at the char
        // holding the next chunk's length, which the next pre-increment skips.
        outer:
        while (true) {
            int seed = 3;
            ++arrayIndex;
            String chunk = encryptedString.substring(arrayIndex, arrayIndex + length);
            int check = -1;

            // Two passes share this loop. The first (check -1) uses seed 3; when its text runs
            // out, it resets to a second text and continues with seed 99 and check 0. That second
            // pass publishes the array at its end.
            while (true) {
                String decrypted = decodeString(seed, toCharArrayXor(chunk));
                switch (check) {
                    case 0:
                        strings[index++] = decrypted;
                        arrayIndex += length;
                        if (arrayIndex < divisor) {
                            length = encryptedString.charAt(arrayIndex);
                            break;
                        }

                        decryptedStrings = strings;
                        // The static initializer sets isEnabled only after all slots are filled.
                        isEnabled = true;
                        break outer;
                    default:
                        strings[index++] = decrypted;
                        arrayIndex += length;
                        if (arrayIndex < divisor) {
                            length = encryptedString.charAt(arrayIndex);
                            continue outer;
                        }

                        encryptedString = "";
                        divisor = "".length();
                        length = '\u001c';
                        arrayIndex = -1;
                        break;
                }
                seed = 99;
                ++arrayIndex;
                chunk = encryptedString.substring(arrayIndex, arrayIndex + length);
                check = 0;
            }
        }
    }
}
