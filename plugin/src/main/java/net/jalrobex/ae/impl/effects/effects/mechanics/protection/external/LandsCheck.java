/*
 * Lands-based protection check: breaking and attacking are allowed or denied by the Lands hook,
 * and both are allowed when HooksHandler returns no Lands hook. The reported name is computed once
 * in the static block at the end, by running a fixed literal through toChars and then
 * decryptString.
 */
package net.jalrobex.ae.impl.effects.effects.mechanics.protection.external;

import net.jalrobex.ae.impl.effects.effects.actions.execution.ExecutionTask;
import net.jalrobex.ae.impl.effects.effects.mechanics.protection.ProtectionType;
import net.jalrobex.ae.impl.utils.hooks.HookPlugin;
import net.jalrobex.ae.impl.utils.hooks.HooksHandler;
import net.jalrobex.ae.impl.utils.hooks.plugins.LandsHook;

import org.bukkit.Location;
import org.bukkit.entity.Player;

public class LandsCheck
implements ProtectionType {
    /**
     * Assigned only in the static block, so every call to getName returns the same interned
     * string.
     */
    private static final String name;

    @Override
    public String getName() {
        return name;
    }

    @Override
    public boolean canBreak(Player player, Location location, ExecutionTask executionTask) {
        LandsHook landsHook = (LandsHook)HooksHandler.getHook(HookPlugin.LANDS);
        // With no Lands hook available the break is permitted rather than blocked; otherwise the
        // hook's canBuild answer is returned unchanged.
        if (landsHook == null) return true;
        return landsHook.canBuild(player, location);
    }

    @Override
    public boolean canAttack(Player player, Player target, ExecutionTask executionTask) {
        LandsHook landsHook = (LandsHook)HooksHandler.getHook(HookPlugin.LANDS);
        if (landsHook == null) return true;
        return landsHook.canAttack(player, target);
    }

    private static char[] toChars(String string) {
        char[] chars = string.toCharArray();
        // Only one-character input is altered, by XOR with 0x60; longer input, like the
        // five-character literal below, passes through as is.
        if (chars.length < 2) {
            int index = 0;
            chars[index] = (char)(chars[index] ^ 0x60);
        }
        return chars;
    }

    // Decodes an obfuscated string with a position-dependent XOR mask combined with the key.
    private static String decryptString(int key, char[] chars) {
        int length = chars.length;
        int seed = key;
        int index = 0;
        char[] buffer = chars;
        while (length > index) {
            char[] target = buffer;
            int currentKey = seed;
            int position = index;
            char original = target[position];
            int mask;
            // The mask repeats every seven positions, so index 8 uses 8 % 7 = 1 and gets 34, the
            // same as index 1.
            switch (index % 7) {
                case 0: {
                    mask = 65;
                    break;
                }
                case 1: {
                    mask = 34;
                    break;
                }
                case 2: {
                    mask = 49;
                    break;
                }
                case 3: {
                    mask = 122;
                    break;
                }
                case 4: {
                    mask = 90;
                    break;
                }
                case 5: {
                    mask = 71;
                    break;
                }
                default: {
                    mask = 96;
                }
            }
            // The array is rewritten in place; it comes from toCharArray, so the source literal is
            // never changed.
            target[position] = (char)(original ^ (currentKey ^ mask));
            ++index;
        }
        return new String(buffer).intern();
    }

    static {
        String string = decryptString(101, LandsCheck.toChars("h&:{L"));
        name = string;
    }
}
