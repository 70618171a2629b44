/*
 * Checks WorldGuard build permission for effect breaks, allows all attacks, and owns the static
 * hookDepth counter shared with SlimeFunCheck and FactionsCheck. The counter starts at 0 when the
 * class loads, and SlimeFunCheck raises it. computeCheckCode turns the counter into 61 at depth 0
 * or 0 otherwise, and FactionsCheck tests that result for 0 before resetting AdvancedEffect's
 * guard state.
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

    /**
     * Static, so a single value is seen by every instance and by the other check classes through
     * the accessors below.
     */
    private static int hookDepth;

    private static final String typeName;

    static {
        // Starts the shared counter at 0 before the name is set up.
        setHookDepth(0);
        typeName = decode(77, toChars(""));
    }

    @Override
    public String getName() {
        return typeName;
    }

    @Override
    public boolean canBreak(Player player, Location location, ExecutionTask data) {
        PluginHookInstance hook = HooksHandler.getHook(HookPlugin.WORLDGUARD);
        // A disabled hook is no objection, and the break is allowed without asking WorldGuard.
        if (!hook.isEnabled()) return true;
        return ((WorldGuardHook) hook).canBuild(player, location);
    }

    @Override
    public boolean canAttack(Player attacker, Player victim, ExecutionTask data) {
        return true;
    }

    /**
     * Depth 0 gives 61, and any other depth, negative included, gives 0. After one SlimeFunCheck
     * increment, depth is 1 and the result is 0.
     */
    public static int computeCheckCode() {
        int depth = WorldGuardCheck.getHookDepth();
        return depth == 0 ? 61 : 0;
    }

    /**
     * Overwrites the counter outright; callers that want to add to it must read it first with
     * getHookDepth.
     */
    public static void setHookDepth(int value) {
        hookDepth = value;
    }

    public static int getHookDepth() {
        return hookDepth;
    }


    private static char[] toChars(String s) {
        char[] chars = s.toCharArray();
        if (chars.length < 2) chars[0] = (char) (chars[0] ^ 80);
        return chars;
    }

    /**
     * XORs each char in place with the key and with one of seven constants picked by index modulo
     * 7, then interns the result so equal names share one instance.
     */
    private static String decode(int key, char[] s) {
        for (int i = 0, l = s.length; i < l; ++i) {
            switch (i % 7) {
                case 0:
                    s[i] = (char) (s[i] ^ key ^ (int) 'k');
                    break;
                case 1:
                    s[i] = (char) (s[i] ^ key ^ (int) '\u0014');
                    break;
                case 2:
                    s[i] = (char) (s[i] ^ key ^ (int) 'h');
                    break;
                case 3:
                    s[i] = (char) (s[i] ^ key ^ (int) 'e');
                    break;
                case 4:
                    s[i] = (char) (s[i] ^ key ^ (int) 'd');
                    break;
                case 5:
                    s[i] = (char) (s[i] ^ key ^ (int) '$');
                    break;
                default:
                    s[i] = (char) (s[i] ^ key ^ (int) 'P');
                    break;
            }
        }
        return (new String(s)).intern();
    }
}
