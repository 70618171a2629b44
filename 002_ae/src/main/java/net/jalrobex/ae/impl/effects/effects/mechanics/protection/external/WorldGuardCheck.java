/*
 * Decides protection for the WORLDGUARD hook and also holds a static state string that other
 * checks share. canBreak allows the break when the hook reports itself disabled and otherwise
 * defers to the hook's canBuild; canAttack allows every attack. The state is first set in the
 * static initializer. After that it changes only through setState, as LandsCheck.canAttack does,
 * and it is read through getState, as FactionsCheck.canBreak does.
 */
package net.jalrobex.ae.impl.effects.effects.mechanics.protection.external;

import net.jalrobex.ae.impl.effects.effects.actions.execution.ExecutionTask;
import net.jalrobex.ae.impl.effects.effects.mechanics.protection.ProtectionType;
import net.jalrobex.ae.impl.utils.hooks.HookPlugin;
import net.jalrobex.ae.impl.utils.hooks.HooksHandler;
import net.jalrobex.ae.impl.utils.hooks.PluginHookInstance;
import net.jalrobex.ae.impl.utils.hooks.plugins.WorldGuardHook;

import org.bukkit.Location;
import org.bukkit.entity.Player;

public class WorldGuardCheck implements ProtectionType {
    private static final String name;
    /**
     * One value is shared by all callers and instances, so the last setState call wins.
     * FactionsCheck.canBreak flips AdvancedEffect's flag whenever it reads null here.
     */
    private static String state;

    @Override
    public String getName() {
        return name;
    }

    @Override
    public boolean canBreak(Player player, Location location, ExecutionTask task) {
        // Looked up on each call; the cast to WorldGuardHook waits until isEnabled has returned
        // true.
        PluginHookInstance worldGuardInstance = HooksHandler.getHook(HookPlugin.WORLDGUARD);
        if (!worldGuardInstance.isEnabled()) {
            return true;
        }
        WorldGuardHook hook = (WorldGuardHook)worldGuardInstance;
        return hook.canBuild(player, location);
    }

    @Override
    public boolean canAttack(Player player, Player victim, ExecutionTask task) {
        return true;
    }

    public static void setState(String state) {
        WorldGuardCheck.state = state;
    }

    public static String getState() {
        return state;
    }

    static {
        String string = "";
        // Gives state a non-null value before any check can read it, so getState returns null only
        // after a caller passes null to setState.
        WorldGuardCheck.setState(string);
        String worldGuardCheckName = "";
        String worldGuard = WorldGuardCheck.decode('C', WorldGuardCheck.toCharBuffer(worldGuardCheckName));
        name = worldGuard;
    }

    private static char[] toCharBuffer(String s) {
        char[] buffer = s.toCharArray();
        if (buffer.length < 2) {
            buffer[0] ^= 'x';
        }
        return buffer;
    }

    /**
     * Each char at index i is XORed with n and with k[i % 7] from the seven-value switch, so index
     * 7 reuses the first entry. The work is done in place on the buffer from toCharBuffer, and the
     * resulting string is interned.
     */
    private static String decode(int n, char[] cArray) {
        int n2 = cArray.length;
        int n3 = 0;
        while (n2 > n3) {
            char[] cArray2 = cArray;
            int n4 = n3;
            cArray2[n4] = (char) (cArray2[n4] ^ n ^ (switch (n3 % 7) {
                case 0 -> 105;
                case 1 -> 20;
                case 2 -> 12;
                case 3 -> 11;
                case 4 -> 106;
                case 5 -> 37;
                default -> 120;
            }));
            ++n3;
        }
        return new String(cArray).intern();
    }
}
