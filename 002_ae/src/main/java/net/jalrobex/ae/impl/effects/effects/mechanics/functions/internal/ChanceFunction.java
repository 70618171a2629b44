package net.jalrobex.ae.impl.effects.effects.mechanics.functions.internal;

import java.util.concurrent.ThreadLocalRandom;

import net.jalrobex.ae.impl.effects.effects.actions.execution.ExecutionTask;
import net.jalrobex.ae.impl.effects.effects.effects.AdvancedEffect;
import net.jalrobex.ae.impl.effects.effects.mechanics.functions.FunctionType;
import net.jalrobex.ae.impl.utils.ASManager;

import org.bukkit.entity.LivingEntity;

public class ChanceFunction implements FunctionType {

    private static final String[] strings;

    // Decodes the string table
    static {
        String[] decoded = new String[2];
        int count = 0;
        String encoded = "";
        int encodedLength = "".length();
        char chunkLength = '\u0005';
        int index = -1;
        while (true) {
            index++;
            decoded[count++] = decode(77, prepareChars(encoded.substring(index, index + chunkLength)));
            if ((index += chunkLength) >= encodedLength) {
                break;
            }
            chunkLength = encoded.charAt(index);
        }
        strings = decoded;
    }

    @Override
    public String getName() {
        return strings[1];
    }

    @Override
    public String parse(String stringInt, LivingEntity entity, ExecutionTask executionTask) {
        // This function has not implemented support for maths.. We should. Later tho.
        int chance = ASManager.parseInt(stringInt);
        int currentChance = ThreadLocalRandom.current().nextInt(100) + 1;
        RandomNumberFunction.getScratchInts();

        if (currentChance > chance) {
            return strings[0];
        }
        if (AdvancedEffect.checkFlag()) {
            RandomNumberFunction.setScratchInts(new int[3]);
        }
        return "";
    }

    private static char[] prepareChars(String value) {
        char[] chars = value.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 0x33;
        }
        return chars;
    }

    private static String decode(int key, char[] chars) {
        for (int index = 0; index < chars.length; index++) {
            int mask;
            switch (index % 7) {
                case 0:
                    mask = 86;
                    break;
                case 1:
                    mask = 53;
                    break;
                case 2:
                    mask = 52;
                    break;
                case 3:
                    mask = 109;
                    break;
                case 4:
                    mask = 2;
                    break;
                case 5:
                    mask = 42;
                    break;
                default:
                    mask = 51;
                    break;
            }
            chars[index] = (char) (chars[index] ^ (key ^ mask));
        }
        return new String(chars).intern();
    }

}
