package net.jalrobex.ae.impl.effects.effects.mechanics.protection.external;

import net.jalrobex.ae.impl.effects.effects.actions.execution.ExecutionTask;
import net.jalrobex.ae.impl.effects.effects.mechanics.protection.ProtectionType;
import net.jalrobex.ae.impl.utils.hooks.HookPlugin;
import net.jalrobex.ae.impl.utils.hooks.HooksHandler;
import net.jalrobex.ae.impl.utils.hooks.PluginHookInstance;
import net.jalrobex.ae.impl.utils.hooks.plugins.SlimeFunHook;

import org.bukkit.Location;
import org.bukkit.entity.Player;

public class SlimeFunCheck
implements ProtectionType {
    private static final String name;

    @Override
    public String getName() {
        return name;
    }

    @Override
    public boolean canBreak(Player player, Location location, ExecutionTask executionTask) {
        PluginHookInstance hookInstance = HooksHandler.getHook(HookPlugin.SLIMEFUN);
        if (!hookInstance.isEnabled()) {
            return true;
        }
        return ((SlimeFunHook)hookInstance).canBuild(player, location);
    }

    @Override
    public boolean canAttack(Player player, Player target, ExecutionTask executionTask) {
        return true;
    }

    private static char[] toChars(String string) {
        char[] chars = string.toCharArray();
        if (chars.length < 2) {
            int index = 0;
            chars[index] = (char)(chars[index] ^ 0x39);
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
            switch (index % 7) {
                case 0: {
                    mask = 44;
                    break;
                }
                case 1: {
                    mask = 84;
                    break;
                }
                case 2: {
                    mask = 125;
                    break;
                }
                case 3: {
                    mask = 122;
                    break;
                }
                case 4: {
                    mask = 76;
                    break;
                }
                case 5: {
                    mask = 2;
                    break;
                }
                default: {
                    mask = 57;
                }
            }
            target[position] = (char)(original ^ (currentKey ^ mask));
            ++index;
        }
        return new String(buffer).intern();
    }

    static {
        String string = SlimeFunCheck.decryptString(52, SlimeFunCheck.toChars("K\u000c #\u001dpxv"));
        name = string;
    }
}
