/*
 * Defines a Bukkit command that opens AlchemistInventory for players. Its texts, config keys and
 * defaults come from a table filled once at class load. That table is built by unpacking
 * length-prefixed chunks from two packed strings and XOR-decoding each chunk. The constructor
 * reads aliases from config. Execute turns away non-players and, when config enables it, players
 * who lack a configured permission.
 */
package net.jalrobex.ae.features.alchemist;

import java.util.Collections;

import net.jalrobex.ae.Core;
import net.jalrobex.ae.utils.configs.YamlFile;
import net.jalrobex.ae.utils.lang.Lang;

import org.bukkit.command.CommandSender;
import org.bukkit.command.defaults.BukkitCommand;
import org.bukkit.entity.Player;
import org.jetbrains.annotations.NotNull;

public class AlchemistCommand extends BukkitCommand {
    /**
     * The static block fills this once, and the constructor and execute read indices 0 to 9.
     */
    private static final String[] strings;

    // Decodes the packed string table chunk by chunk
    static {
        String[] stringArray = new String[10];
        int index = 0;
        String string = "";
        int length = "".length();
        char chunkLength = '\r';
        int position = -1;
        outer:
        while (true) {
            int key = 40;
            position++;
            String chunk = string.substring(position, position + chunkLength);
            int stage = -1;
            while (true) {
                String value = decodeString(key, toCharsForDecode(chunk));
                // Stage -1 decodes chunks of the first packed string with key 40, and stage 0
                // decodes chunks of the second with key 41. Only the stage 0 branch can leave the
                // loop and publish the table.
                switch (stage) {
                    case 0:
                        stringArray[index++] = value;
                        // Position skips past the decoded chunk, and the char there gives the next
                        // chunk's length. For example, a 13-char chunk at 0 ends at 12, the length
                        // char sits at 13, and after the increment the next chunk starts at 14.
                        if ((position += chunkLength) < length) {
                            chunkLength = string.charAt(position);
                            break;
                        }
                        strings = stringArray;
                        break outer;
                    default:
                        stringArray[index++] = value;
                        if ((position += chunkLength) < length) {
                            chunkLength = string.charAt(position);
                            continue outer;
                        }
                        // When the first packed string runs out, the loop moves to the second,
                        // whose first chunk is 9 chars long.
                        string = "";
                        length = "".length();
                        chunkLength = '\t';
                        position = -1;
                        break;
                }
                key = 41;
                position++;
                chunk = string.substring(position, position + chunkLength);
                stage = 0;
            }
        }
    }

    public AlchemistCommand(String name) {
        super(name);
        AlchemistInventory.getState();
        this.description = strings[4];
        this.usageMessage = "" + name;
        // The alias config key is two table entries wrapped around the command name, and a
        // single-entry list is the default.
        this.setAliases(YamlFile.CONFIG.getStringList(strings[8] + name + strings[5], Collections.singletonList(strings[3])));
        if (Core.getState() != null) {
            AlchemistInventory.setState(strings[7]);
        }
    }

    @Override
    public boolean execute(@NotNull CommandSender sender, @NotNull String commandLabel, String[] args) {
        // Returning true keeps Bukkit from printing the usage message.
        if (!(sender instanceof Player)) {
            sender.sendMessage(strings[0]);
            return true;
        }
        Player p = (Player)sender;
        // The permission is checked only when the config flag is true (the default is false), and
        // the node comes from config with a table default.
        if (YamlFile.CONFIG.getBoolean(strings[9], false) && !p.hasPermission(YamlFile.CONFIG.getString(strings[1], strings[2]))) {
            Lang.sendMessage(p, strings[6]);
            return true;
        }
        AlchemistInventory.open(p);
        return true;
    }

    private static char[] toCharsForDecode(String s) {
        char[] charArray = s.toCharArray();
        if (charArray.length < 2) {
            charArray[0] = (char)(charArray[0] ^ 0x61);
        }
        return charArray;
    }

    private static String decodeString(int key, char[] arr) {
        for (int i = 0; i < arr.length; ++i) {
            int k;
            switch (i % 7) {
                case 0: {
                    k = 108;
                    break;
                }
                case 1: {
                    k = 18;
                    break;
                }
                case 2: {
                    k = 30;
                    break;
                }
                case 3: {
                    k = 119;
                    break;
                }
                case 4: {
                    k = 11;
                    break;
                }
                case 5: {
                    k = 76;
                    break;
                }
                default: {
                    k = 97;
                    break;
                }
            }
            // For example, at index 8 the constant is 18 (8 % 7 = 1), so with key 40 the mask is
            // 40 ^ 18 = 58.
            arr[i] = (char)(arr[i] ^ (key ^ k));
        }
        return new String(arr).intern();
    }
}
