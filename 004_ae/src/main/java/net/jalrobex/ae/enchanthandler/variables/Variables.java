package net.jalrobex.ae.enchanthandler.variables;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

import me.clip.placeholderapi.PlaceholderAPI;

import net.jalrobex.ae.Core;
import net.jalrobex.ae.enchanthandler.hooks.CheckEnabled;

import org.apache.commons.lang.StringUtils;
import org.bukkit.entity.LivingEntity;
import org.bukkit.entity.Monster;
import org.bukkit.entity.Player;

public class Variables {
    private static Core[] flowCores;
    private static final String[] STRINGS;

    // Fills the string table from the packed, encoded chunks
    static {
        String[] decoded = new String[10];
        int count = 0;
        String packed = "";
        int packedLength = "".length();
        char chunkLength = '\u0004';
        setFlowCores(null);
        int index = -1;
        outer:
        while (true) {
            int key = 103;
            index++;
            String chunk = packed.substring(index, index + chunkLength);
            int stage = -1;
            while (true) {
                String value = decodeString(key, xorChars(chunk));
                switch (stage) {
                    case 0:
                        decoded[count++] = value;
                        if ((index += chunkLength) < packedLength) {
                            chunkLength = packed.charAt(index);
                            break;
                        }
                        STRINGS = decoded;
                        break outer;
                    default:
                        decoded[count++] = value;
                        if ((index += chunkLength) < packedLength) {
                            chunkLength = packed.charAt(index);
                            continue outer;
                        }
                        packed = "";
                        packedLength = "".length();
                        chunkLength = '\u0005';
                        index = -1;
                        break;
                }
                key = 34;
                index++;
                chunk = packed.substring(index, index + chunkLength);
                stage = 0;
            }
        }
    }

    public static String replaceVariables(String condition, LivingEntity player, LivingEntity attacked, VariableArgs variableArgs) {
        Core[] cores = Variables.getFlowCores();
        String substringBetween = StringUtils.substringBetween(condition, "", "");
        if (substringBetween == null) {
            return condition;
        }
        VariableData variableData = new VariableData(condition, player, attacked);
        Map<String, String> map = new LinkedHashMap<>();
        for (StaticVariable staticVariable : StaticVariable.values()) {
            if (cores != null) {
                return condition.replace(staticVariable.getName(), STRINGS[0]);
            }
            if (condition.contains(staticVariable.getName()) || cores != null) {
                String s = StaticVariable.getValue(variableData, staticVariable, condition, variableArgs);
                map.put(staticVariable.getName(), s);
            }
        }
        boolean skipEntityVariables = false;
        for (DynamicVariable dynamicVariable : DynamicVariable.values()) {
            map = DynamicVariable.getValue(variableData, dynamicVariable, condition, variableArgs, map);
            if (cores != null) {
                skipEntityVariables = true;
                break;
            }
        }
        if (attacked != null && !skipEntityVariables) {
            // Only when not both entities are players
            if (!(player instanceof Player) || !(attacked instanceof Player)) {
                LivingEntity mob = player instanceof Player ? attacked : player;
                map.put(STRINGS[1], mob.getType().name() + "");
                map.put(STRINGS[9], (mob instanceof Monster) + "");
            }
        }
        for (Map.Entry<String, String> entry : map.entrySet()) {
            String variable = STRINGS[4] + entry.getKey() + "";
            String replacement = entry.getValue();
            condition = condition.replaceAll(variable, replacement);
            if (cores != null) {
                return condition;
            }
        }
        if (CheckEnabled.isPlaceholderAPI) {
            String[] substringsBetween = StringUtils.substringsBetween(condition, "", "");
            if (substringsBetween != null) {
                for (String str : substringsBetween) {
                    Player player1 = null;
                    if (cores != null) {
                        return str.replace(STRINGS[6], STRINGS[0]);
                    }
                    if (str.startsWith(STRINGS[6]) && attacked instanceof Player) {
                        player1 = (Player) attacked;
                    } else if (player instanceof Player) {
                        player1 = (Player) player;
                    }

                    if (player1 != null) condition = PlaceholderAPI.setPlaceholders(player1, condition.replace(str, str.replace(STRINGS[6], "").replace(STRINGS[3], "").replace(STRINGS[2], "")));
                }
            }

        }
        return condition.replace(STRINGS[5], STRINGS[7]).replace(STRINGS[8], STRINGS[0]);
    }

    public static void setFlowCores(Core[] cores) {
        Variables.flowCores = cores;
    }

    public static Core[] getFlowCores() {
        return flowCores;
    }

    private static char[] xorChars(String string) {
        char[] cArray = string.toCharArray();
        if (cArray.length < 2) {
            cArray[0] = (char) (cArray[0] ^ 30);
        }
        return cArray;
    }

    // XORs every char with the key and a per-position value
    private static String decodeString(int n2, char[] cArray) {
        int n3 = cArray.length;
        int idx = 0;
        while (n3 > idx) {
            int n4 = cArray[idx];
            int n5;
            switch (idx % 7) {
                case 6:
                    n5 = 30;
                    break;
                case 5:
                    n5 = 116;
                    break;
                case 4:
                    n5 = 41;
                    break;
                case 3:
                    n5 = 18;
                    break;
                case 2:
                    n5 = 68;
                    break;
                case 1:
                    n5 = 99;
                    break;
                default:
                    n5 = 73;
            }
            cArray[idx] = (char) (n4 ^ (n2 ^ n5));
            idx++;
        }
        return new String(cArray).intern();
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
        private final Map<Class<?>, Object> map = new HashMap<>();

        public void add(Object obj) {
            if (obj == null) {
                return;
            }
            this.map.put(obj.getClass(), obj);
        }

        public <T> T get(Class<T> clazz) {
            return clazz.cast(map.get(clazz));
        }
    }
}
