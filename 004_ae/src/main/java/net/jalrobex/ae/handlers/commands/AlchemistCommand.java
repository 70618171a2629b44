/*
 * Opens the alchemist inventory for a player who runs this command. The constructor sets the
 * description, the usage text and the aliases. The aliases are read from YamlFile.CONFIG under a
 * key built around the command name. execute turns away non-player senders. When a config flag is
 * on, it also requires a config-named permission before calling AlchemistInventory.open. Every
 * text and config key comes by index from decodedStrings, which the static initializer fills once
 * when the class is initialized.
 */
package net.jalrobex.ae.handlers.commands;

import java.util.Collections;

import net.jalrobex.ae.features.alchemist.AlchemistInventory;
import net.jalrobex.ae.utils.configs.YamlFile;
import net.jalrobex.ae.utils.lang.Lang;

import org.bukkit.command.CommandSender;
import org.bukkit.command.defaults.BukkitCommand;
import org.bukkit.entity.Player;
import org.jetbrains.annotations.NotNull;

/***
 * Custom AlchemistCommand class. Used for all commands for opening alchemist inventory.
 */
public class AlchemistCommand extends BukkitCommand {


    public AlchemistCommand(String commandName) {
        super(commandName);
        this.description = decodedStrings[1];
        this.usageMessage = "" + commandName;
        // The alias path is a prefix, then the command name, then a suffix. When that path is
        // absent, the single-element default list becomes the only alias.
        this.setAliases(YamlFile.CONFIG.getStringList(decodedStrings[6] + commandName + decodedStrings[0], Collections.singletonList(decodedStrings[8])));
    }


    @Override
    public boolean execute(@NotNull CommandSender commandSender, @NotNull String s, String[] strings) {
        if (!(commandSender instanceof Player)) {
            commandSender.sendMessage(decodedStrings[3]);
            return true;
        }

        Player player = (Player) commandSender;
        // The flag defaults to false, so by default any player may open the inventory. The
        // permission node itself is also read from config, with a fallback node.
        if (YamlFile.CONFIG.getBoolean(decodedStrings[2], false) && !player.hasPermission(
                YamlFile.CONFIG.getString(decodedStrings[7], decodedStrings[4]))) {
            Lang.sendMessage(player, decodedStrings[5]);
            return true;
        }

        AlchemistInventory.open(player);
        return true;
    }





    /**
     * Only a one-character input is altered here: its char is XORed with 13 before decode runs.
     * Longer inputs pass through as a plain copy. An empty input makes the index 0 write throw
     * ArrayIndexOutOfBoundsException.
     */
    private static char[] toCharArray(String deobfuscation) {
        char[] dataArray = deobfuscation.toCharArray();
        if (dataArray.length < 2)
            dataArray[0] = (char)((int)dataArray[0] ^ 13);
        return dataArray;
    }

    // XORs every char with the key and a mask that repeats every seven chars
    private static String decode(int key, char[] chars) {
        // The array is overwritten in place, so callers hand in a fresh copy. The mask equals the
        // key for the whole call. For example, at index 9 the position value is 9 % 7 = 2, so that
        // char becomes char ^ key ^ 40.
        int length = chars.length;
        int index = 0;
        int mask = key;
        while (length > index) {
            chars[index] = (char)(chars[index] ^ mask ^ switch (index % 7) {
                case 0 -> 19;
                case 1 -> 119;
                case 2 -> 40;
                case 3 -> 97;
                case 4 -> 84;
                case 5 -> 17;
                default -> 13;
            });
            index++;
        }
        // intern returns the pooled instance, so equal decoded texts share one String object.
        return new String(chars).intern();
    }

    /**
     * Nine slots, read by fixed position. Reordering entries changes which message or config key
     * each call site uses.
     */
    private static final String[] decodedStrings;
    // Splits the encoded data into length-prefixed chunks and decodes each one
    static {
        // Two passes over two sources. The first pass restarts the outer loop per chunk with key
        // 122 and a first chunk length of 8. After each chunk, index advances by the chunk's
        // length, and the char there gives the next length. The next chunk starts one position
        // later: chars 0–7, then a length char at 8, then data from 9. When the first source runs
        // out, the second uses key 8, a first length of 26 and state 0. It stores the array once
        // index reaches its end. All chunks together must not exceed nine, or count overruns
        // decoded.
        int count = 0;
        String[] decoded = new String[9];
        int index = -1;
        String encoded = "";
        int encodedLength = encoded.length();
        // Kept as a char so that values from encoded.charAt can be assigned straight back as the
        // next chunk length.
        char chunkLength = 8;

        outer:
        while(true) {
            int key = 122;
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
                        chunkLength = 26;
                        index = -1;
                    }
                }
                key = 8;
                chunk = encoded.substring(++index, index + chunkLength);
                state = 0;
            }
        }
    }
}
