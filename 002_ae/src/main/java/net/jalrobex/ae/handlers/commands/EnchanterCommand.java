/*
 * Registers a player-only command that opens the enchanter GUI and plays a sound set in the
 * enchanter config, with an optional permission check turned on by a config flag. The constructor
 * calls RuntimeGuard.setFlags when AdvancedEffect.isGuardEnabled() is true, and ApplyCommand and
 * GKitsCommand branch on RuntimeGuard.getFlags(). isEnabled is set to true only at the end of the
 * static initializer, after the string table has been built.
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
     * Public and mutable; while it is false, execute opens nothing and plays no sound but still
     * returns true.
     */
    public static boolean isEnabled;

    public EnchanterCommand(String command) {
        super(command);
        this.description = decodedStrings[10];
        this.usageMessage = "" + command;
        // When the config has no alias list for this command, a two-entry default list is used.
        this.setAliases(
                YamlFile.CONFIG.getStringList(decodedStrings[8] + command + decodedStrings[1],
                        Arrays.asList("", decodedStrings[4])));
        if (AdvancedEffect.isGuardEnabled()) {
            RuntimeGuard.setFlags(new int[1]);
        }
    }

    @Override
    public boolean execute(@NotNull CommandSender sender, @NotNull String commandLabel, String[] args) {
        if (!(sender instanceof Player)) {
            sender.sendMessage(decodedStrings[2]);
            return true;
        } else {
            Player p = (Player)sender;
            // The permission check runs only when a config boolean is true (default false); the
            // node is read from config, with a built-in default.
            if (YamlFile.CONFIG.getBoolean(decodedStrings[7], false) && !p.hasPermission(YamlFile.CONFIG.getString(decodedStrings[9], decodedStrings[0]))) {
                Lang.sendMessage(p, decodedStrings[3]);
                return true;
            } else {
                if (isEnabled) {
                    Enchanter.openForPlayer(p);
                    // The sound name is read from the enchanter config, with a default when it is
                    // missing.
                    PlayAESound.playSound(YamlFile.ENCHANTER.getString(decodedStrings[6], decodedStrings[5]), p);
                }
                return true;
            }
        }
    }


    private static final String[] decodedStrings;

    // decodes the string table
    static {
        // Sized for the 11 chunks across both data segments; count indexes it in decoding order.
        String[] strings = new String[11];
        int count = 0;
        String data = "";
        int dataLength = data.length();
        char chunkLength = '\f';
        int position = -1;
        decode:
        while (true) {
            // The first data segment is decoded with key 5, and the second segment later switches
            // to key 91.
            int key = 5;
            position++;
            String chunk = data.substring(position, position + chunkLength);
            int stage = -1;
            while (true) {
                String decoded = decryptString(key, toCharChunk(chunk));
                switch (stage) {
                    case 0:
                        strings[count++] = decoded;
                        if ((position += chunkLength) < dataLength) {
                            chunkLength = data.charAt(position);
                            break;
                        }
                        decodedStrings = strings;
                        // isEnabled is set only here, after the second segment is finished.
                        isEnabled = true;
                        break decode;
                    default:
                        strings[count++] = decoded;
                        if ((position += chunkLength) < dataLength) {
                            chunkLength = data.charAt(position);
                            continue decode;
                        }
                        data = "";
                        dataLength = data.length();
                        chunkLength = '\u001a';
                        position = -1;
                        break;
                }
                key = 91;
                position++;
                chunk = data.substring(position, position + chunkLength);
                stage = 0;
            }
        }
    }
    private static char[] toCharChunk(String chunk) {
        char[] chars = chunk.toCharArray();
        if (chars.length < 2) {
            // A chunk of one character gets one extra XOR with 71, applied before decryptString
            // runs.
            chars[0] ^= (char)71;
        }
        return chars;
    }
    private static String decryptString(int key, char[] chars) {
        int length = chars.length;
        int index = 0;
        do {
            if (length <= index) {
                return new String(chars).intern();
            }
            int mask;
            // The mask follows a 7-step cycle chosen by index modulo 7, and it is combined with
            // the key through XOR.
            switch (index % 7) {
                case 0:
                    mask = 39;
                    break;
                case 1:
                    mask = 122;
                    break;
                case 2:
                    mask = 64;
                    break;
                case 3:
                    mask = 78;
                    break;
                case 4:
                    mask = 23;
                    break;
                case 5:
                    mask = 2;
                    break;
                default:
                    mask = 71;
                    break;
            }
            chars[index] ^= key ^ mask;
            index++;
        } while (true);
    }
}
