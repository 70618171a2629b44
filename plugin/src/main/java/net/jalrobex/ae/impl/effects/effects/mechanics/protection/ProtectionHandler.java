package net.jalrobex.ae.impl.effects.effects.mechanics.protection;

import java.util.HashMap;

import net.jalrobex.ae.impl.effects.effects.EffectsHandler;
import net.jalrobex.ae.impl.effects.effects.actions.execution.ExecutionTask;
import net.jalrobex.ae.impl.effects.effects.mechanics.protection.external.FactionsCheck;
import net.jalrobex.ae.impl.effects.effects.mechanics.protection.external.LandsCheck;
import net.jalrobex.ae.impl.effects.effects.mechanics.protection.external.SlimeFunCheck;
import net.jalrobex.ae.impl.effects.effects.mechanics.protection.external.WorldGuardCheck;
import net.jalrobex.ae.impl.effects.effects.mechanics.protection.internal.GlobalProtCheck;
import net.jalrobex.ae.utils.AManager;
import net.jalrobex.ae.impl.utils.LocalLocation;
import net.jalrobex.ae.impl.utils.hooks.HookPlugin;
import net.jalrobex.ae.impl.utils.hooks.HooksHandler;

import org.bukkit.Location;
import org.bukkit.entity.Player;
import org.bukkit.plugin.java.JavaPlugin;

public class ProtectionHandler {
    private final HashMap<String, ProtectionType> protectionMap;
    private static final String[] messages;

    public ProtectionHandler(JavaPlugin instance) {
        this.protectionMap = new HashMap<String, ProtectionType>();
        if (HooksHandler.isEnabled(HookPlugin.WORLDGUARD)) {
            this.register(instance, new WorldGuardCheck());
        }
        if (HooksHandler.isEnabled(HookPlugin.SLIMEFUN)) {
            this.register(instance, new SlimeFunCheck());
        }
        if (HooksHandler.isEnabled(HookPlugin.FACTIONS)) {
            this.register(instance, new FactionsCheck());
        }
        if (HooksHandler.isEnabled(HookPlugin.LANDS)) {
            this.register(instance, new LandsCheck());
        }
        this.register(instance, new GlobalProtCheck());
    }

    public void register(JavaPlugin instance, ProtectionType protection) {
        if (!instance.equals(EffectsHandler.getInstance())) {
            EffectsHandler.getInstance().getLogger().info(instance.getName() + messages[2] + protection.getName());
        }
        this.protectionMap.put(protection.getName(), protection);
    }

    public boolean canBreak(Location blockLocation, Player player, ExecutionTask task) {
        boolean result = this.protectionMap.values().stream().allMatch(protection -> protection.canBreak(player, blockLocation, task));
        AManager.debug(messages[1] + player.getName() + messages[0] + new LocalLocation(blockLocation).getEncode() + messages[3] + result);
        return result;
    }

    public boolean canAttack(Player player, Player target, ExecutionTask task) {
        return this.protectionMap.values().stream().allMatch(protection -> protection.canAttack(player, target, task));
    }

    static {
        String[] decoded = new String[4];
        int index = 0;
        String packed = ".cj\u0008\u0019d\u0017`f8\u0012^sw\u0019\u001dl\ngnvM\u001bg\u001bmj\"M";
        int length = ".cj\u0008\u0019d\u0017`f8\u0012^sw\u0019\u001dl\ngnvM\u001bg\u001bmj\"M".length();
        char chunkLength = '\n';
        int position = -1;
        outer:
        while (true) {
            int key = 124;
            position++;
            String chunk = packed.substring(position, position + chunkLength);
            int phase = -1;
            while (true) {
                String value = decode(key, toChars(chunk));
                switch (phase) {
                    case 0:
                        decoded[index++] = value;
                        if ((position += chunkLength) < length) {
                            chunkLength = packed.charAt(position);
                            break;
                        }
                        messages = decoded;
                        break outer;
                    default:
                        decoded[index++] = value;
                        if ((position += chunkLength) < length) {
                            chunkLength = packed.charAt(position);
                            continue outer;
                        }
                        // first table is done, continue with the second one and its own key
                        packed = "\u0000]S$?R$E]S'vO5W\u000fF19U5C[_,8\u00013HJU(l\u0001\n\u0000NZ/9V5D\u0015\u0016";
                        length = "\u0000]S$?R$E]S'vO5W\u000fF19U5C[_,8\u00013HJU(l\u0001\n\u0000NZ/9V5D\u0015\u0016".length();
                        chunkLength = '\u0022';
                        position = -1;
                        break;
                }
                key = 82;
                position++;
                chunk = packed.substring(position, position + chunkLength);
                phase = 0;
            }
        }
    }

    // Single-character chunks get an extra mask before decoding
    private static char[] toChars(String string) {
        char[] chars = string.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 2;
        }
        return chars;
    }

    // XORs every character with the key and a position-dependent mask
    private static String decode(int key, char[] chars) {
        for (int index = 0; index < chars.length; index++) {
            char mask;
            switch (index % 7) {
                case 0: {
                    mask = 'r';
                    break;
                }
                case 1: {
                    mask = '}';
                    break;
                }
                case 2: {
                    mask = 'd';
                    break;
                }
                case 3: {
                    mask = '\u0011';
                    break;
                }
                case 4: {
                    mask = '\u0004';
                    break;
                }
                case 5: {
                    mask = 's';
                    break;
                }
                default: {
                    mask = '\u0002';
                }
            }
            chars[index] = (char)(chars[index] ^ (char)(key ^ mask));
        }
        return new String(chars).intern();
    }
}
