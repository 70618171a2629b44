package net.jalrobex.ae.impl.effects.effects.effects.internal;

import net.jalrobex.ae.impl.effects.effects.actions.execution.ExecutionTask;
import net.jalrobex.ae.impl.effects.effects.effects.AdvancedEffect;
import net.jalrobex.ae.impl.effects.effects.variables.DynamicVariable;

import org.bukkit.Location;
import org.bukkit.entity.LivingEntity;
import org.bukkit.plugin.java.JavaPlugin;

public class SetVariableEffect extends AdvancedEffect {

    private static final String[] strings;
    // Decodes the encoded string table passed to the super constructor.
    static {
        String[] decoded = new String[3];
        int index = 0;
        String encoded = "s\u001a)`\u0006b{i\u001e?s\u0015&s\u001a)`\u0006b{i\u001e?s\u0015\u0019\u0015n\u001e0zn\u0019\u0015v\u001e1j\u0015\u001d\u0013\u001c\u0010+z\u0002q`d\u001aC s:\u0009\u001f1\u0003JU,\u0009P=\u0003_A-\u0014^2OL\u0000+\u0012\u001f1\u0003_A3\u0008Z";
        int offset = -1;
        int length = "s\u001a)`\u0006b{i\u001e?s\u0015&s\u001a)`\u0006b{i\u001e?s\u0015\u0019\u0015n\u001e0zn\u0019\u0015v\u001e1j\u0015\u001d\u0013\u001c\u0010+z\u0002q`d\u001aC s:\u0009\u001f1\u0003JU,\u0009P=\u0003_A-\u0014^2OL\u0000+\u0012\u001f1\u0003_A3\u0008Z".length();
        char chunkLength = '\u000c';
        do {
            int start = ++offset;
            String value = SetVariableEffect.decode(43, SetVariableEffect.toChars(encoded.substring(start, start + chunkLength)));
            decoded[index++] = value;
            if ((offset += chunkLength) >= length) break;
            chunkLength = encoded.charAt(offset);
        } while (true);
        strings = decoded;
    }

    public SetVariableEffect(JavaPlugin javaPlugin) {
        super(javaPlugin, strings[0], strings[2], strings[1]);
    }

    @Override
    public boolean executeEffect(ExecutionTask executionTask, LivingEntity livingEntity, String[] args) {

    	if (args.length > 2) {
    		if (!Boolean.parseBoolean(args[2])) {
    			if (DynamicVariable.getCustomVariables().containsKey(args[0])) {
    				return true;
				}
			}
		}

    	String temp = args[1];
        String temp2 = args[0];
        DynamicVariable.getCustomVariables().put(temp2, temp);
        return true;
    }

    @Override
    public boolean executeEffect(ExecutionTask executionTask, Location location, String[] args) {
        return executeEffect(executionTask, executionTask.getBuilder().getMain(), args);
    }

    private static char[] toChars(String text) {
        char[] chars = text.toCharArray();
        if (chars.length < 2) {
            chars[0] = (char)(chars[0] ^ 2);
        }
        return chars;
    }

    // XORs each char with the given key and a position-dependent mask.
    private static String decode(int key, char[] chars) {
        int length = chars.length;
        for (int i = 0; length > i; ++i) {
            char c = chars[i];
            int mask;
            switch (i % 7) {
                case 0: {
                    mask = 11;
                    break;
                }
                case 1: {
                    mask = 116;
                    break;
                }
                case 2: {
                    mask = 86;
                    break;
                }
                case 3: {
                    mask = 20;
                    break;
                }
                case 4: {
                    mask = 123;
                    break;
                }
                case 5: {
                    mask = 8;
                    break;
                }
                default: {
                    mask = 2;
                }
            }
            chars[i] = (char)(c ^ (key ^ mask));
        }
        return new String(chars).intern();
    }
}
