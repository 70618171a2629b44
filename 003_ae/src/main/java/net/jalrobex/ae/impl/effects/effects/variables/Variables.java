package net.jalrobex.ae.impl.effects.effects.variables;

import java.util.HashMap;
import java.util.Iterator;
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

    private static String[] tokens;

    private static final String[] labels;

    public static String replaceVariables(String line, LivingEntity player, LivingEntity player2, ActionExecution execution) {
        String[] currentTokens = Variables.getTokens();
        if (StringUtils.substringBetween(line, "", "") == null) {
            return line;
        }
        VariableData variableData = new VariableData(line, player, player2);
        Map values = new LinkedHashMap<>();
        StaticVariable[] staticVariables = StaticVariable.values();
        int staticCount = staticVariables.length;
        int staticIndex = 0;
        String result;
        String target;
        while (true) {
            if (staticIndex < staticCount) {
                StaticVariable staticVariable = staticVariables[staticIndex];
                result = line;
                target = staticVariable.getName();
                if (currentTokens == null) {
                    break;
                }
                if (result.contains(target) || currentTokens == null) {
                    String value = StaticVariable.getValue(variableData, staticVariable, line, execution).toLowerCase(Locale.ROOT);
                    values.put(staticVariable.getName(), value);
                }
                staticIndex++;
                if (currentTokens != null) {
                    continue;
                }
            }
            DynamicVariable[] dynamicVariables = DynamicVariable.values();
            int dynamicCount = dynamicVariables.length;
            int dynamicIndex = 0;
            parsing:
            while (true) {
                entityTypes:
                {
                    if (dynamicIndex < dynamicCount) {
                        values.putAll(DynamicVariable.getValue(variableData, dynamicVariables[dynamicIndex], line, values, execution));
                        dynamicIndex++;
                        if (currentTokens == null) {
                            break entityTypes;
                        }
                        if (currentTokens != null) {
                            continue;
                        }
                    }
                    if (player2 != null && (!(player instanceof Player) || !(player2 instanceof Player))) {
                        LivingEntity other = player instanceof Player ? player2 : player;
                        values.put(labels[8], other.getType().name() + "");
                        values.put(labels[6], (other instanceof Monster) + "");
                    }
                }
                Iterator iterator = values.entrySet().iterator();
                while (true) {
                    if (iterator.hasNext()) {
                        Map.Entry entry = (Map.Entry) iterator.next();
                        line = line.replace(labels[3] + (String) entry.getKey() + "", (CharSequence) entry.getValue())
                                .replace(labels[10] + (String) entry.getKey() + "", (CharSequence) entry.getValue())
                                .replace(labels[1] + (String) entry.getKey() + "", (CharSequence) entry.getValue())
                                .replace("" + (String) entry.getKey() + "", (CharSequence) entry.getValue());
                        if (currentTokens == null) {
                            break;
                        }
                        if (currentTokens != null) {
                            continue;
                        }
                    }
                    line = DynamicVariable.parseThroughCustomVariables(line);
                    break;
                }
                if (HooksHandler.isEnabled(HookPlugin.PLACEHOLDERAPI)) {
                    String[] placeholders = StringUtils.substringsBetween(line, "", "");
                    if (placeholders != null) {
                        int placeholderCount = placeholders.length;
                        int placeholderIndex = 0;
                        do {
                            if (placeholderIndex >= placeholderCount) {
                                break;
                            }
                            String placeholder = placeholders[placeholderIndex];
                            Player papiPlayer = null;
                            result = placeholder;
                            target = labels[0];
                            if (currentTokens == null) {
                                break parsing;
                            }
                            if (result.startsWith(target) && player2 instanceof Player) {
                                papiPlayer = (Player) player2;
                            } else if (player instanceof Player) {
                                papiPlayer = (Player) player;
                            }
                            if (papiPlayer != null) {
                                String stripped = placeholder.replace(labels[0], "").replace(labels[11], "").replace(labels[7], "");
                                line = line.replace("" + placeholder + "",
                                        ((PlaceholderAPIHook) HooksHandler.getHook(HookPlugin.PLACEHOLDERAPI))
                                                .parsePlaceholder(papiPlayer, "" + stripped + ""));
                            }
                            placeholderIndex++;
                        } while (currentTokens != null);
                    }
                }
                result = line.replace(labels[2], labels[5]);
                target = labels[9];
                break;
            }
            break;
        }
        return result.replace(target, labels[4]);
    }

    public static void setTokens(String[] stringArray) {
        tokens = stringArray;
    }

    public static String[] getTokens() {
        return tokens;
    }

    public static class VariableData {
        public final String condition;
        public final LivingEntity primary;
        public final LivingEntity secondary;

        public VariableData(String condition, LivingEntity primary, LivingEntity secondary) {
            this.condition = condition;
            this.primary = primary;
            this.secondary = secondary;
        }
    }

    public static class VariableArgs {
        private final Map<Class<?>, Object> map = new HashMap();

        public void add(Object object) {
            if (object == null) {
                return;
            }
            this.map.put(object.getClass(), object);
        }

        public <T> T get(Class<T> clazz) {
            return clazz.cast(this.map.get(clazz));
        }
    }

    private static char[] prepareChars(String str) {
        char[] cArray = str.toCharArray();
        if (cArray.length < 2) {
            cArray[0] ^= 0x68;
        }
        return cArray;
    }

    private static String decode(int key, char[] cArray) {
        for (int i = 0; i < cArray.length; i++) {
            int mask;
            switch (i % 7) {
                case 0: {
                    mask = 0x52;
                    break;
                }
                case 1: {
                    mask = 0x77;
                    break;
                }
                case 2: {
                    mask = 0x56;
                    break;
                }
                case 3: {
                    mask = 0x46;
                    break;
                }
                case 4: {
                    mask = 0x28;
                    break;
                }
                case 5: {
                    mask = 0x4B;
                    break;
                }
                default: {
                    mask = 0x68;
                }
            }
            cArray[i] = (char) (cArray[i] ^ (key ^ mask));
        }
        return new String(cArray).intern();
    }

    // Decodes the string table in two chunks into labels
    static {
        String[] decoded = new String[12];
        String[] initialTokens = new String[2];
        int count = 0;
        Variables.setTokens(initialTokens);
        String data = "";
        int length = "".length();
        char chunkLength = '\u0007';
        int index = -1;
        outer:
        while (true) {
            int key = 54;
            index++;
            String chunk = data.substring(index, index + chunkLength);
            int stage = -1;
            while (true) {
                String value = decode(key, prepareChars(chunk));
                switch (stage) {
                    case 0:
                        decoded[count++] = value;
                        if ((index += chunkLength) < length) {
                            chunkLength = data.charAt(index);
                            break;
                        }
                        labels = decoded;
                        break outer;
                    default:
                        decoded[count++] = value;
                        if ((index += chunkLength) < length) {
                            chunkLength = data.charAt(index);
                            continue outer;
                        }
                        data = "";
                        length = "".length();
                        chunkLength = '\b';
                        index = -1;
                        break;
                }
                key = 33;
                index++;
                chunk = data.substring(index, index + chunkLength);
                stage = 0;
            }
        }
    }
}
