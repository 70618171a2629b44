package net.jalrobex.ae.impl.effects.effects.hook;

import org.bukkit.entity.Player;

/**
 * An anti-cheat plug-in that must let a player be moved by an effect without flagging him.
 */
public interface AntiCheatHook {
    boolean isPresent();

    boolean isRunning();

    void register();

    boolean exemptDebug(Player player);

    boolean exempt(Player player);

    void nonExempt(Player player);

    AntiCheatHook getHook();
}
