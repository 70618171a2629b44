/*
 * Handles the god-kit command: with no arguments it opens the kit menu, and with a kit name it
 * gives that kit directly. The command's names come from the static gkitCommand list, which init
 * fills from the gkits config. The constructor turns every entry after the first into aliases, so
 * init must run before construction. A direct claim checks that the kit exists, is off cooldown
 * and is permitted, then starts the cooldown and gives the built items.
 */
package net.jalrobex.ae.handlers.commands;

import java.util.ArrayList;
import java.util.List;

import lombok.Getter;

import net.jalrobex.ae.features.gkits.GInventory;
import net.jalrobex.ae.features.gkits.GKitBuilder;
import net.jalrobex.ae.features.gkits.Gapi;
import net.jalrobex.ae.utils.AManager;
import net.jalrobex.ae.impl.utils.configs.YamlFile;
import net.jalrobex.ae.utils.lang.Lang;

import org.bukkit.command.CommandSender;
import org.bukkit.command.defaults.BukkitCommand;
import org.bukkit.entity.Player;
import org.bukkit.inventory.ItemStack;
import org.jetbrains.annotations.NotNull;

/**
 * The GKits command,
 * handles the command usage of GKits.
 */
public class GKitsCommand extends BukkitCommand {

    /**
     * The first entry is the main command name and the rest become aliases.
     */
    @Getter
    private static final List<String> gkitCommand = new ArrayList<>();
    
    public GKitsCommand(String commandName) {
        super(commandName);
        this.description = "Open God Kits.";
        this.usageMessage = "/"+commandName;
        // With fewer than two entries, no aliases are set. For [gkits, kits, /gk] the aliases are
        // kits and gk, after AManager.replace removes "/".
        if(gkitCommand.size() > 1) {
            List<String> aliases = gkitCommand.subList(1, gkitCommand.size());
            setAliases(AManager.replace(aliases, "/", ""));
        }
    }

    public static void init() {
        // The setting may be a single string or a list. Either form is appended to the list, not
        // swapped in.
        Object section = YamlFile.GKITS.get("inventory.custom-command");
        if(section instanceof String) {
            gkitCommand.add(YamlFile.GKITS.getString("inventory.custom-command"));
        } else {
            gkitCommand.addAll(YamlFile.GKITS.getStringList("inventory.custom-command"));
        }
    }

    @Override
    public boolean execute(@NotNull CommandSender sender, @NotNull String commandLabel, String[] args) {
        if(!(sender instanceof Player)) {
            sender.sendMessage("In-game only.");
            return true;
        }
        Player player = (Player) sender;
        if(YamlFile.CONFIG.getBoolean("permissions.gkits.enabled", false)) {
            if(!player.hasPermission(YamlFile.CONFIG.getString("permissions.gkits.perm", "ae.gkits"))) {
                Lang.sendMessage(player, "commands.no-permission");
                return true;
            }
        }

        if (args.length == 0) {
            GInventory.openForPlayer(player);
        } else {
            String gkit = args[0];
            if (!Gapi.isAKit(gkit)) {
                Lang.sendMessage(player, "gkits.unknown-gkit", "%gkit%;" + gkit);
                return true;
            }
            if (!Gapi.canUse(player, gkit)) {
                Lang.sendMessage(player, "gkits.cooldown", "%gkit%;" + gkit, "%cooldown%;" + Gapi.getLeftDelay(player, gkit));
                return true;
            }
            if (!player.hasPermission(Gapi.getPerm(gkit))) {
                Lang.sendMessage(player, "gkits.no-permission", "%gkit%;" + gkit);
                return true;
            }
            // The cooldown is recorded before the kit items are built and given.
            Gapi.addDelay(player, gkit);
            for (ItemStack toGive : GKitBuilder.build(gkit, player)) {
                AManager.giveItem(player, toGive);
            }
            Lang.sendMessage(player, "gkits.used-kit", "%gkit%;" + gkit);
        }
        return true;
    }
}
