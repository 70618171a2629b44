package net.jalrobex.ae.impl.effects.effects.mechanics.variables;

import java.util.HashMap;
import java.util.Map;

import net.jalrobex.ae.impl.effects.effects.EffectsHandler;
import net.jalrobex.ae.impl.effects.effects.actions.execution.ExecutionTask;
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


    private final HashMap<String, VariableType> variableMap;


    private static final String[] messages;

    // Strings are stored encoded and decoded once when the class loads.
    static {
        String[] strings = new String[2];
        int index = 0;
        String encoded = "4fY\u0012\u0010~\u0016\u0011GA\u0010\u0016|\u001d\u0001oJ\u001d\nn\u001cUpJ\u0014\u0017n\u0007\u0010pJ\u0017^|S\u001bgXS\u0008|\u0001\u001ccM\u001f\u001b'S";
        int length = "4fY\u0012\u0010~\u0016\u0011GA\u0010\u0016|\u001d\u0001oJ\u001d\nn\u001cUpJ\u0014\u0017n\u0007\u0010pJ\u0017^|S\u001bgXS\u0008|\u0001\u001ccM\u001f\u001b'S".length();
        char chunkLength = '\u0014';
        int offset = -1;
        while (true) {
            offset++;
            String decoded = decode(30, toChars(encoded.substring(offset, offset + chunkLength)));
            strings[index++] = decoded;
            if ((offset += chunkLength) >= length) {
                break;
            }
            chunkLength = encoded.charAt(offset);
        }
        messages = strings;
    }


    public VariablesHandler(JavaPlugin plugin) {
        variableMap = new HashMap<>();
        register(plugin, new SystemTimeVariable());
        register(plugin, new AttackerNameVariable());
        register(plugin, new VictimNameVariable());
        register(plugin, new LastRandomVariable());
        register(plugin, new DamageCauseVariable());
        register(plugin, new RawDamageVariable());
        register(plugin, new DamageVariable());
        register(plugin, new PlayerNameVariable());

        if (Bukkit.getPluginManager().isPluginEnabled(messages[0])) {
            register(plugin,new EnchantLevelVariable());
        }
    }

    public void register(JavaPlugin plugin, VariableType variableType) {
        register(plugin, null, variableType);
    }

    public void register(JavaPlugin plugin, String key, VariableType variableType) {
        if (!plugin.equals(EffectsHandler.getInstance())) {
            EffectsHandler.getInstance().getLogger().info("" + plugin.getName() + messages[1] + variableType.getVariable());
        }
        variableMap.put(variableType.getVariable(), variableType);
    }

    public String parseEffectLine(String line, LivingEntity ent, ExecutionTask task) {
        for (Map.Entry<String, VariableType> entry : variableMap.entrySet()) {
            if (line.contains(entry.getKey())) {
                line = entry.getValue().parse(line, ent, task);
            }
        }

        return line;
    }

    private static char[] toChars(String s) {
        char[] chars = s.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 0x6d;
        }
        return chars;
    }

    private static String decode(int key, char[] chars) {
        for (int i = 0; i < chars.length; i++) {
            int mask;
            switch (i % 7) {
                case 0:
                    mask = 107;
                    break;
                case 1:
                    mask = 28;
                    break;
                case 2:
                    mask = 49;
                    break;
                case 3:
                    mask = 109;
                    break;
                case 4:
                    mask = 96;
                    break;
                case 5:
                    mask = 3;
                    break;
                default:
                    mask = 109;
                    break;
            }
            chars[i] = (char) (chars[i] ^ (key ^ mask));
        }
        return new String(chars).intern();
    }
}
