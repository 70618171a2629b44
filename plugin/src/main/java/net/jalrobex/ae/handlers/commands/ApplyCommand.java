/*
 * Fires armor-equip events for a player's worn armor again and refreshes held-item triggers, so
 * their effects are reapplied. A player running it acts on themselves and is limited by a
 * per-player cooldown kept in memory. Other senders must name an online player, or * for everyone,
 * and have no cooldown.
 */
package net.jalrobex.ae.handlers.commands;

import java.util.Collections;
import java.util.HashMap;
import java.util.UUID;

import net.jalrobex.ae.impl.effects.armorutils.ArmorEquipEvent;
import net.jalrobex.ae.impl.effects.armorutils.ArmorType;
import net.jalrobex.ae.impl.effects.effects.mechanics.triggers.internal.HoldItemTrigger;
import net.jalrobex.ae.utils.AManager;
import net.jalrobex.ae.impl.utils.configs.YamlFile;
import net.jalrobex.ae.utils.lang.Lang;

import org.bukkit.Bukkit;
import org.bukkit.command.CommandSender;
import org.bukkit.command.defaults.BukkitCommand;
import org.bukkit.entity.Player;
import org.jetbrains.annotations.NotNull;

/**
 * The apply command,
 * reapplies the worn armor of players.
 */
public class ApplyCommand extends BukkitCommand {

    /**
     * Holds the time of each player's last accepted use, in epoch milliseconds. Only hasCooldown
     * writes to it.
     */
    private final HashMap<UUID, Long> lastUseMap = new HashMap<>();

    public ApplyCommand(String name) {
        super(name);
        this.description = "Reapply worn armor.";
        this.usageMessage = "/"+name;
        this.setAliases(YamlFile.CONFIG.getStringList("commands."+name+".aliases", Collections.singletonList("reapply")));
    }

    /**
     * Checks if the player has a cooldown on this command.
     * 
     * @param player the UUID of the player that used the command
     * @param cooldown the cooldown before the player can use the command again, in seconds
     * @return The seconds of cooldown remaining
     */
    private int hasCooldown(UUID player, long cooldown) {
        // With a 20 second cooldown and a last use 5 seconds ago, newTime is 20000 - 5000 = 15000
        // ms, reported as 15. The stored time stays unchanged while the cooldown runs, so repeated
        // attempts do not extend it.
        final long cooldownTime = cooldown * 1000;
        Long time = lastUseMap.get(player);
        // A missing or zero entry counts as first use: the time is recorded and no cooldown is
        // reported.
        if (time == null || time == 0) {
            lastUseMap.put(player, System.currentTimeMillis());
            return 0;
        }

        final long newTime = time + cooldownTime - System.currentTimeMillis();
        if (newTime > 0) {
            return (int) (newTime / 1000L);
        }

        lastUseMap.put(player, System.currentTimeMillis());
        return 0;
    }


    @Override
    public boolean execute(@NotNull CommandSender sender, @NotNull String commandLabel, String @NotNull [] args) {
        if(sender instanceof Player) {
            // settings.apply-cooldown is in seconds and defaults to 20.
            long remainingCooldown = hasCooldown(
                    ((Player) sender).getUniqueId(),
                    YamlFile.CONFIG.getInt("settings.apply-cooldown", 20));
            if (remainingCooldown != 0) {
                Lang.sendMessage(((Player) sender), "commands.apply.cooldown", "%seconds%;" + AManager.formatNumber(remainingCooldown));
                return true;
            }

            reapplyArmor((Player) sender);
        } else {
            if(args.length == 0) {
                Lang.sendMessage(sender, "commands.apply.no-args");
                return true;
            }
            // For *, every online player is reapplied, and each also gets the reapplied message
            // sent by reapplyArmor.
            if(args[0].equalsIgnoreCase("*")) {
                Bukkit.getOnlinePlayers().forEach(this::reapplyArmor);
                Lang.sendMessage(sender, "commands.apply.reapplied-for-all");
            } else {
                Player player = Bukkit.getPlayer(args[0]);
                if(player == null || !player.isOnline()) {
                    Lang.sendMessage(sender, "commands.offline-player");
                    return true;
                }
                reapplyArmor(player);
                Lang.sendMessage(sender, "commands.apply.reapplied-other", "%player%;" + player.getName());
            }

        }

        return true;
    }

    private void reapplyArmor(Player player) {
        // Each worn piece fires an ArmorEquipEvent with method COMMAND and the current item as
        // both the old and the new piece, so the armor itself does not change.
        ArmorType.getArmorContents(player).forEach((armorType, itemStack) -> Bukkit.getPluginManager().callEvent(new ArmorEquipEvent(
                player, ArmorEquipEvent.EquipMethod.COMMAND, armorType, itemStack, itemStack, false)
        ));

        // Held-item effects are refreshed as well, so effects from the item in hand are reapplied
        // too, not just armor.
        HoldItemTrigger.getHoldItemTrigger().updateAll(player);

        Lang.sendMessage(player, "commands.apply.reapplied");
    }
}
