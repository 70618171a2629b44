/*
 * Gives players a command that opens the alchemist inventory, and can gate it behind a permission
 * that the main config controls. The constructor reads the description, usage and aliases, and
 * execute turns away non-players before it checks permission and opens the inventory. All message
 * texts and config keys come from the static string table. Class initialization fills that table
 * before the constructor first runs, so every instance method can index into it safely.
 */
package net.jalrobex.ae.handlers.commands;

import java.util.Collections;

import net.jalrobex.ae.features.alchemist.AlchemistInventory;
import net.jalrobex.ae.impl.utils.configs.YamlFile;
import net.jalrobex.ae.utils.lang.Lang;

import org.bukkit.command.CommandSender;
import org.bukkit.command.defaults.BukkitCommand;
import org.bukkit.entity.Player;
import org.jetbrains.annotations.NotNull;

public class AlchemistCommand extends BukkitCommand {
    public AlchemistCommand(String command) {
        super(command);
        this.description = strings[3];
        this.usageMessage = "" + command;
        // The alias list is read from a config path built by putting the command name between two
        // table entries, so each registered name has its own alias key. When that path is missing,
        // a one-element default list is used.
        this.setAliases(YamlFile.CONFIG.getStringList(strings[2] + command + strings[7], Collections.singletonList(strings[6])));
    }
    
    @Override
    public boolean execute(@NotNull CommandSender sender, @NotNull String commandLabel, String[] args) {
        // Non-players get a raw message rather than a Lang message. The method still returns true
        // so that Bukkit does not print the usage text.
        if (!(sender instanceof Player)) {
            sender.sendMessage(strings[0]);
            return true;
        }
        
        Player p = (Player) sender;
        
        // The permission is only enforced when this config flag is true. When the flag is false or
        // absent (default false), every player can open the inventory.
        if (YamlFile.CONFIG.getBoolean(strings[1], false)) {
            if (!p.hasPermission(YamlFile.CONFIG.getString(strings[5], strings[4]))) {
                Lang.sendMessage(p, strings[8]);
                return true;
            }
        }
        
        AlchemistInventory.open(p);
        return true;
    }
    
    /**
     * Filled once by the static initializer. Entries 0 to 8 are all used by the constructor and
     * execute.
     */
    private final static String[] strings;
    
    // Decodes the packed string table: chunks are length-prefixed and decoded with a per-part key
    static {
        String[] decoded = new String[9];
        int count = 0;
        String data = "";
        int dataLength = "".length();
        char chunkLength = '\r';
        int index = -1;
        outer:
        while (true) {
            // Each outer pass decodes one chunk of the first source with key 45, then reads the
            // next length char and continues. When that source runs out, the second source is
            // loaded and its chunks are decoded with key 32 in stage 0. Trace: with chunkLength 13
            // and index -1, index++ gives substring(0,13). Then index becomes 13, charAt(13) is
            // the next length, and index++ skips past it.
            int key = 45;
            index++;
            String chunk = data.substring(index, index + chunkLength);
            int stage = -1;
            while (true) {
                String value = decodeString(key, prepareChars(chunk));
                switch (stage) {
                    case 0:
                        decoded[count++] = value;
                        if ((index += chunkLength) < dataLength) {
                            chunkLength = data.charAt(index);
                            break;
                        }
                        break outer;
                    default:
                        decoded[count++] = value;
                        if ((index += chunkLength) < dataLength) {
                            chunkLength = data.charAt(index);
                            continue outer;
                        }
                        data = "";
                        dataLength = "".length();
                        chunkLength = '\b';
                        index = -1;
                        break;
                }
                key = 32;
                index++;
                chunk = data.substring(index, index + chunkLength);
                stage = 0;
            }
        }
        
        strings = decoded;
    }
    
    private static char[] prepareChars(String s) {
        char[] tempCharArray = s.toCharArray();
        
        int len = tempCharArray.length;
        // A one-char chunk gets an extra XOR with 0x18 before the shared per-position pass.
        if (len < 2) tempCharArray[0] ^= 0x18;
        return tempCharArray;
    }
    
    private static String decodeString(int grn0, char[] tempCharArray) {
        int len = tempCharArray.length;
        int grn = grn0;
        for (int idx = 0; len > idx; idx++)
            tempCharArray[idx] = (char) (tempCharArray[idx] ^ grn ^ (idx % 7 == 0 ? 0x44 : idx % 7 == 1 ? 0x6 : idx % 7 == 2 ? 0x2 : idx % 7 == 3 ? 0x35 : idx % 7 == 4 ? 100 : idx % 7 == 5 ? 0x33 : 0x18));
        // Interning makes equal decoded strings share one instance.
        return new String(tempCharArray).intern();
    }
}
