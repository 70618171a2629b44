/*
 * Registers a player-only command that opens the tinkerer inventory. Texts, config keys and the
 * default alias come from a static table built by the class initializer before the constructor
 * reads it. execute rejects non-players, applies a permission check only when config enables it,
 * and opens TinkererInventory only while the static isEnabled switch is true; every path returns
 * true.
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
     * Public and static, so other code can turn the command off for all instances; execute then
     * does nothing but still returns true.
     */
    public static boolean isEnabled = true;

    private static final String[] STRINGS;

    // Builds the string table from two encoded data blocks.
    static {
        // Nine slots are filled in order; a tenth chunk would throw
        // ArrayIndexOutOfBoundsException.
        String[] decoded = new String[9];
        int index = 0;
        String data = "";
        int dataLength = "".length();
        // The first chunk is this long; each later length is the char that follows the previous
        // chunk.
        char chunkLength = '\u0019';
        int position = -1;
        outer:
        while (true) {
            // The first block uses key 23 and reaches the default branch, which moves on to the
            // second block when the first is used up.
            int key = 23;
            position++;
            String chunk = data.substring(position, position + chunkLength);
            int stage = -1;
            while (true) {
                String value = decode(key, toChars(chunk));
                switch (stage) {
                    case 0:
                        decoded[index++] = value;
                        if ((position += chunkLength) < dataLength) {
                            chunkLength = data.charAt(position);
                            break;
                        }
                        STRINGS = decoded;
                        break outer;
                    default:
                        decoded[index++] = value;
                        if ((position += chunkLength) < dataLength) {
                            chunkLength = data.charAt(position);
                            continue outer;
                        }
                        data = "";
                        dataLength = "".length();
                        chunkLength = '\u001c';
                        position = -1;
                        break;
                }
                // The second block uses key 56; stage 0 sends it to case 0, which assigns STRINGS
                // once its data runs out.
                key = 56;
                position++;
                chunk = data.substring(position, position + chunkLength);
                stage = 0;
            }
        }
    }

    public TinkererCommand(String s) {
        super(s);

        description = STRINGS[3];
        usageMessage = "" + s;
        // The alias key wraps the command name between STRINGS[6] and STRINGS[8]; if it is
        // missing, the single default alias STRINGS[4] is used.
        setAliases(YamlFile.CONFIG.getStringList(STRINGS[6] + s + STRINGS[8], Collections.singletonList(STRINGS[4])));
    }

    @Override
    public boolean execute(@NotNull CommandSender commandSender, @NotNull String s, String[] args) {
        if (!(commandSender instanceof Player)) {
            commandSender.sendMessage(STRINGS[2]);
            return true;
        }
        Player player = (Player) commandSender;
        // The permission check is skipped unless this config flag is true; the node comes from
        // config with STRINGS[5] as fallback.
        if (YamlFile.CONFIG.getBoolean(STRINGS[7], false)) {
            if (!(player.hasPermission(YamlFile.CONFIG.getString(STRINGS[0], STRINGS[5])))) {
                Lang.sendMessage(player, STRINGS[1]);
                return true;
            }
        }
        if (isEnabled) {
            TinkererInventory.open(player);
        }
        return true;
    }

    /**
     * Chunks of length one get an extra XOR with 0x26 before decode.
     */
    private static char[] toChars(String chunk) {
        char[] chars = chunk.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 0x26;
        }
        return chars;
    }

    /**
     * XORs each char with key ^ mask, where mask cycles through seven constants by index % 7;
     * index 2 uses mask 120, so with key 23 the char is XORed with 23 ^ 120 = 111.
     */
    private static String decode(int key, char[] chars) {
        int length = chars.length;
        for (int index = 0; index < length; index++) {
            int mask;
            switch (index % 7) {
                case 0:
                    mask = 86;
                    break;
                case 1:
                    mask = 3;
                    break;
                case 2:
                    mask = 120;
                    break;
                case 3:
                    mask = 7;
                    break;
                case 4:
                    mask = 109;
                    break;
                case 5:
                    mask = 43;
                    break;
                default:
                    mask = 38;
                    break;
            }
            chars[index] = (char) (chars[index] ^ (key ^ mask));
        }
        // The result is interned so equal decoded strings share one instance.
        return new String(chars).intern();
    }

}
