/*
 * Registers the gkits command, whose primary name and aliases come from the static gkitCommand
 * list that init() fills from the GKITS config, so init must run before the constructor reads that
 * list. With no argument, execute opens the kit GUI. With a kit name, it checks in turn that the
 * kit exists, that its use delay has passed and that the player has the kit's permission. Only
 * then does it record the delay, build the kit's items and give them to the player.
 */
package net.jalrobex.ae.handlers.commands;

import java.util.ArrayList;
import java.util.List;

import net.jalrobex.ae.features.gkits.GInventory;
import net.jalrobex.ae.features.gkits.GKitBuilder;
import net.jalrobex.ae.features.gkits.Gapi;
import net.jalrobex.ae.impl.utils.configs.YamlFile;
import net.jalrobex.ae.utils.AManager;
import net.jalrobex.ae.utils.lang.Lang;

import org.bukkit.command.CommandSender;
import org.bukkit.command.defaults.BukkitCommand;
import org.bukkit.entity.Player;
import org.bukkit.inventory.ItemStack;
import org.jetbrains.annotations.NotNull;

public class GKitsCommand extends BukkitCommand {
    public GKitsCommand(String command) {
        super(command);
        this.description = decodedStrings[2];
        this.usageMessage = "" + command;
        // Entries after the first become aliases, each passed through AManager.replace; a list of
        // one entry, or an empty list if init has not run, sets no aliases.
        if (gkitCommand.size() > 1) this.setAliases(AManager.replace(gkitCommand.subList(1, gkitCommand.size()), "", ""));
    }

    public static void init() {
        int[] flags = RuntimeGuard.getFlags();
        // The config value may be a single string or a list; the instanceof check decides which
        // getter reads it.
        if (YamlFile.GKITS.get(decodedStrings[5]) instanceof String) {
            gkitCommand.add(YamlFile.GKITS.getString(decodedStrings[5]));
            if (flags != null) {
                return;
            }
        }
        // Adds every entry from the list form of the same key, appending to whatever the list
        // already holds.
        gkitCommand.addAll(YamlFile.GKITS.getStringList(decodedStrings[5]));
    }

    @Override
    public boolean execute(@NotNull CommandSender sender, @NotNull String commandLabel, String[] args) {
        // This reply is fixed text and does not go through Lang.
        if (!(sender instanceof Player)) {
            sender.sendMessage("In-game only.");
            return true;
        }
        Player p = (Player)sender;
        int[] flags = RuntimeGuard.getFlags();
        // The permission check runs only when a config boolean is true (default false), with the
        // node read from config or a built-in default.
        if (YamlFile.CONFIG.getBoolean(decodedStrings[9], false) && !p.hasPermission(YamlFile.CONFIG.getString(decodedStrings[8], decodedStrings[3]))) {
            Lang.sendMessage(p, decodedStrings[0]);
            return true;
        }
        if (args.length == 0) {
            GInventory.openForPlayer(p);
            if (flags != null) {
                return true;
            }
        }
        String name = args[0];
        // The checks run in this order: the kit exists, its delay has passed, then the kit
        // permission; the first one that fails sends its message and stops.
        if (!Gapi.isAKit(name)) {
            Lang.sendMessage(p, decodedStrings[11], decodedStrings[1]+name);
            return true;
        } else if (!Gapi.canUse(p, name)) {
            // The remaining delay from Gapi.getLeftDelay is added to the message as a second
            // placeholder, after the kit name.
            Lang.sendMessage(p, decodedStrings[6], decodedStrings[1]+name, decodedStrings[7] + Gapi.getLeftDelay(p, name));
            return true;
        } else if (!p.hasPermission(Gapi.getPerm(name))) {
            Lang.sendMessage(p, decodedStrings[10], decodedStrings[1]+name);
            return true;
        } else {
            // The delay is recorded before the items are built, so the cooldown starts even if
            // building throws.
            Gapi.addDelay(p, name);
            ItemStack[] items = GKitBuilder.build(name, p);
            int count = items.length;

            for(int index = 0; index < count; ++index) {
                ItemStack item = items[index];
                // Each built item is handed to AManager.giveItem one at a time.
                AManager.giveItem(p, item);
                if (flags == null) {
                    return true;
                }
            }

            Lang.sendMessage(p, decodedStrings[4], decodedStrings[1]+name);
            return true;
        }
    }

    /**
     * Returns the live list rather than a copy, so a caller's changes show up here.
     */
    public static List<String> getGkitCommand() {
        return gkitCommand;
    }

    /**
     * Created empty by the static initializer once the string table is built; the reference never
     * changes, but init and callers of getGkitCommand can change its contents.
     */
    private final static List<String> gkitCommand;

    private static final String[] decodedStrings;

    // decodes the string table
    static {
        // Sized for the 12 chunks across both data segments.
        String[] strings = new String[12];
        int count = 0;
        String data = "";
        int dataLength = data.length();
        char chunkLength = '\u0016';
        int position = -1;
        decode:
        while (true) {
            // The first data segment uses key 105, and the second later switches to key 110.
            int key = 105;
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
                        gkitCommand = new ArrayList<>();
                        break decode;
                    default:
                        strings[count++] = decoded;
                        if ((position += chunkLength) < dataLength) {
                            chunkLength = data.charAt(position);
                            continue decode;
                        }
                        data = "";
                        dataLength = data.length();
                        chunkLength = '\u0013';
                        position = -1;
                        break;
                }
                key = 110;
                position++;
                chunk = data.substring(position, position + chunkLength);
                stage = 0;
            }
        }
    }
    private static char[] toCharChunk(String chunk) {
        char[] chars = chunk.toCharArray();
        if (chars.length < 2) {
            // A chunk of one character gets one extra XOR with 104, applied before decryptString
            // runs.
            chars[0] ^= (char)104;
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
            // The mask follows a 7-step cycle chosen by index modulo 7, and it is XORed with the
            // key on each character.
            switch (index % 7) {
                case 0:
                    mask = 20;
                    break;
                case 1:
                    mask = 50;
                    break;
                case 2:
                    mask = 126;
                    break;
                case 3:
                    mask = 29;
                    break;
                case 4:
                    mask = 105;
                    break;
                case 5:
                    mask = 38;
                    break;
                default:
                    mask = 104;
                    break;
            }
            chars[index] ^= key ^ mask;
            index++;
        } while (true);
    }
}
