/*
 * Opens the enchanter for a player and plays a sound from config. This happens only after a sender
 * check, an optional permission check and a static isEnabled switch. The constructor sets the
 * description, usage and aliases. When Core.getInstance() is non-null, it also passes a table
 * string to CommandReloader.setValue. ApplyCommand.execute reads CommandReloader.getValue and
 * returns early when that value is non-null. All texts, sound names and config keys are taken by
 * position from decodedStrings, which the static initializer fills once.
 */
package net.jalrobex.ae.handlers.commands;

import java.util.Arrays;

import net.jalrobex.ae.Core;
import net.jalrobex.ae.features.enchanter.Enchanter;
import net.jalrobex.ae.utils.PlayAESound;
import net.jalrobex.ae.utils.configs.YamlFile;
import net.jalrobex.ae.utils.lang.Lang;

import org.bukkit.command.CommandSender;
import org.bukkit.command.defaults.BukkitCommand;
import org.bukkit.entity.Player;
import org.jetbrains.annotations.NotNull;

/***
 * Custom EnchanterCommand class. Used for all commands for opening enchanter inventory.
 */
public class EnchanterCommand extends BukkitCommand {

    public EnchanterCommand(String commandName) {
        super(commandName);
        this.description = decodedStrings[10];
        String commandValue = CommandReloader.getValue();
        this.usageMessage = "" + commandName;


        // When the config path is absent, the fallback alias list has two entries: an empty string
        // and one table string.
        this.setAliases(YamlFile.CONFIG.getStringList(decodedStrings[2] + commandName + decodedStrings[5],
                Arrays.asList("", decodedStrings[8])));

        // The value is set only once Core has an instance. A command built earlier leaves
        // CommandReloader untouched.
        if (Core.getInstance() != null) {
            CommandReloader.setValue(decodedStrings[6]);
        }

    }

    /**
     * A public static switch shared by every EnchanterCommand. When it is false, execute still
     * runs the sender and permission checks, but it opens nothing, plays nothing and returns true.
     */
    public static boolean isEnabled = true;

    @Override
    public boolean execute(@NotNull CommandSender commandSender, @NotNull String s, String[] strings) {
        if (!(commandSender instanceof Player)) {
            commandSender.sendMessage(decodedStrings[4]);
            return true;
        }

        Player player = (Player) commandSender;
        // The permission is enforced only when the config flag is true (default false). The node
        // name is itself configurable, with a table fallback.
        if (YamlFile.CONFIG.getBoolean(decodedStrings[3], false) && !player.hasPermission(
                YamlFile.CONFIG.getString(decodedStrings[11], decodedStrings[1]))) {
            Lang.sendMessage(player, decodedStrings[9]);
            return true;
        }

        if (isEnabled) {
            // Opening happens before the sound. The sound name comes from config, with a table
            // default, and is passed to PlayAESound.playSound for this player.
            Enchanter.openForPlayer(player);
            PlayAESound.playSound(YamlFile.CONFIG.getString(decodedStrings[0], decodedStrings[7]), player);
        }
        return true;
    }




    /**
     * Inputs of two or more chars are only copied. A one-char input has its char XORed with 5, and
     * an empty input throws on the index 0 write.
     */
    private static char[] toCharArray(String deobfuscation) {
        char[] dataArray = deobfuscation.toCharArray();
        if (dataArray.length < 2)
            dataArray[0] = (char)((int)dataArray[0] ^ 5);
        return dataArray;
    }

    // XORs every char with the key and a mask that repeats every seven chars
    private static String decode(int key, char[] chars) {
        // The per-position value cycles through seven constants. Index 3 uses 54, and index 10 (10
        // % 7 = 3) reuses it. That value is XORed into each char together with the key.
        int length = chars.length;
        int index = 0;
        int mask = key;
        while (length > index) {
            chars[index] = (char)(chars[index] ^ mask ^ switch (index % 7) {
                case 0 -> 71;
                case 1 -> 48;
                case 2 -> 116;
                case 3 -> 54;
                case 4 -> 29;
                case 5 -> 84;
                default -> 5;
            });
            index++;
        }
        return new String(chars).intern();
    }

    /**
     * Twelve slots, addressed by fixed index from the constructor and execute.
     */
    private static final String[] decodedStrings;
    // Splits the encoded data into length-prefixed chunks and decodes each one
    static {
        // The first source is read with key 25 and a first chunk length of 20. After each chunk,
        // the char at the new index gives the next length, and the chunk itself begins one char
        // later. The second source then starts from index 0 with key 34, a first length of 40 and
        // state 0. That pass ends by assigning decodedStrings. Twelve chunks at most can be
        // stored.
        int count = 0;
        String[] decoded = new String[12];
        int index = -1;
        String encoded = "";
        int encodedLength = encoded.length();
        char chunkLength = 20;

        outer:
        while(true) {
            int key = 25;
            String chunk = encoded.substring(++index, index + chunkLength);
        int state = -1;

            while(true) {
                int previousState = state;
                String value = decode(key, toCharArray(chunk));
                switch (state) {
                    case 0 -> {
                        decoded[count++] = value;
                        if ((index = index + chunkLength) >= encodedLength) {
                            decodedStrings = decoded;
                            break outer;
                        }

                        chunkLength = encoded.charAt(index);
                    }
                    default -> {
                        decoded[count++] = value;
                        if ((index = index + chunkLength) < encodedLength) {
                            chunkLength = encoded.charAt(index);
                            continue outer;
                        }

                        encoded = "";
                        encodedLength = encoded.length();
                        chunkLength = 40;
                        index = -1;
                    }
                }
                key = 34;
                chunk = encoded.substring(++index, index + chunkLength);
                state = 0;
            }
        }
    }
}
