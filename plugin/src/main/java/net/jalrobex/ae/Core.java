package net.jalrobex.ae;

import net.jalrobex.ae.features.souls.SoulGem;
import net.jalrobex.ae.handlers.commands.WithdrawSouls;
import net.jalrobex.ae.utils.lang.Lang;

import org.bukkit.command.Command;
import org.bukkit.plugin.java.JavaPlugin;

public class Core extends JavaPlugin {
    private static Core instance;

    public static Core getInstance() {
        return instance;
    }

    @Override
    public void onEnable() {
        instance = this;
        saveDefaultConfig();
        Lang.init(getConfig().getString("settings.language", Lang.defaultLocale));

        new SoulGem();

        registerCommand(new WithdrawSouls("withdrawsouls"));
    }

    private void registerCommand(Command command) {
        getServer().getCommandMap().register(getName(), command);
    }
}
