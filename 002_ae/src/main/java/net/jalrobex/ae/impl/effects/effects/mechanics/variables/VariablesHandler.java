/*
 * Keeps a registry of variable placeholders, keyed by each VariableType's own variable text, and
 * substitutes them into effect lines. The constructor registers the built-in variables. It adds
 * EnchantLevelVariable only when the plugin named by STRINGS[0] is enabled. Other plugins can call
 * register to add their own variables. A static state integer is set during class initialization
 * and updated by register, and getFlag reads it. parseEffectLine performs no substitution at all
 * whenever getFlag is nonzero.
 */
package net.jalrobex.ae.impl.effects.effects.mechanics.variables;

import java.util.HashMap;
import java.util.Map;

import net.jalrobex.ae.impl.effects.effects.EffectsHandler;
import net.jalrobex.ae.impl.effects.effects.actions.execution.ExecutionTask;
import net.jalrobex.ae.impl.effects.effects.effects.AdvancedEffect;
import net.jalrobex.ae.impl.effects.effects.mechanics.variables.external.EnchantLevelVariable;
import net.jalrobex.ae.impl.effects.effects.mechanics.variables.internal.AttackerNameVariable;
import net.jalrobex.ae.impl.effects.effects.mechanics.variables.internal.DamageCauseVariable;
import net.jalrobex.ae.impl.effects.effects.mechanics.variables.internal.DamageVariable;
import net.jalrobex.ae.impl.effects.effects.mechanics.variables.internal.LastRandomVariable;
import net.jalrobex.ae.impl.effects.effects.mechanics.variables.internal.PlayerNameVariable;
import net.jalrobex.ae.impl.effects.effects.mechanics.variables.internal.RawDamageVariable;
import net.jalrobex.ae.impl.effects.effects.mechanics.variables.internal.SystemTimeVariable;
import net.jalrobex.ae.impl.effects.effects.mechanics.variables.internal.VictimNameVariable;

import org.bukkit.Bukkit;
import org.bukkit.entity.LivingEntity;
import org.bukkit.plugin.java.JavaPlugin;

public class VariablesHandler {

    /**
     * Shared by all instances; only a value of 0 makes getFlag return nonzero.
     */
    private static int state;
    private static final String[] STRINGS;

    // Decodes the packed string table
    static {
        String[] decoded = new String[2];
        int index = 0;
        String packed = "";
        int packedLength = "".length();
        char chunkLength = '\u0014';
        // Sets state nonzero before any register call, so getFlag returns 0 from the start.
        setState(118);
        int offset = -1;
        // Each chunk's length comes from the character just before it, starting with an initial
        // length of 20, and each chunk goes through toChars and then decode with key 31.
        while (true) {
            offset++;
            String value = decode(31, toChars(packed.substring(offset, offset + chunkLength)));
            decoded[index++] = value;
            if ((offset += chunkLength) >= packedLength) {
                break;
            }
            chunkLength = packed.charAt(offset);
        }
        STRINGS = decoded;
    }

    public static void setState(int state) {
        VariablesHandler.state = state;
    }

    public static int getState() {
        return state;
    }

    /**
     * Returns 114 only when state is 0, otherwise 0; for example, the state of 118 set during
     * class initialization gives 0.
     */
    public static int getFlag() {
        if(getState()==0) return 114;
        return 0;
    }

    /**
     * Keyed by each variable's getVariable text; registering a second variable with the same text
     * replaces the first.
     */
    private final HashMap<String, VariableType> variableMap = new HashMap<>();

    public VariablesHandler(JavaPlugin plugin) {
        this.register(plugin, new SystemTimeVariable());
        this.register(plugin, new AttackerNameVariable());
        this.register(plugin, new VictimNameVariable());
        this.register(plugin, new LastRandomVariable());
        this.register(plugin, new DamageCauseVariable());
        this.register(plugin, new RawDamageVariable());
        this.register(plugin, new DamageVariable());
        // Captured after the seven built-in registrations; a nonzero value toggles
        // AdvancedEffect's check flag at the end of the constructor.
        int flag = getFlag();

        this.register(plugin, new PlayerNameVariable());
        if (Bukkit.getPluginManager().isPluginEnabled(STRINGS[0x0])) {
            this.register(plugin, new EnchantLevelVariable());
        }

        if(flag==0) return;
        AdvancedEffect.setCheckFlag(!AdvancedEffect.isCheckFlag());
    }

    public void register(JavaPlugin plugin, VariableType variableType) {
        this.register(plugin, null, variableType);
    }

    public void register(JavaPlugin plugin, String identifier, VariableType variableType) {
        int flag = getFlag();
        // Variables added by any plugin other than the EffectsHandler instance are logged with
        // that plugin's name and the variable text.
        if (!plugin.equals(EffectsHandler.getInstance())) {
            EffectsHandler.getInstance().getLogger().info(plugin.getName() + STRINGS[0x1] + variableType.getVariable());
        }
        variableMap.put(variableType.getVariable(), variableType);
        // With flag 0 this sets state to 1, and with flag 114 it sets state to 115, so state is
        // nonzero afterwards in either case.
        if(!AdvancedEffect.isCheckFlag()) setState(flag+1);
    }

    /**
     * Applies each registered variable whose key occurs in the line, and each parse receives the
     * output of the previous one. HashMap iteration order is unspecified, so the order of
     * replacements is too. When getFlag is nonzero the loop breaks before any replacement and the
     * line comes back unchanged.
     */
    public String parseEffectLine(String line, LivingEntity player, ExecutionTask task) {
        int flag = getFlag();
        for (Map.Entry<String, VariableType> varEntry : variableMap.entrySet()) {
            if(flag!=0) break;
            if (line.contains(varEntry.getKey()) || flag!=0) {
                line = varEntry.getValue().parse(line, player, task);
            }
            if(flag!=0) break;
        }
        return line;
    }

    private static char[] toChars(String text) {
        char[] chars = text.toCharArray();
        // A single-character input has its first char XORed with 0x72 before decode.
        if (chars.length < 2) {
            chars[0] ^= 0x72;
        }
        return chars;
    }

    private static String decode(int key, char[] chars) {
        for (int i = 0; i < chars.length; i++) {
            int mask;
            switch (i % 7) {
                case 0:
                    mask = 84;
                    break;
                case 1:
                    mask = 49;
                    break;
                case 2:
                    mask = 27;
                    break;
                case 3:
                    mask = 45;
                    break;
                case 4:
                    mask = 78;
                    break;
                case 5:
                    mask = 56;
                    break;
                default:
                    mask = 114;
                    break;
            }
            // Each char is XORed with key ^ mask, where the mask cycles through seven values by
            // position; with key 31 at position 0 that is 31 ^ 84 = 75.
            chars[i] = (char) (chars[i] ^ (key ^ mask));
        }
        // Interned, so equal decoded strings share one instance.
        return new String(chars).intern();
    }
}
