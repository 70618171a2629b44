/*
 * Checks Slimefun build permission for effect breaks and lets every attack through. canBreak asks
 * the Slimefun hook and returns true when that hook reports it is disabled. When AdvancedEffect
 * holds a guard state, it also raises the depth counter kept in WorldGuardCheck, which
 * FactionsCheck reads through computeCheckCode.
 */
package net.jalrobex.ae.impl.effects.effects.mechanics.protection.external;

import net.jalrobex.ae.impl.effects.effects.actions.execution.ExecutionTask;
import net.jalrobex.ae.impl.effects.effects.effects.AdvancedEffect;
import net.jalrobex.ae.impl.effects.effects.mechanics.protection.ProtectionType;
import net.jalrobex.ae.impl.utils.hooks.HookPlugin;
import net.jalrobex.ae.impl.utils.hooks.HooksHandler;
import net.jalrobex.ae.impl.utils.hooks.PluginHookInstance;
import net.jalrobex.ae.impl.utils.hooks.plugins.SlimeFunHook;

import org.bukkit.Location;
import org.bukkit.entity.Player;

public class SlimeFunCheck implements ProtectionType {

    /**
     * Set once at class load. This is the key ProtectionHandler files the check under, so it must
     * differ from the other checks' names.
     */
    private static final String typeName = decode(71, toChars(""));

    @Override
    public String getName() {
        return typeName;
    }

    @Override
    public boolean canBreak(Player player, Location location, ExecutionTask executionTask) {
        // Read before the permission call, and the later write is this value plus one. A change
        // made to the counter in between would be overwritten.
        int depth = WorldGuardCheck.getHookDepth();
        PluginHookInstance hook = HooksHandler.getHook(HookPlugin.SLIMEFUN);
        // A disabled hook is no objection, and the counter is left untouched on this path.
        if (!hook.isEnabled()) return true;
        boolean canBuild = ((SlimeFunHook) hook).canBuild(player, location);
        // Only with a non-null guard state. From depth 0 this writes 1, after which
        // computeCheckCode returns 0 instead of 61.
        if (AdvancedEffect.getGuardState() != null) WorldGuardCheck.setHookDepth(depth + 1);
        return canBuild;
    }

    @Override
    public boolean canAttack(Player attacker, Player victim, ExecutionTask executionTask) {
        return true;
    }


    /**
     * Returns the string's chars. A one-char input also has that char XORed with 50 before decode
     * runs.
     */
    private static char[] toChars(String s) {
        char[] chars = s.toCharArray();
        if (chars.length < 2) chars[0] = (char) (chars[0] ^ 50);
        return chars;
    }

    /**
     * XORs each char in place with the key and a per-index constant that repeats every seven
     * positions, then returns the interned string.
     */
    private static String decode(int key, char[] s) {
        for (int i = 0, l = s.length; i < l; ++i) {
            switch (i % 7) {
                case 0:
                    s[i] = (char) (s[i] ^ key ^ (int) '\u0011');
                    break;
                case 1:
                    s[i] = (char) (s[i] ^ key ^ (int) 'K');
                    break;
                case 2:
                    s[i] = (char) (s[i] ^ key ^ (int) '@');
                    break;
                case 3:
                    s[i] = (char) (s[i] ^ key ^ (int) '\\');
                    break;
                case 4:
                    s[i] = (char) (s[i] ^ key ^ (int) 'q');
                    break;
                case 5:
                    s[i] = (char) (s[i] ^ key ^ (int) '7');
                    break;
                default:
                    s[i] = (char) (s[i] ^ key ^ (int) '2');
                    break;
            }
        }
        return (new String(s)).intern();
    }
}
