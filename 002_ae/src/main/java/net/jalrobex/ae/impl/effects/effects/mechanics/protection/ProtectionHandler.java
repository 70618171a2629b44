/*
 * Gathers protection checks into one map and answers whether a player may break a block at a
 * location, or attack another player, by requiring every registered check to agree. The
 * constructor registers a check for each hooked plugin that HooksHandler reports as enabled and
 * always adds GlobalProtCheck, so the map is never empty once constructed. Other plugins may add
 * their own checks through register. The messages array, filled once in the static block, supplies
 * the text pieces for the registration log line and the canBreak debug line.
 */
package net.jalrobex.ae.impl.effects.effects.mechanics.protection;

import java.util.HashMap;

import net.jalrobex.ae.impl.effects.effects.EffectsHandler;
import net.jalrobex.ae.impl.effects.effects.actions.execution.ExecutionTask;
import net.jalrobex.ae.impl.effects.effects.effects.AdvancedEffect;
import net.jalrobex.ae.impl.effects.effects.mechanics.protection.external.FactionsCheck;
import net.jalrobex.ae.impl.effects.effects.mechanics.protection.external.LandsCheck;
import net.jalrobex.ae.impl.effects.effects.mechanics.protection.external.SlimeFunCheck;
import net.jalrobex.ae.impl.effects.effects.mechanics.protection.external.WorldGuardCheck;
import net.jalrobex.ae.impl.effects.effects.mechanics.protection.internal.GlobalProtCheck;
import net.jalrobex.ae.impl.utils.ASManager;
import net.jalrobex.ae.impl.utils.LocalLocation;
import net.jalrobex.ae.impl.utils.hooks.HookPlugin;
import net.jalrobex.ae.impl.utils.hooks.HooksHandler;

import org.bukkit.Location;
import org.bukkit.entity.Player;
import org.bukkit.plugin.java.JavaPlugin;

public class ProtectionHandler {

    /**
     * Keyed by each check's getName, so registering a second check with an existing name replaces
     * the first.
     */
    private final HashMap<String, ProtectionType> protectionMap = new HashMap<>();

    /**
     * Shared by every instance; canBreak toggles AdvancedEffect's flag only while this is
     * non-null.
     */
    private static AdvancedEffect[] effects;

    private static final String[] messages;

    static{
        String[] decoded = new String[4];
        int count = 0;
        setEffects(null);
        // packed entries: the first has a fixed length, each later one is prefixed by its length char
        String packed = "";
        int length = packed.length();
        int partLength = 2;
        int index = -1;
        while (true) {
            index++;
            decoded[count++] = decodeText(73, toKeyChars(packed.substring(index, index + partLength)));
            // Entries from both packed strings together must number at most four, the size of
            // decoded; each lands in the next slot through count.
            if ((index += partLength) >= length) {
                break;
            }
            partLength = packed.charAt(index);
        }
        packed = "";
        length = packed.length();
        partLength = 34;
        index = -1;
        while (true) {
            index++;
            decoded[count++] = decodeText(3, toKeyChars(packed.substring(index, index + partLength)));
            if ((index += partLength) >= length) {
                break;
            }
            partLength = packed.charAt(index);
        }
        messages = decoded;
    }

    public ProtectionHandler(JavaPlugin instance) {
        getEffects();

        if (HooksHandler.isEnabled(HookPlugin.WORLDGUARD)) {
            register(instance, new WorldGuardCheck());
        }

        if (HooksHandler.isEnabled(HookPlugin.SLIMEFUN)) {
            register(instance, new SlimeFunCheck());
        }

        if (HooksHandler.isEnabled(HookPlugin.FACTIONS)) {
            register(instance, new FactionsCheck());
        }

        if (HooksHandler.isEnabled(HookPlugin.LANDS)) {
            register(instance, new LandsCheck());
        }

        // Registered after the hooked checks and without a condition, so at least one check is
        // always present.
        register(instance, new GlobalProtCheck());
        if (!AdvancedEffect.isActive()) {
            setEffects(new AdvancedEffect[2]);
        }
    }

    public void register(JavaPlugin plugin, ProtectionType protectionType) {
        // Only registrations from a plugin other than the EffectsHandler instance are logged.
        if (!plugin.equals(EffectsHandler.getInstance()))
            EffectsHandler.getInstance().getLogger().info(plugin.getName() + messages[2] + protectionType.getName());
        protectionMap.put(protectionType.getName(), protectionType);
    }

    public boolean canBreak(Location location, Player p, ExecutionTask executionTask) {
        // allMatch stops at the first check that refuses, so later checks are not asked; HashMap
        // iteration order decides which ones run before it.
        boolean canBreak = protectionMap.values().stream().allMatch(protections -> protections.canBreak(p, location, executionTask));

        ASManager.debug(messages[3] + p.getName() + messages[1] + new LocalLocation(location).getEncode() + messages[0] + canBreak);
        if (getEffects() != null) {
            AdvancedEffect.setFlag(!AdvancedEffect.getFlag());
        }

        return canBreak;
    }

    public boolean canAttack(Player p, Player target, ExecutionTask executionTask) {
        // Same all-must-agree rule as canBreak, but without the debug line.
        return protectionMap.values().stream().allMatch(protections -> protections.canAttack(p, target, executionTask));
    }

    public static void setEffects(AdvancedEffect[] advancedEffectArray) {
        effects = advancedEffectArray;
    }

    public static AdvancedEffect[] getEffects() {
        return effects;
    }

    private static String decodeText(int key, char[] bytes) {
        char[] data = bytes;
        int modKey = key;
        // Each char is XORed in place with the key XORed with a constant picked by position mod 7;
        // with key 3, position 0 uses 3 ^ 70 = 69.
        for(int i = 0; i < data.length; ++i) {
            int modulator = modKey;
            switch(i % 7) {
                case 0:
                    modulator ^= 70;
                    break;
                case 1:
                    modulator ^= 111;
                    break;
                case 2:
                    modulator ^= 6;
                    break;
                case 3:
                    modulator ^= 54;
                    break;
                case 4:
                    modulator ^= 105;
                    break;
                case 5:
                    modulator ^= 6;
                    break;
                default:
                    modulator ^= 108;
            }
            data[i] ^= (char)modulator;
        }
        return new String(data).intern();
    }

    private static char[] toKeyChars(String s) {
        char[] chars = s.toCharArray();
        int index;
        if (chars.length < 2) {
            index = 0;
            // Strings shorter than two chars have their first char XORed with 108; longer ones are
            // returned as they are.
            chars[index] = (char)(chars[index] ^ 108);
        }
        return chars;
    }
}
