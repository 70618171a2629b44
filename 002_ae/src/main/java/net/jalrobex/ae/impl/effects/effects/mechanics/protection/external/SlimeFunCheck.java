/*
 * Decides protection for the SLIMEFUN hook: a block break is allowed outright when the hook
 * reports itself disabled and is otherwise decided by the hook's canBuild for that player and
 * location, while attacks are never blocked here. The name returned by getName is computed once,
 * when the class loads, by passing a literal through toCharBuffer and then decode.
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
    private static final String name;

    @Override
    public String getName() {
        return name;
    }

    @Override
    public boolean canBreak(Player player, Location location, ExecutionTask task) {
        // The hook is fetched from HooksHandler on each call, and the cast to SlimeFunHook only
        // happens after isEnabled has returned true.
        PluginHookInstance slimefunInstance = HooksHandler.getHook(HookPlugin.SLIMEFUN);
        if (!slimefunInstance.isEnabled()) {
            return true;
        }

        SlimeFunHook hook = (SlimeFunHook)slimefunInstance;
        return hook.canBuild(player, location);
    }

    @Override
    public boolean canAttack(Player player, Player victim, ExecutionTask task) {
        return true;
    }

    static {
        String string = "";
        String string2 = SlimeFunCheck.decode('1', SlimeFunCheck.toCharBuffer(string));
        name = string2;
    }

    /**
     * A one-character input gets one extra XOR before decode; longer inputs pass through
     * unchanged.
     */
    private static char[] toCharBuffer(String s) {
        char[] buffer = s.toCharArray();
        if (buffer.length < 2) {
            buffer[0] ^= 0x13;
        }
        return buffer;
    }

    /**
     * Each char at index i becomes char ^ n ^ k[i % 7], where k is the seven-value switch below;
     * index 9, for instance, uses 9 % 7 = 2, the third entry. The array is changed in place, and
     * the result is interned.
     */
    private static String decode(int n, char[] cArray) {
        int n2 = cArray.length;
        int n3 = 0;
        while (n2 > n3) {
            char[] cArray2 = cArray;
            int n4 = n3;
            cArray2[n4] = (char) (cArray2[n4] ^ n ^ (switch (n3 % 7) {
                case 0 -> 30;
                case 1 -> 114;
                case 2 -> 102;
                case 3 -> 79;
                case 4 -> 55;
                case 5 -> 26;
                default -> 19;
            }));
            ++n3;
        }
        return new String(cArray).intern();
    }
}
