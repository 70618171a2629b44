/*
 * Opens the enchanter menu and plays its open sound for the player running the command. Console
 * senders are refused. A configurable permission is checked only when
 * permissions.enchanter.enabled is true. When the static isEnabled flag is false, the command does
 * nothing and sends no message.
 */
package net.jalrobex.ae.handlers.commands;

import java.util.Arrays;

import net.jalrobex.ae.features.enchanter.Enchanter;
import net.jalrobex.ae.utils.PlayAESound;
import net.jalrobex.ae.impl.utils.configs.YamlFile;
import net.jalrobex.ae.utils.lang.Lang;

import org.bukkit.command.CommandSender;
import org.bukkit.command.defaults.BukkitCommand;
import org.bukkit.entity.Player;
import org.jetbrains.annotations.NotNull;

/**
 * The enchanter command,
 * handles the command usage of the enchanter.
 */
public class EnchanterCommand extends BukkitCommand {

    /**
     * This flag is static and public, so one value is shared by every instance. It is read each
     * time the command runs.
     */
    public static boolean isEnabled = true;
    
    public EnchanterCommand(String commandName) {
        super(commandName);
        this.description = "Purchase enchantment books with economy.";
        this.usageMessage = "/"+commandName;
        this.setAliases(YamlFile.CONFIG.getStringList("commands."+commandName+".aliases", Arrays.asList("e", "ce")));
    }

    @Override
    public boolean execute(@NotNull CommandSender sender, @NotNull String commandLabel, String[] args) {
        if(!(sender instanceof Player)) {
            sender.sendMessage("In-game only.");
            return true;
        }
        Player player = (Player) sender;
        if(YamlFile.CONFIG.getBoolean("permissions.enchanter.enabled", false)) {
            if(!player.hasPermission(YamlFile.CONFIG.getString("permissions.enchanter.perm", "ae.enchanter"))) {
                Lang.sendMessage(player, "commands.no-permission");
                return true;
            }
        }
        if(isEnabled) {
            Enchanter.openForPlayer(player);
            // The sound name comes from the enchanter config, defaulting to BLOCK_CHEST_OPEN.
            PlayAESound.playSound(YamlFile.ENCHANTER.getString("open-sound", "BLOCK_CHEST_OPEN"), player);
        }
        return true;
    }
}
