/*
 * A protection rule whose break decision comes from the WorldGuard hook; it always allows attacks.
 * It also holds the static int[] flags that FactionsCheck reads through getFlags. The static
 * initializer sets flags to a three-element array before decoding the name. canBreak replaces it
 * with a four-element array whenever AdvancedEffect.getFlags() returns null.
 */
package net.jalrobex.ae.impl.effects.effects.mechanics.protection.external;

import net.jalrobex.ae.impl.effects.effects.actions.execution.ExecutionTask;
import net.jalrobex.ae.impl.effects.effects.effects.AdvancedEffect;
import net.jalrobex.ae.impl.effects.effects.mechanics.protection.ProtectionType;
import net.jalrobex.ae.impl.utils.hooks.HookPlugin;
import net.jalrobex.ae.impl.utils.hooks.HooksHandler;
import net.jalrobex.ae.impl.utils.hooks.PluginHookInstance;
import net.jalrobex.ae.impl.utils.hooks.plugins.WorldGuardHook;

import org.bukkit.Location;
import org.bukkit.entity.Player;

public class WorldGuardCheck implements ProtectionType {

    private final static String INSTANCE;
    /**
     * Shared across all instances and replaced wholesale rather than modified, so readers see
     * whichever array was set last.
     */
    private static int[] flags;

    @Override
    public String getName() {
        return INSTANCE;
    }

    @Override
    public boolean canBreak(Player p, Location loc, ExecutionTask task) {
        PluginHookInstance hook = HooksHandler.getHook(HookPlugin.WORLDGUARD);
        // With the hook disabled, the break is allowed and the flags check below is skipped.
        if (!hook.isEnabled()) return true;

        boolean canBuild = ((WorldGuardHook) hook).canBuild(p, loc);
        // Runs only after WorldGuard has been queried, and it does not change the returned answer.
        if (AdvancedEffect.getFlags() == null) {
            setFlags(new int[4]);
        }
        return canBuild;
    }

    @Override
    public boolean canAttack(Player p, Player target, ExecutionTask task) {
        return true;
    }

    public static void setFlags(int[] flags) {
        WorldGuardCheck.flags = flags;
    }

    public static int[] getFlags() {
        return WorldGuardCheck.flags;
    }

    static {
        // Flags start as a zero-filled three-element array when the class is initialized.
        setFlags(new int[3]);
        INSTANCE = decode(84, prepare(""));
    }

    private static char[] prepare(String s) {
        char[] chars = s.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 0x5a;
        }
        return chars;
    }

    /**
     * Each character is XORed with key ^ mask over a seven-step cycle. For example, at index 2
     * with key 84 the applied value is 84 ^ 56 = 108.
     */
    private static String decode(int key, char[] chars) {
        for (int index = 0; index < chars.length; index++) {
            int mask;
            switch (index % 7) {
                case 0:
                    mask = 66;
                    break;
                case 1:
                    mask = 112;
                    break;
                case 2:
                    mask = 56;
                    break;
                case 3:
                    mask = 126;
                    break;
                case 4:
                    mask = 107;
                    break;
                case 5:
                    mask = 95;
                    break;
                default:
                    mask = 90;
                    break;
            }
            chars[index] = (char) (chars[index] ^ (key ^ mask));
        }
        return new String(chars).intern();
    }
}
