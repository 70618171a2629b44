package net.jalrobex.ae.impl.effects.effects.mechanics.functions;

import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import net.jalrobex.ae.impl.effects.effects.EffectsHandler;
import net.jalrobex.ae.impl.effects.effects.actions.execution.ExecutionTask;
import net.jalrobex.ae.impl.effects.effects.mechanics.functions.internal.ChanceFunction;
import net.jalrobex.ae.impl.effects.effects.mechanics.functions.internal.ConditionFunction;
import net.jalrobex.ae.impl.effects.effects.mechanics.functions.internal.IfEndsFunction;
import net.jalrobex.ae.impl.effects.effects.mechanics.functions.internal.IfStartsFunction;
import net.jalrobex.ae.impl.effects.effects.mechanics.functions.internal.MathFunction;
import net.jalrobex.ae.impl.effects.effects.mechanics.functions.internal.NiceFormatFunction;
import net.jalrobex.ae.impl.effects.effects.mechanics.functions.internal.RandomNumberFunction;
import net.jalrobex.ae.impl.effects.effects.mechanics.functions.internal.RandomWordFunction;
import net.jalrobex.ae.impl.effects.effects.mechanics.functions.internal.RoundFunction;

import org.bukkit.entity.LivingEntity;
import org.bukkit.plugin.java.JavaPlugin;

public class FunctionsHandler {

    private final LinkedHashMap<Pattern, FunctionType> functionMap;
    private static final String[] strings;

    // Decodes the string table in two parts with different keys
    static {
        String[] decoded = new String[4];
        int count = 0;
        String encoded = "u\u0013\u0009/IL\u0002*KT'O";
        int encodedLength = "u\u0013\u0009/IL\u0002*KT'O".length();
        char chunkLength = '\u0002';
        int index = -1;
        int key = 37;
        boolean secondPart = false;
        while (true) {
            index++;
            decoded[count++] = decode(key, prepareChars(encoded.substring(index, index + chunkLength)));
            if ((index += chunkLength) < encodedLength) {
                chunkLength = encoded.charAt(index);
                continue;
            }
            if (secondPart) {
                break;
            }
            encoded = "D'?xR84U\u001cZ}t5\u0004b|\u001f}t6Mp(\u0014jfr\u000bdf\u0019{x=\u0003+(";
            encodedLength = "D'?xR84U\u001cZ}t5\u0004b|\u001f}t6Mp(\u0014jfr\u000bdf\u0019{x=\u0003+(".length();
            chunkLength = '\u0008';
            index = -1;
            key = 22;
            secondPart = true;
        }
        strings = decoded;
    }

    public FunctionsHandler(JavaPlugin plugin) {
        this.functionMap = new LinkedHashMap<>();
        // Allow registering as many of these as needed
        // Name of function and pattern is a necessity
        register(plugin, new RandomNumberFunction());
        register(plugin, new RandomWordFunction());
        register(plugin, new ChanceFunction());
        register(plugin, new MathFunction());
        register(plugin, new RoundFunction());
        register(plugin, new IfEndsFunction());
        register(plugin, new IfStartsFunction());
        register(plugin, new ConditionFunction());
        register(plugin, new NiceFormatFunction());
    }

    public void register(JavaPlugin plugin, FunctionType type) {
        if (!plugin.equals(EffectsHandler.getInstance())) {
            EffectsHandler.getInstance().getLogger().info("" + plugin.getName() + strings[3] + type.getName());
        }

        String name = type.getName();
        functionMap.put(Pattern.compile("<" + name + strings[2] + name + ">", Pattern.DOTALL), type);
    }

    public String parseEffectLine(String line, LivingEntity entity, ExecutionTask task) {
        Iterator<Map.Entry<Pattern, FunctionType>> iterator = functionMap.entrySet().iterator();
        while (iterator.hasNext()) {
            Map.Entry<Pattern, FunctionType> entry = iterator.next();
            Matcher matcher = entry.getKey().matcher(line);
            while (true) {
                if (!matcher.find()) {
                    break;
                }
                String argument = matcher.group(1);
                String result = entry.getValue().parse(argument, entity, task);
                line = line.replace("<" + entry.getValue().getName() + ">" + argument + strings[0]
                        + entry.getValue().getName() + ">", result);
            }
        }
        return line;
    }

    private static char[] prepareChars(String value) {
        char[] chars = value.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 0x1e;
        }
        return chars;
    }

    private static String decode(int key, char[] chars) {
        for (int index = 0; index < chars.length; index++) {
            int mask;
            switch (index % 7) {
                case 0:
                    mask = 108;
                    break;
                case 1:
                    mask = 25;
                    break;
                case 2:
                    mask = 7;
                    break;
                case 3:
                    mask = 68;
                    break;
                case 4:
                    mask = 123;
                    break;
                case 5:
                    mask = 7;
                    break;
                default:
                    mask = 30;
                    break;
            }
            chars[index] = (char) (chars[index] ^ (key ^ mask));
        }
        return new String(chars).intern();
    }

}
