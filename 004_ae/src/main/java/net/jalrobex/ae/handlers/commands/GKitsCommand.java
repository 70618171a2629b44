/*
 * Registers a Bukkit command that hands out gkits to players. The static block fills the messages
 * table once at class load. The constructor and execute then use its entries by index as config
 * keys, Lang message ids and placeholder prefixes. With no argument, execute opens GInventory.
 * With a kit name it checks, in order, the optional command permission, whether Gapi knows the
 * kit, the cooldown and the kit permission, then records the delay and gives items built by
 * GKitBuilder.
 */
package net.jalrobex.ae.handlers.commands;

import net.jalrobex.ae.Core;
import net.jalrobex.ae.features.gkits.GInventory;
import net.jalrobex.ae.features.gkits.GKitBuilder;
import net.jalrobex.ae.features.gkits.Gapi;
import net.jalrobex.ae.utils.AManager;
import net.jalrobex.ae.utils.configs.YamlFile;
import net.jalrobex.ae.utils.lang.Lang;

import org.bukkit.command.CommandSender;
import org.bukkit.command.defaults.BukkitCommand;
import org.bukkit.entity.Player;
import org.bukkit.inventory.ItemStack;
import org.jetbrains.annotations.NotNull;

public class GKitsCommand extends BukkitCommand {
    /**
     * Filled once by the static block and read only by fixed index, so every use site depends on
     * the order in which the chunks are stored.
     */
    private static final String[] messages;

    // Splits the packed literals into length-prefixed chunks and decodes each one
    static {
        String[] decoded = new String[11];
        int count = 0;
        String packed = "";
        int packedLength = ""
                .length();
        // Length of the first chunk; after that, each chunk's length is read from the char that
        // follows the previous chunk.
        char chunkLength = '\u0019';
        int pos = -1;
        outer:
        while (true) {
            // The first packed string is decoded with this key; the second string, loaded at the
            // end of the default branch, uses the key set further down.
            int key = 43;
            pos++;
            String chunk = packed.substring(pos, pos + chunkLength);
            int stage = -1;
            while (true) {
                String value = decode(key, toChars(chunk));
                // Stage -1 handles the first packed string and stage 0 the second; running out of
                // the second string publishes the table and leaves both loops.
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
                        // Switches to the second packed string and resets pos to -1, so the pos++
                        // below lands on index 0.
                        packed = "";
                        packedLength = "".length();
                        chunkLength = '\u0016';
                        pos = -1;
                        break;
                }
                key = 85;
                pos++;
                chunk = packed.substring(pos, pos + chunkLength);
                stage = 0;
            }
        }
    }

    public GKitsCommand(String command) {
        super(command);
        this.description = messages[4];
        this.usageMessage = "" + command;

        // Only the names after the first become aliases: a list [a, b, c] yields sublist(1, 3) =
        // [b, c], each passed through AManager.replace.
        if (Core.getGkitCommand().size() > 1) {
            this.setAliases(AManager.replace(Core.getGkitCommand().subList(1, Core.getGkitCommand().size()), "", ""));
        }

    }

    public boolean execute(@NotNull CommandSender sender, @NotNull String commandl, String[] args) {
        if (!(sender instanceof Player)) {
            sender.sendMessage("In-game only.");
            return true;
        }
        Player p = (Player)sender;
        // Read once per call; whether it is null decides the no-argument branch and the give loop
        // below.
        String modifier = CommandReloader.getState();
        // The permission gate applies only when the config flag at messages[0] is true; the node
        // is read from config and falls back to messages[2].
        if (YamlFile.CONFIG.getBoolean(messages[0], false) && !p.hasPermission(YamlFile.CONFIG.getString(messages[3], messages[2]))) {
            Lang.sendMessage(p, messages[9]);
            return true;
        }

        if (args.length == 0) {
            GInventory.openForPlayer(p);
            if (modifier != null) {
                return true;
            }
        }

        String kit = args[0];
        if (!Gapi.isAKit(kit)) {
            Lang.sendMessage(p, messages[7], messages[6] + kit);
            return true;
        }

        // The cooldown is checked before the kit permission, so a player who lacks the permission
        // but is on cooldown sees the cooldown message; the remaining delay is appended to the
        // messages[1] prefix.
        if (!Gapi.canUse(p, kit)) {
            Lang.sendMessage(p, messages[10], messages[6] + kit, messages[1] + Gapi.getLeftDelay(p, kit));
            return true;
        }

        if (!p.hasPermission(Gapi.getPerm(kit))) {
            Lang.sendMessage(p, messages[8], messages[6] + kit);
            return true;
        }

        // The delay is recorded before the items are built and given, so the cooldown starts even
        // if building or giving stops partway.
        Gapi.addDelay(p, kit);
        ItemStack[] items = GKitBuilder.build(kit, p);
        int count = items.length;

        for (int i = 0; i < count; ++i) {
            ItemStack item = items[i];
            AManager.giveItem(p, item);

            if (modifier == null) {
                return true;
            }
        }

        Lang.sendMessage(p, messages[5], messages[6] + kit);
        return true;
    }

    private static char[] toChars(String s) {
        char[] chars = s.toCharArray();
        if (chars.length < 2) {
            // Only single-char chunks get this extra XOR; longer chunks reach decode unchanged.
            chars[0] ^= 0x66;
        }
        return chars;
    }

    // XORs every char with the key and a position-dependent salt
    private static String decode(int key, char[] chars) {
        for (int i = 0; i < chars.length; i++) {
            int salt;
            switch (i % 7) {
                case 0:
                    salt = 120;
                    break;
                case 1:
                    salt = 46;
                    break;
                case 2:
                    salt = 2;
                    break;
                case 3:
                    salt = 114;
                    break;
                case 4:
                    salt = 28;
                    break;
                case 5:
                    salt = 13;
                    break;
                default:
                    salt = 102;
                    break;
            }
            // The mask is key ^ salt. For example, with key 43 at index 8 (8 % 7 = 1, salt 46),
            // each char is XORed with 5. Applying the same mask again restores the input.
            chars[i] = (char) (chars[i] ^ (key ^ salt));
        }
        // Interning makes equal decoded strings share one instance.
        return new String(chars).intern();
    }
}
