/*
 * Answers the Lands protection question for effects. Each check fetches the Lands hook from
 * HooksHandler on every call and defers to it, and allows the action when no hook is registered.
 * ProtectionHandler requires every registered check to agree, so a false from either method here
 * vetoes the break or the attack.
 */
package net.jalrobex.ae.impl.effects.effects.mechanics.protection.external;

import net.jalrobex.ae.impl.effects.effects.actions.execution.ExecutionTask;
import net.jalrobex.ae.impl.effects.effects.mechanics.protection.ProtectionType;
import net.jalrobex.ae.impl.utils.hooks.HookPlugin;
import net.jalrobex.ae.impl.utils.hooks.HooksHandler;
import net.jalrobex.ae.impl.utils.hooks.plugins.LandsHook;

import org.bukkit.Location;
import org.bukkit.entity.Player;

public class LandsCheck implements ProtectionType {

    /**
     * Set once at class load. ProtectionHandler stores checks in a map keyed by this name, so a
     * name shared with another check would make one registration replace the other.
     */
    private static final String typeName = decode(68, toChars(""));

    @Override
    public String getName() {
        return typeName;
    }

    @Override
    public boolean canBreak(Player player, Location location, ExecutionTask data) {
        LandsHook hook = (LandsHook) HooksHandler.getHook(HookPlugin.LANDS);
        // A missing hook counts as no objection, so the break is allowed instead of calling a
        // method on null.
        if (hook == null) return true;
        return hook.canBuild(player, location);
    }

    @Override
    public boolean canAttack(Player attacker, Player victim, ExecutionTask data) {
        LandsHook hook = (LandsHook) HooksHandler.getHook(HookPlugin.LANDS);
        // The same null rule as canBreak applies, so with no hook every attack passes.
        if (hook == null) return true;
        return hook.canAttack(attacker, victim);
    }


    /**
     * Returns the string's chars. A one-char input also has that char XORed with 110, on top of
     * what decode applies.
     */
    private static char[] toChars(String s) {
        char[] chars = s.toCharArray();
        if (chars.length < 2) chars[0] = (char) (chars[0] ^ 110);
        return chars;
    }

    /**
     * XORs each char in place with the key and with one of seven constants chosen by index modulo
     * 7, then returns the interned string. Indices 0 and 7 both use '%'.
     */
    private static String decode(int key, char[] s) {
        for (int i = 0, l = s.length; i < l; ++i) {
            switch (i % 7) {
                case 0:
                    s[i] = (char) (s[i] ^ key ^ (int) '%');
                    break;
                case 1:
                    s[i] = (char) (s[i] ^ key ^ (int) 'w');
                    break;
                case 2:
                    s[i] = (char) (s[i] ^ key ^ (int) 'v');
                    break;
                case 3:
                    s[i] = (char) (s[i] ^ key ^ (int) 'p');
                    break;
                case 4:
                    s[i] = (char) (s[i] ^ key ^ (int) 'v');
                    break;
                case 5:
                    s[i] = (char) (s[i] ^ key ^ (int) '\"');
                    break;
                default:
                    s[i] = (char) (s[i] ^ key ^ (int) 'n');
                    break;
            }
        }
        return (new String(s)).intern();
    }
}
