/*
 * Handles a player-only command that either opens the kit menu or gives the player one named kit.
 * A static block fills the messages array once at class load, using decode and toChars, and all
 * config keys, permission defaults and language keys come from that array. init must run before
 * any instance is built, because the constructor reads gkitCommand to set aliases, and init fills
 * that list from the GKITS file. execute runs its checks in a fixed order: the optional
 * config-gated permission, then that the kit exists, then its cooldown, then the per-kit
 * permission. Only then does it record the delay and hand over the built items.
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

@SuppressWarnings("NullableProblems")
public class GKitsCommand extends BukkitCommand {
    /**
     * Shared static list of command names read by init. The constructor treats entries after the
     * first as aliases. init only appends and never clears, so calling it twice duplicates
     * entries.
     */
    private static final List<String> gkitCommand;
    private static final String[] messages;

    // Decodes the message table from its packed form
    static {
        String[] decoded = new String[12];
        int count = 0;
        String encoded = "";
        int length = "".length();
        char chunkLength = '\u0018';
        int pos = -1;
        // Each pass of the outer loop takes one chunk with key 127 and stage -1, and the chunk's
        // length is the char stored just before it. When the first source runs out, the default
        // branch switches to a second source, and the inner loop continues with key 11 and stage
        // 0. It leaves through break outer once that source is exhausted.
        outer:
        while (true) {
            int key = 127;
            pos++;
            String chunk = encoded.substring(pos, pos + chunkLength);
            int stage = -1;
            while (true) {
                String value = decode(key, toChars(chunk));
                switch (stage) {
                    case 0:
                        decoded[count++] = value;
                        if ((pos += chunkLength) < length) {
                            chunkLength = encoded.charAt(pos);
                            break;
                        }
                        break outer;
                    default:
                        decoded[count++] = value;
                        if ((pos += chunkLength) < length) {
                            chunkLength = encoded.charAt(pos);
                            continue outer;
                        }
                        encoded = "";
                        length = "".length();
                        chunkLength = '\u0013';
                        pos = -1;
                        break;
                }
                key = 11;
                pos++;
                chunk = encoded.substring(pos, pos + chunkLength);
                stage = 0;
            }
        }
        messages = decoded;
        gkitCommand = new ArrayList<>();
    }

    public GKitsCommand(String command) {
        super(command);

        this.description = messages[1];

        this.usageMessage = "" + command;
        // Aliases are set only when there are at least two names. The list is passed through
        // AManager.replace with two empty strings.
        if (gkitCommand.size() > 1)
            this.setAliases(AManager.replace((gkitCommand.subList(1, gkitCommand.size())), "", ""));
    }

    /**
     * A GKITS value stored as a single string adds one name and returns early; any other value is
     * read as a string list.
     */
    public static void init() {
        if (YamlFile.GKITS.get(messages[0]) instanceof String) {
            gkitCommand.add(YamlFile.GKITS.getString(messages[0]));
            return;
        }
        gkitCommand.addAll(YamlFile.GKITS.getStringList(messages[0]));
    }

    @Override
    public boolean execute(@NotNull CommandSender commandSender, @NotNull String s, String[] strings) {
        if (!(commandSender instanceof Player)) {
            commandSender.sendMessage("In-game only.");
            return true;
        }
        Player p = ((Player) commandSender);
        // The permission check applies only when this config flag is true. The permission name
        // falls back to messages[7] when the config has none.
        if (YamlFile.CONFIG.getBoolean(messages[9], false)) {
            if (!p.hasPermission(YamlFile.CONFIG.getString(messages[4], messages[7]))) {
                Lang.sendMessage(p, messages[2]);
                return true;
            }
        }
        if (strings.length == 0) {
            GInventory.openForPlayer(p);
            return true;
        }
        String name = strings[0];

        if (!Gapi.isAKit(name)) {
            Lang.sendMessage(p, messages[11], messages[6] + name);
            return true;
        }

        // The cooldown check runs before the per-kit permission check, so a player who lacks the
        // permission but is on cooldown gets the cooldown message.
        if (!Gapi.canUse(p, name)) {
            Lang.sendMessage(p, messages[3], messages[6] + name, messages[5] + Gapi.getLeftDelay(p, name));
            return true;
        }

        if (!p.hasPermission(Gapi.getPerm(name))) {
            Lang.sendMessage(p, messages[10], messages[6] + name);
            return true;
        }

        // The delay is recorded before any item is built or given.
        Gapi.addDelay(p, name);

        for (ItemStack item : GKitBuilder.build(name, p)) {
            AManager.giveItem(p, item);
        }
        Lang.sendMessage(p, messages[8], messages[6] + name);
        return true;
    }

    public static List<String> getGkitCommand() {
        return gkitCommand;
    }

    private static char[] toChars(String s) {
        char[] chars = s.toCharArray();
        // Only single-char chunks are changed here, by XOR with 0x40, before decode; longer chunks
        // pass through unchanged.
        if (chars.length < 2) {
            chars[0] ^= 0x40;
        }
        return chars;
    }

    /**
     * Each char is XORed with key ^ mask, and the mask cycles through seven values by index % 7.
     * For example, index 8 gives 8 % 7 = 1 and so uses mask 60. The result is interned.
     */
    private static String decode(int key, char[] chars) {
        for (int index = 0; index < chars.length; index++) {
            int mask;
            switch (index % 7) {
                case 0:
                    mask = 19;
                    break;
                case 1:
                    mask = 60;
                    break;
                case 2:
                    mask = 62;
                    break;
                case 3:
                    mask = 52;
                    break;
                case 4:
                    mask = 57;
                    break;
                case 5:
                    mask = 76;
                    break;
                default:
                    mask = 64;
                    break;
            }
            chars[index] = (char) (chars[index] ^ (key ^ mask));
        }
        return new String(chars).intern();
    }
}
