/*
 * Moves souls from the item in the player's hand into a soul gem item. The requested count is
 * validated and capped at the souls the item holds, then removed from the item. A gem for that
 * count is passed through a SoulGemGiveEvent, and the item read back from the event is what the
 * player receives.
 */
package net.jalrobex.ae.handlers.commands;

import java.util.Collections;

import net.jalrobex.ae.api.SoulGemGiveEvent;
import net.jalrobex.ae.features.souls.SoulGem;
import net.jalrobex.ae.features.souls.SoulsAPI;
import net.jalrobex.ae.impl.effects.effects.actions.utils.ItemInHand;
import net.jalrobex.ae.impl.utils.MathUtils;
import net.jalrobex.ae.utils.AManager;
import net.jalrobex.ae.impl.utils.configs.YamlFile;
import net.jalrobex.ae.utils.lang.Lang;

import org.bukkit.Bukkit;
import org.bukkit.command.CommandSender;
import org.bukkit.command.defaults.BukkitCommand;
import org.bukkit.entity.Player;
import org.bukkit.inventory.ItemStack;
import org.jetbrains.annotations.NotNull;

public class WithdrawSouls extends BukkitCommand {

    private final boolean isEnabled = true;
    public WithdrawSouls(String commandName) {
        super(commandName);
        this.description = "Withdraw collected souls from an item.";
        this.usageMessage = "/"+commandName;
        this.setAliases(YamlFile.CONFIG.getStringList("commands."+commandName+".aliases", Collections.singletonList("wsouls")));
    }


    @Override
    public boolean execute(@NotNull CommandSender sender, @NotNull String commandLabel, String[] args) {
        if(!(sender instanceof Player)) {
            sender.sendMessage("In-game only.");
            return true;
        }
        Player player = (Player) sender;
        if(!isEnabled) return true;
        if(args.length == 0) {
            Lang.sendMessage(player, "commands.withdrawsouls.invalid-usage");
            return true;
        }
        if(!MathUtils.isInteger(args[0])) {
            Lang.sendMessage(sender, "commands.not-a-number", "%number%;" + args[0]);
            return true;
        }
        // Only digits are kept before parsing; what reaches parseInt has already passed
        // MathUtils.isInteger.
        int integer = Integer.parseInt(args[0].replaceAll("[^0-9]", ""));
        if(integer <= 0) {
            Lang.sendMessage(player, "commands.withdrawsouls.less-than-one");
            return true;
        }

        ItemStack itemInHand = new ItemInHand(player).get();

        if(!AManager.isValid(itemInHand)) {
            Lang.sendMessage(player, "commands.withdrawsouls.invalid-item");
            return true;
        }
        int souls = SoulsAPI.getSoulsOnItem(itemInHand);
        // An item with no souls gets the same invalid-item message as an invalid item.
        if(souls <= 0) {
            Lang.sendMessage(player, "commands.withdrawsouls.invalid-item");
            return true;
        }
        // Requests above the stored souls are lowered: asking for 50 from an item holding 30
        // withdraws 30 and gives a 30-soul gem.
        if(souls < integer) { // takes too much
            integer = souls;
        }

        // The item in hand is replaced by the item useSouls returns, with the withdrawn souls
        // taken off.
        ItemStack changed = SoulsAPI.useSouls(itemInHand, integer);
        player.setItemInHand(changed);

        SoulGemGiveEvent event = new SoulGemGiveEvent(player, SoulGem.getGem(integer));
        Bukkit.getPluginManager().callEvent(event);
        AManager.giveItem(player, event.getItem());
        return true;
    }
}
