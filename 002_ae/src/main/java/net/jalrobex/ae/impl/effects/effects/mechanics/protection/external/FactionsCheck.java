package net.jalrobex.ae.impl.effects.effects.mechanics.protection.external;

import net.jalrobex.ae.impl.effects.effects.actions.execution.ExecutionTask;
import net.jalrobex.ae.impl.effects.effects.effects.AdvancedEffect;
import net.jalrobex.ae.impl.effects.effects.mechanics.protection.ProtectionType;
import net.jalrobex.ae.impl.utils.hooks.HookPlugin;
import net.jalrobex.ae.impl.utils.hooks.HooksHandler;
import net.jalrobex.ae.impl.utils.hooks.factions.FactionsPluginHook;

import org.bukkit.Location;
import org.bukkit.entity.Player;

public class FactionsCheck implements ProtectionType {
    @Override
    public String getName() {
        return strings[2];
    }

    @Override
    public boolean canBreak(Player player, Location location, ExecutionTask task) {
        FactionsPluginHook factionsPluginHook = (FactionsPluginHook) HooksHandler.getHook(HookPlugin.FACTIONS);
        String state = WorldGuardCheck.getState();

        if (!factionsPluginHook.isEnabled()) {
            return true;
        }

        String land = factionsPluginHook.getRelationOfLand(player);

        boolean bool = land.equalsIgnoreCase(strings[0]) ||
                land.equalsIgnoreCase(strings[1]) ||
                land.equalsIgnoreCase(strings[4]) ||
                land.equalsIgnoreCase(strings[3]);

        if (state == null) {
            AdvancedEffect.setFlag(!AdvancedEffect.getFlag());
        }

        return bool;
    }

    @Override
    public boolean canAttack(Player player, Player victim, ExecutionTask task) {
        return true;
    }

    private static final String[] strings;

    // Decodes the string table: the first source with key 13, the second with key 102.
    static {
        String[] strArray = new String[5];
        int n = 0;
        String string = "";
        int n2 = "".length();
        char c = '\n';
        int n3 = -1;
        outer:
        while (true) {
            int n4 = 13;
            n3++;
            String string2 = string.substring(n3, n3 + c);
            int n5 = -1;
            while (true) {
                String string3 = FactionsCheck.decode(n4, FactionsCheck.toCharBuffer(string2));
                switch (n5) {
                    case 0: {
                        strArray[n++] = string3;
                        if ((n3 += c) < n2) {
                            c = string.charAt(n3);
                            break;
                        }
                        strings = strArray;
                        break outer;
                    }
                    default: {
                        strArray[n++] = string3;
                        if ((n3 += c) < n2) {
                            c = string.charAt(n3);
                            continue outer;
                        }
                        string = "";
                        n2 = "".length();
                        c = '\u0006';
                        n3 = -1;
                        break;
                    }
                }
                n4 = 102;
                n3++;
                string2 = string.substring(n3, n3 + c);
                n5 = 0;
            }
        }
    }

    private static char[] toCharBuffer(String s) {
        char[] buffer = s.toCharArray();
        if (buffer.length < 2) {
            buffer[0] ^= 0x1b;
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
                case 0 -> 118;
                case 1 -> 98;
                case 2 -> 71;
                case 3 -> 8;
                case 4 -> 121;
                case 5 -> 67;
                default -> 27;
            }));
            ++n3;
        }
        return new String(cArray).intern();
    }
}
