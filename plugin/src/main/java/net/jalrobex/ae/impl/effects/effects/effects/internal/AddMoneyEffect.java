package net.jalrobex.ae.impl.effects.effects.effects.internal;

import net.jalrobex.ae.impl.effects.effects.EffectsHandler;
import net.jalrobex.ae.impl.effects.effects.actions.execution.ExecutionTask;
import net.jalrobex.ae.impl.effects.effects.effects.AdvancedEffect;
import net.jalrobex.ae.impl.utils.economy.AdvancedEconomy;

import org.bukkit.entity.LivingEntity;
import org.bukkit.entity.Player;
import org.bukkit.plugin.java.JavaPlugin;

/**
 * ADD_MONEY: gives the target player money of the Vault economy; does nothing when there is no such economy.
 */
public class AddMoneyEffect extends AdvancedEffect {
    public AddMoneyEffect(JavaPlugin plugin) {
        super(plugin, "ADD_MONEY", "Gives money to the target player.", "%e:<AMOUNT>");
        addArgument(0, Double.class);
    }

    @Override
    public boolean executeEffect(ExecutionTask task, LivingEntity entity, String[] args) {
        if (!(entity instanceof Player player) || args.length < 1) return false;
        AdvancedEconomy economy = EffectsHandler.getEconomyHandler().getEcon("VAULT");
        if (economy == null) return false;
        double amount = Double.parseDouble(args[0]);
        if (amount <= 0) return false;
        economy.giveUser(player, amount);
        return true;
    }
}
