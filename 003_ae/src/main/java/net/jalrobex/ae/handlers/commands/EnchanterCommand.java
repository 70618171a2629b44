/*
 * Gives players a command that opens the enchanter and plays a sound named in the enchanter
 * config. It has the same optional permission gate as the alchemist command. The static isEnabled
 * flag is set to true at the end of class initialization, and execute only opens the enchanter
 * while it is true. Because the flag is public and not final, its value at call time decides. The
 * constructor also seeds IntArrayCache flags when AdvancedEffect reports none, and ApplyCommand
 * reads that cache to decide its early returns.
 */
package net.jalrobex.ae.handlers.commands;

import java.util.Arrays;

import net.jalrobex.ae.features.enchanter.Enchanter;
import net.jalrobex.ae.impl.effects.effects.effects.AdvancedEffect;
import net.jalrobex.ae.impl.utils.configs.YamlFile;
import net.jalrobex.ae.utils.PlayAESound;
import net.jalrobex.ae.utils.lang.Lang;

import org.bukkit.command.CommandSender;
import org.bukkit.command.defaults.BukkitCommand;
import org.bukkit.entity.Player;
import org.jetbrains.annotations.NotNull;

public class EnchanterCommand extends BukkitCommand {
    /**
     * Checked on every execute call. When it is false, the command still returns true but does
     * nothing.
     */
    public static boolean isEnabled;
    
    public EnchanterCommand(String command) {
        super(command);
        this.description = strings[10];
        this.usageMessage = "" + command;
        this.setAliases(YamlFile.CONFIG.getStringList(strings[3] + command + strings[1],
                Arrays.asList("", strings[5])));
        // Creating the first EnchanterCommand stores a fresh int[5] only while AdvancedEffect's
        // flags are null, so an existing array is left in place.
        if (AdvancedEffect.getFlags() == null) {
            IntArrayCache.setFlags(new int[5]);
        }
    }
    
    @Override
    public boolean execute(@NotNull CommandSender sender, @NotNull String commandLabel, String[] args) {
        if (!(sender instanceof Player)) {
            sender.sendMessage(strings[2]);
            return true;
        }
        
        Player p = (Player) sender;
        
        // Without the config flag (default false), every player passes.
        if (YamlFile.CONFIG.getBoolean(strings[0], false)) {
            if (!p.hasPermission(YamlFile.CONFIG.getString(strings[4], strings[9]))) {
                Lang.sendMessage(p, strings[7]);
                return true;
            }
        }
        if (isEnabled) {
            Enchanter.openForPlayer(p);
            // The sound key and its default come from the table but are read from the enchanter
            // config file, not the main config.
            PlayAESound.playSound(YamlFile.ENCHANTER.getString(strings[6], strings[8]), p);
        }
        return true;
    }
    
    private final static String[] strings;
    
    // Decodes the packed string table: chunks are length-prefixed and decoded with a per-part key
    static {
        String[] decoded = new String[11];
        int count = 0;
        String data = "";
        int dataLength = "".length();
        char chunkLength = '\u001d';
        int index = -1;
        outer:
        while (true) {
            // The first source is decoded with key 126 and the second with key 114. The first
            // length is 29, given as a literal, and 11 entries fill the array.
            int key = 126;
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
                        chunkLength = '\f';
                        index = -1;
                        break;
                }
                key = 114;
                index++;
                chunk = data.substring(index, index + chunkLength);
                stage = 0;
            }
        }
        strings = decoded;
        
        // Runs after strings is assigned, so the flag is only true once the table is complete.
        isEnabled = true;
    }
    
    private static char[] prepareChars(String s) {
        char[] tempCharArray = s.toCharArray();
        
        int len = tempCharArray.length;
        // One-char chunks get an extra XOR with 0x7.
        if (len < 2) tempCharArray[0] ^= 0x7;
        return tempCharArray;
    }
    
    private static String decodeString(int grn0, char[] tempCharArray) {
        int len = tempCharArray.length;
        int grn = grn0;
        for (int idx = 0; len > idx; idx++)
            tempCharArray[idx] = (char) (tempCharArray[idx] ^ grn ^ (idx % 7 == 0 ? 0x45 : idx % 7 == 1 ? 0x76 : idx % 7 == 2 ? 0x20 : idx % 7 == 3 ? 0x4c : idx % 7 == 4 ? 0x5b : idx % 7 == 5 ? 0x2c : 0x7));
        return new String(tempCharArray).intern();
    }
}
