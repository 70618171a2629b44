package net.jalrobex.ae.impl.effects.effects.effects.internal;

import net.jalrobex.ae.impl.effects.effects.actions.execution.ExecutionTask;
import net.jalrobex.ae.impl.effects.effects.effects.AdvancedEffect;
import net.jalrobex.ae.impl.effects.effects.variables.DynamicVariable;
import net.jalrobex.ae.utils.AManager;

import org.bukkit.Location;
import org.bukkit.entity.LivingEntity;
import org.bukkit.plugin.java.JavaPlugin;

public class InvertVariableEffect extends AdvancedEffect {
    private static final String[] strings;

    static {
        // Two encoded blocks with different keys; parts are length-prefixed by the char that follows each
        String[] strs = new String[7];
        int i = 0;
        String t = "\u001bCC\u0012@ZITS\u000c\u001f\\\u0016C\u001bS^\u0002VZHI\u0007J\u0016_\u0009B\u001ariz2a.xmf~>r8k~\u001d\u0010!r(nze`2\r\"}KE\u0007@ZF\u001bS^\u0002VUAZK_\u0012\u0013\u0019RHSC\u001a\u0013\u000cFINM\u0015_\u001f\u000friz2a.xmf~>r8k~\u0004OUY\u0012";
        int index = -1;
        int partLength = '\u001c';
        for (; ; ) {
            index++;
            strs[i++] = decode(13, unmask(t.substring(index, index + partLength)));
            if ((index += partLength) >= t.length()) {
                break;
            }
            partLength = t.charAt(index);
        }
        t = "2)/k9\u001e\u0017)-v3ah=&5}.ah\u001d\u0006\u0015]\u000eA\u0017\u0002\u0009\u0011Q\u001dW\u0004\u0011r";
        index = -1;
        partLength = '\u0005';
        for (; ; ) {
            index++;
            strs[i++] = decode(98, unmask(t.substring(index, index + partLength)));
            if ((index += partLength) >= t.length()) {
                break;
            }
            partLength = t.charAt(index);
        }
        strings = strs;
    }

    public InvertVariableEffect(JavaPlugin plugin) {
        super(plugin, strings[3], strings[2], strings[1]);
    }

    @Override
    public boolean executeEffect(ExecutionTask task, LivingEntity holder, String[] args) {
        String key = args[0];

        String value = (String) DynamicVariable.getCustomVariables().getOrDefault(key, strings[5]);

        if (!value.equalsIgnoreCase(strings[4]) & !value.equalsIgnoreCase(strings[5])) {
            warn(strings[6] + AManager.join(args, ":") + strings[0]);
            return true;
        }

        DynamicVariable.getCustomVariables().put(key, !Boolean.parseBoolean(value) + "");

        return true;
    }

    @Override
    public boolean executeEffect(ExecutionTask task, Location location, String[] args) {
        return executeEffect(task, task.getBuilder().getMain(), args);
    }

    private static char[] unmask(String part) {
        char[] charArray = part.toCharArray();
        int length = charArray.length;
        if (length < 2) charArray[0] = (char) (charArray[0] ^ 42);
        return charArray;
    }

    private static String decode(int keySeed, char[] message) {
        char[] charArray = message;
        int length = charArray.length;
        int index = 0;
        while (length > index) {
            int wrongcharnum = keySeed;
            char[] wrongchar = charArray;
            int num = index;
            char charAtnum = wrongchar[num];
            int xor;
            switch (index % 7) {
                case 0:
                    xor = 54;
                    break;
                case 1:
                    xor = 42;
                    break;
                case 2:
                    xor = 33;
                    break;
                case 3:
                    xor = 122;
                    break;
                case 4:
                    xor = 62;
                    break;
                case 5:
                    xor = 119;
                    break;
                default:
                    xor = 42;
                    break;
            }
            charAtnum ^= wrongcharnum ^ xor;
            wrongchar[num] = (char) charAtnum;
            index++;
            charArray = wrongchar;
        }
        return new String(charArray).intern();
    }
}
