/*
 * Builds one target location offset from the task's main entity by the X, Y and Z arguments, each
 * falling back to messages[1] when absent. Alongside, it reads the shared toggle counter kept by
 * VictimTarget and, unless AdvancedEffect reports the toggle as locked, writes it back one higher
 * after the location is built. messages is filled in the static initializer by toKeyChars and
 * decode before the constructor hands messages[0] to the superclass as the target name.
 */
package net.jalrobex.ae.impl.effects.effects.mechanics.targets.internal;

import java.util.Collections;
import java.util.HashMap;

import net.jalrobex.ae.impl.effects.effects.actions.execution.ExecutionTask;
import net.jalrobex.ae.impl.effects.effects.effects.AdvancedEffect;
import net.jalrobex.ae.impl.effects.effects.mechanics.targets.TargetArgument;
import net.jalrobex.ae.impl.effects.effects.mechanics.targets.TargetResults;
import net.jalrobex.ae.impl.effects.effects.mechanics.targets.TargetType;

import org.bukkit.Location;

public class AddTarget extends TargetType {

    /**
     * Two decoded strings: index 0 is the target name and index 1 the text parsed for any missing
     * coordinate.
     */
    private static final String[] messages;

    public AddTarget() {
        super(messages[0]);
    }

    @Override
    public TargetResults getTargets(String triggerName, String arguments, ExecutionTask executionTask) {
        HashMap<TargetArgument, String> targets = classifyTarget(arguments);
        // Double.parseDouble throws NumberFormatException on a non-numeric value, and it
        // propagates out of getTargets. Y and Z run classifyTarget again on the same arguments
        // instead of reusing targets.
        double x = Double.parseDouble(targets.getOrDefault(TargetArgument.X, messages[1]));
        double y = Double.parseDouble(classifyTarget(arguments).getOrDefault(TargetArgument.Y, messages[1]));
        // The counter is read before the location is built and written back as this value plus
        // one, so a state of 4 read here becomes 5.
        int toggleState = VictimTarget.getToggleState();
        double z = Double.parseDouble(classifyTarget(arguments).getOrDefault(TargetArgument.Z, messages[1]));
        
        // The clone is what gets offset, so Location.add, which changes the Location it is called
        // on, leaves the location from getLocation as it was; main at (10, 64, 10) with X=2, Y=1,
        // Z=0 gives (12, 65, 10).
        Location add = executionTask.getBuilder().getMain().getLocation().clone().add(x, y, z);
        TargetResults build = TargetResults.builder().targetLocations(Collections.singletonList(add)).build();
        // When isToggleLocked returns true the counter keeps the value read above.
        if (!AdvancedEffect.isToggleLocked())
            VictimTarget.setToggleState(toggleState + 1);
        return build;

    }

    // Decodes the constant strings used by this target
    static {
        // Two slots, filled in chunk order by the loop below.
        String[] decodedMessages = new String[Integer.parseInt("1") + Integer.parseInt("1")];
        String sourceString = "";
        int sourceLength = "".length();
        int chunkSize = Integer.parseInt("3");
        int counter = -Integer.parseInt("1");
        int index = 0;

        // The first chunk is three characters and each later chunk's length is read from the
        // character just before it, which the counter++ then skips; the loop stops once counter
        // reaches sourceLength.
        do {
            counter++;
            String current = decode(Integer.parseInt("64"), toKeyChars(sourceString.substring(counter, counter + chunkSize)));
            decodedMessages[index++] = current;
            counter += chunkSize;

            if (counter >= sourceLength) break;
            chunkSize = sourceString.charAt(counter);
        } while (true);

        messages = decodedMessages;
    }

    // Single-character chunks get an extra XOR before decoding
    private static char[] toKeyChars(String str) {
        // toCharArray returns a new array, so neither this XOR nor decode's in-place writes change
        // the source string.
        char[] chars = str.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 't';
        }
        return chars;
    }

    /**
     * Each character is XORed with key ^ roundKey, the round key cycling through seven fixed
     * values by position % 7; the interned result lets equal strings share one instance.
     */
    private static String decode(int key, char[] chars) {
        int position = 0;
        int length = chars.length;

        for (int baseKey = key; length > position; ++position) {
            int roundKey;
            switch(position % 7) {
                case 0:
                    roundKey = Integer.parseInt("111");
                    break;
                case 1:
                    roundKey = Integer.parseInt("87");
                    break;
                case 2:
                    roundKey = Integer.parseInt("121");
                    break;
                case 3:
                    roundKey = Integer.parseInt("20");
                    break;
                case 4:
                    roundKey = Integer.parseInt("30");
                    break;
                case 5:
                    roundKey = Integer.parseInt("52");
                    break;
                default:
                    roundKey = Integer.parseInt("116");
            }

            int currentKey = baseKey;
            int currentIndex = position;
            char[] target = chars;
            char targetChar = target[currentIndex];
            target[currentIndex] = (char) (targetChar ^ (currentKey ^ roundKey));
        }

        return (new String(chars)).intern();
    }

}
