/*
 * Opens the alchemist inventory for the player running the command, and refuses console senders. A
 * permission check runs only when permissions.alchemist.enabled is true. It uses the node in
 * permissions.alchemist.perm, falling back to ae.alchemist.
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

    
    public AlchemistCommand(String commandName) {
        super(commandName);
        this.description = "Combine unique items using economy.";
        this.usageMessage = "/"+commandName;
        // Aliases come from commands.<name>.aliases in the config, with alchem used when that list
        // is absent.
        this.setAliases(YamlFile.CONFIG.getStringList("commands."+commandName+".aliases", Collections.singletonList("alchem")));
    }

    @Override
    public boolean execute(@NotNull CommandSender sender, @NotNull String commandLabel, String[] args) {
        if(!(sender instanceof Player)) {
            sender.sendMessage("In-game only.");
            return true;
        }
        Player player = (Player) sender;
        if(YamlFile.CONFIG.getBoolean("permissions.alchemist.enabled", false)) {
            if(!player.hasPermission(YamlFile.CONFIG.getString("permissions.alchemist.perm", "ae.alchemist"))) {
                Lang.sendMessage(player, "commands.no-permission");
                return true;
            }
        }
        AlchemistInventory.open(player);
        return true;
    }
}
