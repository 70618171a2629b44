/*
 * Registers a player-only command that opens the enchanter screen and plays a configured sound.
 * Its texts, config keys and defaults come from a static table that the class initializer fills
 * before any constructor or execute call reads it. The constructor sets the description, usage and
 * aliases, and execute checks the sender type, an optional permission and isEnabled before calling
 * Enchanter.openForPlayer.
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
     * Public static switch shared by every instance; when it is false, execute still returns true
     * but opens nothing and plays no sound.
     */
    public static boolean isEnabled = true;

    private static final String[] STRINGS;

    // Builds the string table from two encoded data blocks.
    static {
        // Eleven slots are filled in order, one per chunk, so more chunks than slots would throw
        // ArrayIndexOutOfBoundsException.
        String[] decoded = new String[11];
        int index = 0;
        String data = "";
        int dataLength = "".length();
        // Each chunk's length is one char; the first is given here and later ones are read from
        // data just past the previous chunk.
        char chunkLength = '\n';
        int position = -1;
        outer:
        while (true) {
            // The first block uses key 114, and stage -1 sends its chunks through the default
            // branch, which restarts the outer loop for each chunk.
            int key = 114;
            position++;
            String chunk = data.substring(position, position + chunkLength);
            int stage = -1;
            while (true) {
                String value = decode(key, toChars(chunk));
                switch (stage) {
                    case 0:
                        decoded[index++] = value;
                        // At the end of the second block the table is published to STRINGS and
                        // both loops stop; otherwise the next chunk uses key 1.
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
                        chunkLength = '(';
                        position = -1;
                        break;
                }
                key = 1;
                position++;
                chunk = data.substring(position, position + chunkLength);
                stage = 0;
            }
        }
    }

    public EnchanterCommand(String s) {
        super(s);
        // The flag read here is inverted through MCI.setPrimaryFlag only when AdvancedEffect has
        // an instance.
        boolean flag = MCI.primaryFlag();
        description = STRINGS[9];
        usageMessage = "" + s;
        // The alias key embeds the command name; if it is absent, the aliases default to an empty
        // string and STRINGS[8].
        setAliases(YamlFile.CONFIG.getStringList(STRINGS[3] + s + STRINGS[10], Arrays.asList("", STRINGS[8])));
        if (AdvancedEffect.getInstance() != null) {
            MCI.setPrimaryFlag(!flag);
        }
    }

    @Override
    public boolean execute(@NotNull CommandSender commandSender, @NotNull String s, String[] args) {
        if (!(commandSender instanceof Player)) {
            commandSender.sendMessage(STRINGS[6]);
            return true;
        }

        final Player player = (Player) commandSender;

        // The permission node is checked only when this config flag is true; it defaults to false.
        if  (YamlFile.CONFIG.getBoolean(STRINGS[1], false)) {
            if  (!(player.hasPermission(YamlFile.CONFIG.getString(STRINGS[4], STRINGS[2])))) {
                Lang.sendMessage(player, STRINGS[5]);
                return true;
            }
        }

        if  (isEnabled) {
          Enchanter.openForPlayer(player);
          PlayAESound.playSound(YamlFile.ENCHANTER.getString(STRINGS[0], STRINGS[7]), player);
        }

        return true;
    }

    /**
     * A one-char chunk is XORed with 0x72 here, on top of what decode applies.
     */
    private static char[] toChars(String chunk) {
        char[] chars = chunk.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 0x72;
        }
        return chars;
    }

    /**
     * XORs each char in place with key ^ mask, where mask cycles through seven values by index %
     * 7; index 8 gives 8 % 7 = 1, so mask is 76, and with key 114 the char is XORed with 114 ^ 76
     * = 62.
     */
    private static String decode(int key, char[] chars) {
        int length = chars.length;
        for (int index = 0; index < length; index++) {
            int mask;
            switch (index % 7) {
                case 0:
                    mask = 53;
                    break;
                case 1:
                    mask = 76;
                    break;
                case 2:
                    mask = 125;
                    break;
                case 3:
                    mask = 73;
                    break;
                case 4:
                    mask = 19;
                    break;
                case 5:
                    mask = 126;
                    break;
                default:
                    mask = 114;
                    break;
            }
            chars[index] = (char) (chars[index] ^ (key ^ mask));
        }
        return new String(chars).intern();
    }

}
