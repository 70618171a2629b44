package net.jalrobex.ae.handlers.commands;

import java.util.Collections;
import java.util.List;

import net.jalrobex.ae.features.usercommands.UserEnchantmentsHandler;
import net.jalrobex.ae.impl.utils.configs.YamlFile;
import net.jalrobex.ae.utils.AManager;

import org.bukkit.command.CommandSender;
import org.bukkit.command.defaults.BukkitCommand;
import org.bukkit.entity.Player;
import org.jetbrains.annotations.NotNull;

/**
 * The enchantments command (/enchants),
 * opens the menu of enchantment groups; its name and aliases are customcommands' "enchantments.aliases".
 */
public class EnchantmentsCommand extends BukkitCommand {

    public EnchantmentsCommand() {
        this(AManager.replace(YamlFile.COMMANDS.getStringList("enchantments.aliases",
                Collections.singletonList("enchants")), "/", ""));
    }

    private EnchantmentsCommand(List<String> names) {
        super(names.get(0));
        this.description = "Browse the server's enchantments.";
        this.usageMessage = "/" + names.get(0);
        this.setAliases(names.subList(1, names.size()));
    }

    @Override
    public boolean execute(@NotNull CommandSender sender, @NotNull String commandLabel, String[] args) {
        if (!(sender instanceof Player)) {
            sender.sendMessage("In-game only.");
            return true;
        }
        Player player = (Player) sender;
        new UserEnchantmentsHandler(player).openMainMenu(player);
        return true;
    }
}
