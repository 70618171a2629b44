/*
 * Collects protection checks keyed by name and answers whether a player may break a block at a
 * location or attack another player. The constructor registers one check per enabled hook, then
 * GlobalProtCheck. A query asks every registered check and succeeds only if all allow it. A static
 * initializer fills a four-entry message table used for log and debug output. A static
 * shared-strings array is set here and checked for null, and canBreak can reset the array held by
 * AdvancedEffect.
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
     * Keyed by ProtectionType.getName(), so registering a second check with the same name replaces
     * the first.
     */
    private final HashMap<String, ProtectionType> protectionMap;
    /**
     * Set to null during class initialization and later to a fresh five-element array by the
     * constructor; this class only tests it for null.
     */
    private static String[] sharedStrings = null;
    
    /**
     * Four entries: index 2 joins the log line in register, and indexes 0, 1 and 3 join the debug
     * line in canBreak.
     */
    private static final String[] messages;
    
    static {
        // Each stored segment is read as a length character followed by that many encoded
        // characters; the loop decodes each segment with decodeString and appends it to strings.
        String[] strings = new String[4];
        int i = 0;
        setSharedStrings(null);
        String string = "";
        int length = string.length();
        char c = '\u0010';
        int offset = -1;
        
        outer:
        while (true) {
            // Segments from the first source string are decoded with key 58; after it runs out,
            // the loop moves to a second source string with key 122.
            int n = 58;
            ++offset;
            String substring = string.substring(offset, offset + c);
            int hashCode = -1;
            while (true) {
                int n2 = hashCode;
                String decoded = decodeString(n, xorChars(substring));
                switch (n2) {
                    case 0: {
                        strings[i++] = decoded;
                        if ((offset += c) >= length) {
                            break outer;
                        }
                        c = string.charAt(offset);
                        break;
                    }
                    // First-source path: after storing a segment, running past the end switches to
                    // the second source (new length, offset reset to -1) and falls through to the
                    // key-122 setup below.
                    default: {
                        strings[i++] = decoded;
                        if ((offset += c) >= length) {
                            string = "";
                            length = string.length();
                            c = '\"';
                            offset = -1;
                            break;
                        }
                        c = string.charAt(offset);
                        continue outer;
                    }
                }
                // From here on hashCode is 0, so every later pass takes case 0 until the second
                // source is used up.
                n = 122;
                ++offset;
                substring = string.substring(offset, offset + c);
                hashCode = 0;
            }
        }
        messages = strings;
    }

    /**
     * Each hook check is registered only if its plugin hook is enabled, in the order WorldGuard,
     * Slimefun, Factions, Lands.
     */
    public ProtectionHandler(JavaPlugin javaPlugin) {
        getSharedStrings();
        this.protectionMap = new HashMap<>();
        if (HooksHandler.isEnabled(HookPlugin.WORLDGUARD)) {
            register(javaPlugin, new WorldGuardCheck());
        }
        if (HooksHandler.isEnabled(HookPlugin.SLIMEFUN)) {
            register(javaPlugin, new SlimeFunCheck());
        }
        if (HooksHandler.isEnabled(HookPlugin.FACTIONS)) {
            register(javaPlugin, new FactionsCheck());
        }
        if (HooksHandler.isEnabled(HookPlugin.LANDS)) {
            register(javaPlugin, new LandsCheck());
        }
        // Registered unconditionally, so the map always holds at least one check.
        register(javaPlugin, new GlobalProtCheck());
        // The array stays empty; only its non-null state matters to the null test in canBreak.
        if (AdvancedEffect.getSharedStrings() == null) {
            setSharedStrings(new String[5]);
        }
    }

    public void register(JavaPlugin javaPlugin, ProtectionType protectionType) {
        // Registrations made by this plugin itself are not logged; one from another plugin logs
        // that plugin's name and the check's name.
        if (!javaPlugin.equals(EffectsHandler.getInstance())) {
            EffectsHandler.getInstance().getLogger().info(javaPlugin.getName() + messages[2] + protectionType.getName());
        }
        this.protectionMap.put(protectionType.getName(), protectionType);
    }

    public boolean canBreak(
            Location location,
            Player player,
            ExecutionTask task) {
        String[] shared = getSharedStrings();
        // allMatch stops at the first check that refuses; because the map is a HashMap, the order
        // in which checks are asked is not fixed. The checks take the player first, unlike this
        // method's parameter order.
        boolean allowed = this.protectionMap.values().stream().allMatch(protectionType -> protectionType.canBreak(player, location, task));
        // Logs the player, the encoded location and the final decision through ASManager.debug.
        ASManager.debug(
                messages[0] + player.getName() + messages[1] + new LocalLocation(location).getEncode() + messages[3] + allowed);
        // Uses the value read before the checks ran, so a change to the static array during the
        // checks does not affect this test.
        if (shared != null) {
            AdvancedEffect.setSharedStrings(new String[5]);
        }
        return allowed;
    }

    public boolean canAttack(
            Player player,
            Player target,
            ExecutionTask task) {
        // Same all-must-allow rule as canBreak, without debug logging or shared-string handling.
        return this.protectionMap.values().stream().allMatch(protectionType -> protectionType.canAttack(player, target, task));
    }

    public static void setSharedStrings(String[] strings) {
        ProtectionHandler.sharedStrings = strings;
    }

    public static String[] getSharedStrings() {
        return sharedStrings;
    }
    /**
     * Returns the string's characters, XORing the first with a constant only when there are fewer
     * than two.
     */
    private static char[] xorChars(String str) {
        char[] y = str.toCharArray();
        if (y.length < 2) {
            y[0] ^= 101;
        }
        return y;
    }

    /**
     * XORs each character with x and one of seven keys chosen by index modulo 7; the static
     * initializer calls it with key 58 or 122 depending on the source string.
     */
    private static String decodeString(int x, char[] y) {
        for (int i = 0, j = y.length; i < j; i++) {
            int key;
            switch (i % 7) {
                case 0: key = 6; break;
                case 1: key = 94; break;
                case 2: key = 14; break;
                case 3: key = 29; break;
                case 4: key = 62; break;
                case 5: key = 92; break;
                default: key = 101; break;
            }
            y[i] ^= x ^ key;
        }
        return new String(y).intern();
    }
}
