/*
 * Provides the kit command: with no argument it opens the kit menu, and with a kit name it checks
 * existence, cooldown and permission, records a new cooldown and gives the built items. Config
 * keys and message keys come from a static table filled by the class initializer. init must run
 * before the constructor, because the aliases are taken from the shared gkitCommand list that init
 * fills.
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

    private static final String[] STRINGS;

    // Builds the string table from two encoded data blocks.
    static {
        // Twelve slots are filled in order, one per decoded chunk.
        String[] decoded = new String[12];
        int index = 0;
        String data = "";
        int dataLength = "".length();
        char chunkLength = '\b';
        int position = -1;
        outer:
        while (true) {
            // The first block uses key 3 through the default branch, and the second block uses key
            // 123 through case 0, which stores the finished table in STRINGS.
            int key = 3;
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
                        chunkLength = '\u0012';
                        position = -1;
                        break;
                }
                key = 123;
                position++;
                chunk = data.substring(position, position + chunkLength);
                stage = 0;
            }
        }
    }

    /**
     * Shared by all instances and filled only by init; its first entry is never used as an alias.
     */
    private static final List<String> gkitCommand = new ArrayList<>();

    public GKitsCommand(String s) {
        super(s);
        description = STRINGS[3];
        usageMessage = "" + s;
        // Only entries after the first become aliases, so a list of zero or one entry leaves the
        // aliases unset.
        if (gkitCommand.size() > 1) {
            setAliases(AManager.replace(gkitCommand.subList(1, gkitCommand.size()), "", ""));
        }
    }

    /**
     * If the config value is a single String it is added alone and, when the flag is set, init
     * stops there; otherwise the string list at the same key is appended too.
     */
    public static void init() {
        boolean flag = MCI.primaryFlag();
        if (YamlFile.GKITS.get(STRINGS[1]) instanceof String) {
          gkitCommand.add(YamlFile.GKITS.getString(STRINGS[1]));
          if (flag) return;
        }
        gkitCommand.addAll(YamlFile.GKITS.getStringList(STRINGS[1]));
    }


    @Override
    public boolean execute(@NotNull CommandSender commandSender, @NotNull String s, String[] args) {
        if (!(commandSender instanceof Player)) {
            commandSender.sendMessage("In-game only.");
            return true;
        }
        final Player player = (Player) commandSender;
        boolean flag = MCI.secondaryFlag();

        // The kit-menu permission is checked only when this config flag is true; the node is read
        // from config with STRINGS[0] as fallback.
        if  (YamlFile.CONFIG.getBoolean(STRINGS[7], false)) {
            if  (!(player.hasPermission(YamlFile.CONFIG.getString(STRINGS[4], STRINGS[0])))) {
                Lang.sendMessage(player, STRINGS[5]);
                return true;
            }
        }
        // With no arguments the menu opens and execute normally returns here.
        if (args.length == 0) {
            GInventory.openForPlayer(player);
            if (!flag) return true;
        }
        String gkit;
        // Each rejection sends a message with the kit name attached after STRINGS[9], and the
        // cooldown message also carries the remaining delay from Gapi.
        if (!(Gapi.isAKit(gkit = args[0]))) {
			Lang.sendMessage(player, STRINGS[10], STRINGS[9] + gkit);
          return true;
        }
        // The cooldown is checked before the per-kit permission, so a player on cooldown gets the
        // delay message even without the kit's permission.
        if (!(Gapi.canUse(player, gkit))) {
			Lang.sendMessage(player, STRINGS[8], STRINGS[9] + gkit, STRINGS[11] + Gapi.getLeftDelay(player, gkit));
          return true;
        }
        if (!(player.hasPermission(Gapi.getPerm(gkit)))) {
			Lang.sendMessage(player, STRINGS[6], STRINGS[9] + gkit);
          return true;
        }
        // The cooldown is recorded before any item is handed out, so it applies even if giving
        // items stops early.
        Gapi.addDelay(player, gkit);
        // Each built stack goes through AManager.giveItem; when the flag is set, only the first is
        // given and the success message is skipped.
        for (ItemStack is : GKitBuilder.build(gkit, player)) {
            AManager.giveItem(player, is);
            if (flag) return true;
        }
		Lang.sendMessage(player, STRINGS[2], STRINGS[9] + gkit);
      return true;
    }

    /**
     * Returns the live static list itself, so changes made by callers affect the aliases later
     * instances build.
     */
    public static List<String> getGkitCommand() {
        return gkitCommand;
    }

    /**
     * A one-char chunk is XORed with 0x66 before decode runs.
     */
    private static char[] toChars(String chunk) {
        char[] chars = chunk.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 0x66;
        }
        return chars;
    }

    /**
     * XORs each char with key ^ mask, where mask repeats every seven chars; index 4 has mask 96,
     * and with key 3 the char is XORed with 3 ^ 96 = 99.
     */
    private static String decode(int key, char[] chars) {
        int length = chars.length;
        for (int index = 0; index < length; index++) {
            int mask;
            switch (index % 7) {
                case 0:
                    mask = 20;
                    break;
                case 1:
                    mask = 16;
                    break;
                case 2:
                    mask = 22;
                    break;
                case 3:
                    mask = 55;
                    break;
                case 4:
                    mask = 96;
                    break;
                case 5:
                    mask = 60;
                    break;
                default:
                    mask = 102;
                    break;
            }
            chars[index] = (char) (chars[index] ^ (key ^ mask));
        }
        return new String(chars).intern();
    }

}
