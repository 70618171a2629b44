/*
 * Opens the tinkerer inventory for the player running the command, and refuses console senders. A
 * configurable permission applies only when permissions.tinkerer.enabled is true. When the static
 * isEnabled flag is false, the command silently does nothing.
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

/**
 * The tinkerer command,
 * handles the command usage of the tinkerer.
 */
public class TinkererCommand extends BukkitCommand {

    /**
     * This flag is static and public, so all instances share it, and it is read on every
     * execution.
     */
    public static boolean isEnabled = true;
    
    public TinkererCommand(String commandName) {
        super(commandName);
        this.description = "Trade custom enchantments for economy.";
        this.usageMessage = "/"+commandName;
        // Aliases come from commands.<name>.aliases, with tinker used when that list is absent.
        this.setAliases(YamlFile.CONFIG.getStringList("commands."+commandName+".aliases", Collections.singletonList("tinker")));
    }

    @Override
    public boolean execute(@NotNull CommandSender sender, @NotNull String commandLabel, String[] args) {
        if(!(sender instanceof Player)) {
            sender.sendMessage("In-game only.");
            return true;
        }
        Player player = (Player) sender;
        if(YamlFile.CONFIG.getBoolean("permissions.tinkerer.enabled", false)) {
            if(!player.hasPermission(YamlFile.CONFIG.getString("permissions.tinkerer.perm", "ae.tinkerer"))) {
                Lang.sendMessage(player, "commands.no-permission");
                return true;
            }
        }
        if(isEnabled) {
            TinkererInventory.open(player);
        }
        return true;
    }
}
