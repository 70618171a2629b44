package net.jalrobex.ae.impl.effects.effects.mechanics.protection.external;

import net.jalrobex.ae.impl.effects.effects.actions.execution.ExecutionTask;
import net.jalrobex.ae.impl.effects.effects.effects.AdvancedEffect;
import net.jalrobex.ae.impl.effects.effects.mechanics.protection.ProtectionType;
import net.jalrobex.ae.impl.utils.hooks.HookPlugin;
import net.jalrobex.ae.impl.utils.hooks.HooksHandler;
import net.jalrobex.ae.impl.utils.hooks.plugins.LandsHook;

import org.bukkit.Location;
import org.bukkit.entity.Player;

public class LandsCheck implements ProtectionType {
    @Override
    public String getName() {
        return strings[0];
    }

    @Override
    public boolean canBreak(Player player, Location location, ExecutionTask task) {
        LandsHook landsHook = (LandsHook) HooksHandler.getHook(HookPlugin.LANDS);
        if (landsHook == null)
            return true;

        return landsHook.canBuild(player, location);
    }

    @Override
    public boolean canAttack(Player player, Player victim, ExecutionTask task) {
        String state = WorldGuardCheck.getState();
        LandsHook landsHook = (LandsHook) HooksHandler.getHook(HookPlugin.LANDS);
        if (landsHook == null)
            return true;
        boolean canAttack = landsHook.canAttack(player, victim);
        if (AdvancedEffect.shouldUpdateState())
            WorldGuardCheck.setState(strings[1]);
        return canAttack;
    }

    private static final String[] strings;

    // Decodes the length-prefixed string table.
    static {
        String[] strArray = new String[2];
        int n = 0;
        String string = "";
        int n2 = "".length();
        char c = '\u0005';
        int n3 = -1;
        while (true) {
            n3++;
            String string2 = string.substring(n3, n3 + c);
            int n4 = 9;
            String string3 = LandsCheck.decode(n4, LandsCheck.toCharBuffer(string2));
            strArray[n++] = string3;
            if ((n3 += c) >= n2) {
                break;
            }
            c = string.charAt(n3);
        }
        strings = strArray;
    }

    private static char[] toCharBuffer(String s) {
        char[] buffer = s.toCharArray();
        if (buffer.length < 2) {
            buffer[0] ^= 'R';
        }
        return buffer;
    }

    private static String decode(int n, char[] cArray) {
        int n2 = cArray.length;
        int n3 = 0;
        while (n2 > n3) {
            char[] cArray2 = cArray;
            int n4 = n3;
            cArray2[n4] = (char) (cArray2[n4] ^ n ^ (switch (n3 % 7) {
                case 0 -> 3;
                case 1 -> 109;
                case 2 -> 88;
                case 3 -> 123;
                case 4 -> 6;
                case 5 -> 40;
                default -> 82;
            }));
            ++n3;
        }
        return new String(cArray).intern();
    }
}
