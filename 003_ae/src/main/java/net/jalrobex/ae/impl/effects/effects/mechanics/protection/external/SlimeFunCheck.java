/*
 * A protection rule that limits only block breaking, asking the SlimeFun hook whether the player
 * may build at the location. It allows every attack, and its name is decoded once during class
 * initialization.
 */
package net.jalrobex.ae.impl.effects.effects.mechanics.protection.external;

import net.jalrobex.ae.impl.effects.effects.actions.execution.ExecutionTask;
import net.jalrobex.ae.impl.effects.effects.mechanics.protection.ProtectionType;
import net.jalrobex.ae.impl.utils.hooks.HookPlugin;
import net.jalrobex.ae.impl.utils.hooks.HooksHandler;
import net.jalrobex.ae.impl.utils.hooks.PluginHookInstance;
import net.jalrobex.ae.impl.utils.hooks.plugins.SlimeFunHook;

import org.bukkit.Location;
import org.bukkit.entity.Player;

public class SlimeFunCheck implements ProtectionType {

    private final static String name;

    @Override
    public String getName() {
        return name;
    }

    @Override
    public boolean canBreak(Player p, Location loc, ExecutionTask task) {
        // The result is used without a null check. isEnabled decides whether the hook is consulted
        // at all, and the cast to SlimeFunHook happens only after that check passes.
        PluginHookInstance hook = HooksHandler.getHook(HookPlugin.SLIMEFUN);

        if(!hook.isEnabled()) return true;
        return ((SlimeFunHook)hook).canBuild(p, loc);
    }

    @Override
    public boolean canAttack(Player p, Player target, ExecutionTask task) {
        // Attacks are never restricted by this rule.
        return true;
    }

    static {
        // The name is decoded with key 81 when the class is initialized.
        name = decode(81, prepare(""));
    }

    private static char[] prepare(String s) {
        char[] chars = s.toCharArray();
        if (chars.length < 2) {
            // A single-character input is XORed with 7 before decoding.
            chars[0] ^= 7;
        }
        return chars;
    }

    /**
     * Each character is XORed with key ^ mask, where mask is chosen by index % 7. For example, at
     * index 1 with key 81 the applied value is 81 ^ 104 = 57.
     */
    private static String decode(int key, char[] chars) {
        for (int index = 0; index < chars.length; index++) {
            int mask;
            switch (index % 7) {
                case 0:
                    mask = 68;
                    break;
                case 1:
                    mask = 104;
                    break;
                case 2:
                    mask = 32;
                    break;
                case 3:
                    mask = 10;
                    break;
                case 4:
                    mask = 118;
                    break;
                case 5:
                    mask = 3;
                    break;
                default:
                    mask = 7;
                    break;
            }
            chars[index] = (char) (chars[index] ^ (key ^ mask));
        }
        return new String(chars).intern();
    }
}
