/*
 * Rewrites the text inside its tag through ASManager.formatMaterialName, so a material name in an
 * effect line is shown in the form that method produces. The tag name is decoded once at class
 * load.
 */
package net.jalrobex.ae.impl.effects.effects.mechanics.functions.internal;

import net.jalrobex.ae.impl.effects.effects.actions.execution.ExecutionTask;
import net.jalrobex.ae.impl.effects.effects.mechanics.functions.FunctionType;
import net.jalrobex.ae.impl.utils.ASManager;

import org.bukkit.entity.LivingEntity;

public class NiceFormatFunction implements FunctionType {
    /**
     * Built during static initialisation, so getName returns the same interned instance on every
     * call, both when FunctionsHandler compiles its pattern and when it rebuilds the tag to
     * replace.
     */
    private static final String functionName = decode(66, prepareChars(""));
    @Override
    public String getName() {
        return functionName;
    }

    @Override
    public String parse(String materialName, LivingEntity entity, ExecutionTask executionTask) {
        return ASManager.formatMaterialName(materialName);
    }

    private static char[] prepareChars(String value) {
        char[] chars = value.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 5;
        }
        return chars;
    }

    /**
     * Each char is XORed with key ^ a mask taken from seven fixed values by index % 7, so the mask
     * pattern repeats every seven chars.
     */
    private static String decode(int key, char[] chars) {
        for (int index = 0; index < chars.length; index++) {
            int mask;
            switch (index % 7) {
                case 0:
                    mask = 122;
                    break;
                case 1:
                    mask = 42;
                    break;
                case 2:
                    mask = 98;
                    break;
                case 3:
                    mask = 54;
                    break;
                case 4:
                    mask = 52;
                    break;
                case 5:
                    mask = 50;
                    break;
                default:
                    mask = 5;
                    break;
            }
            chars[index] = (char) (chars[index] ^ (key ^ mask));
        }
        return new String(chars).intern();
    }

}
