package net.jalrobex.ae.impl.effects.effects.variables;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;

import net.jalrobex.ae.impl.effects.effects.actions.ActionExecution;
import net.jalrobex.ae.impl.utils.hooks.HookPlugin;
import net.jalrobex.ae.impl.utils.hooks.HooksHandler;
import net.jalrobex.ae.impl.utils.hooks.plugins.PlaceholderAPIHook;

import org.apache.commons.lang.StringUtils;
import org.bukkit.entity.LivingEntity;
import org.bukkit.entity.Monster;
import org.bukkit.entity.Player;

public class Variables {

    private static final String[] tokens;

    public static class VariableArgs {
        private final Map<Class<?>, Object> map = new HashMap<>();

        /**
         * Add to our map an object
         *
         * @param object Object to add
         */
        public void add(Object object) {
            if (object == null) return;
            map.put(object.getClass(), object);
        }

        public <T> T get(Class<T> tClass) {
            return tClass.cast(map.get(tClass));
        }

    }


    /**
     * All the information we need to parse a string of most any kind
     */
    public static class VariableData {
        public final String condition;
        public final LivingEntity primary, secondary;

        public VariableData(String condition, LivingEntity primary, LivingEntity secondary) {
            this.condition = condition;
            this.primary = primary;
            this.secondary = secondary;
        }
    }

    public static String replaceVariables(String line, LivingEntity player, LivingEntity defender, ActionExecution execution) {
        if (StringUtils.substringBetween(line, "%", "%") == null) {
            return line;
        }
        String finalLine = line;
        VariableData data = new VariableData(line, player, defender);

        Map<String, String> map = new LinkedHashMap<>();
        for (StaticVariable v : StaticVariable.values()) {
            String check = finalLine;
            String key = v.getName();
            if (check.contains(key)) {
                String value = StaticVariable.getValue(data, v, line, execution);
                map.put(v.getName(), value.toLowerCase(Locale.ROOT));
            }
        }

        dynamic:
        {
            for (DynamicVariable v : DynamicVariable.values()) {
                map.putAll(DynamicVariable.getValue(data, v, line, map, execution));
            }

            if (defender != null) {
                if (!(player instanceof Player) || !(defender instanceof Player)) { //if it's not pvp
                    LivingEntity entity = player instanceof Player ? defender : player;
                    map.put(tokens[8], entity.getType().name() + "");
                    map.put(tokens[3], (entity instanceof Monster) + "");

                }
            }
        }

        replace:
        {
            for (Map.Entry<String, String> entry : map.entrySet()) {
                line = line.replace(tokens[1] + entry.getKey() + "%", entry.getValue())
                        .replace(tokens[10] + entry.getKey() + "%", entry.getValue())
                        .replace(tokens[7] + entry.getKey() + "%", entry.getValue())
                        .replace("%" + entry.getKey() + "%", entry.getValue());
            }
            line = DynamicVariable.parseThroughCustomVariables(line);
        }

        if (HooksHandler.isEnabled(HookPlugin.PLACEHOLDERAPI)) {
            String[] toParse = StringUtils.substringsBetween(line, "%", "%");
            if (toParse != null) {
                for (String s : toParse) {
                    Player p = null;
                    String str = s;
                    String check = tokens[4];
                    if (str.startsWith(check) && defender instanceof Player)
                        p = (Player) defender;
                    else if (player instanceof Player)
                        p = (Player) player;

                    if (p != null) {
                        String str2 = s.replace(tokens[4], "").replace(tokens[11], "").replace(tokens[2], "");

                        line = line.replace("%" + str + "%", ((PlaceholderAPIHook) HooksHandler.getHook(HookPlugin.PLACEHOLDERAPI)).parsePlaceholder(p, "%" + str2 + "%"));
                    }
                }
            }
        }
        return line.replace(tokens[0], tokens[9]).replace(tokens[6], tokens[5]);
    }

    private static char[] xorToCharArray(String text) {
        char[] chars = text.toCharArray();
        if (chars.length < 2) {
            chars[0] = (char) (chars[0] ^ '0');
        }

        return chars;
    }

    private static String xor(int key, char[] chars) {
        int length = chars.length;

        for (int i = 0; i < length; ++i) {
            int mask;
            switch (i % 7) {
                case 0:
                    mask = 32;
                    break;
                case 1:
                    mask = 124;
                    break;
                case 2:
                    mask = 116;
                    break;
                case 3:
                    mask = 76;
                    break;
                case 4:
                    mask = 36;
                    break;
                case 5:
                    mask = 119;
                    break;
                default:
                    mask = 48;
                    break;
            }

            chars[i] = (char) (chars[i] ^ (key ^ mask));
        }

        return (new String(chars)).intern();
    }

    static {
        String[] decoded = new String[12];
        int count = 0;
        String encoded = "\rWXp\u0008\\UAt\u0004K\u001bY\u0007\u0009ILl\u0018\\6\n\u0010V\r}\u0012]\u001d\u0010IH\u0007\u000fLNa\u0014C6\u0001y\u0005\u001fDAf\u0018";
        int length = "\rWXp\u0008\\UAt\u0004K\u001bY\u0007\u0009ILl\u0018\\6\n\u0010V\r}\u0012]\u001d\u0010IH\u0007\u000fLNa\u0014C6\u0001y\u0005\u001fDAf\u0018".length();
        char chunkLength = '\u0004';
        int index = -1;

        outer:
        while (true) {
            int key = 89;
            ++index;
            String chunk = encoded.substring(index, index + chunkLength);
            int stage = -1;

            while (true) {
                String value = xor(key, xorToCharArray(chunk));
                switch (stage) {
                    case 0:
                        decoded[count++] = value;
                        if ((index += chunkLength) < length) {
                            chunkLength = encoded.charAt(index);
                            break;
                        }

                        tokens = decoded;
                        break outer;
                    default:
                        decoded[count++] = value;
                        if ((index += chunkLength) < length) {
                            chunkLength = encoded.charAt(index);
                            continue outer;
                        }

                        encoded = "XW@r\rC\u0000]\u0008\u0010NK1\rS\u001d\u0018\u0001|\nX@]e\u0018I\u0006\u0018S\u0009\u0009\u001cU]p\u001aA\u0008\u000f~";
                        length = "XW@r\rC\u0000]\u0008\u0010NK1\rS\u001d\u0018\u0001|\nX@]e\u0018I\u0006\u0018S\u0009\u0009\u001cU]p\u001aA\u0008\u000f~".length();
                        chunkLength = '\u0008';
                        index = -1;
                        break;
                }

                key = 93;
                ++index;
                chunk = encoded.substring(index, index + chunkLength);
                stage = 0;
            }
        }

    }

}
