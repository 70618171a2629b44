/*
 * A protection rule that defers both block breaking and player attacks to the Lands hook, allowing
 * both when no hook is registered; its name is decoded once in the static initializer.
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

    private final static String name;

    @Override
    public String getName() {
        return name;
    }

    @Override
    public boolean canBreak(Player p, Location loc, ExecutionTask task) {
        LandsHook hook = (LandsHook) HooksHandler.getHook(HookPlugin.LANDS);

        // A null hook means Lands is not present, so the break is allowed. This check tests for
        // null instead of calling isEnabled as the other checks do.
        if (hook == null) return true;
        return hook.canBuild(p, loc);
    }

    @Override
    public boolean canAttack(Player p, Player target, ExecutionTask task) {
        LandsHook hook = (LandsHook) HooksHandler.getHook(HookPlugin.LANDS);
        // As in canBreak, a missing hook permits the attack, and otherwise the hook alone decides.
        if (hook == null) return true;

        return hook.canAttack(p, target);
    }

    static {
        // The name is decoded with key 47 when the class is initialized.
        name = decode(47, prepare(""));
    }

    private static char[] prepare(String s) {
        char[] chars = s.toCharArray();
        if (chars.length < 2) {
            // A single-character input is XORed with 0x55 before decoding.
            chars[0] ^= 0x55;
        }
        return chars;
    }

    /**
     * Each character is XORed with key ^ mask, using a seven-step mask cycle. For example, at
     * index 0 with key 47 the applied value is 47 ^ 126 = 81.
     */
    private static String decode(int key, char[] chars) {
        for (int index = 0; index < chars.length; index++) {
            int mask;
            switch (index % 7) {
                case 0:
                    mask = 126;
                    break;
                case 1:
                    mask = 79;
                    break;
                case 2:
                    mask = 121;
                    break;
                case 3:
                    mask = 10;
                    break;
                case 4:
                    mask = 14;
                    break;
                case 5:
                    mask = 75;
                    break;
                default:
                    mask = 85;
                    break;
            }
            chars[index] = (char) (chars[index] ^ (key ^ mask));
        }
        return new String(chars).intern();
    }
}
