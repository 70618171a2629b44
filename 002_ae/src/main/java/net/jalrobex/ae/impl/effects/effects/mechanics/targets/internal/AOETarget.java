/*
 * Collects the living entities around the task's main entity for an area effect, reading a radius
 * and a filter name from the argument string. getTargets splits the arguments with classifyTarget,
 * turns the filter into a RadiusTarget constant and picks one of four flag combinations for
 * AreaUtils.getPlayersInRadius. The registered name, the fallback filter name and the issue text
 * all live in messages, which the static initializer fills through toKeyChars and decode before
 * any constructor or call can read it.
 */
package net.jalrobex.ae.impl.effects.effects.mechanics.targets.internal;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

import net.jalrobex.ae.impl.effects.effects.actions.execution.ExecutionTask;
import net.jalrobex.ae.impl.effects.effects.mechanics.targets.TargetArgument;
import net.jalrobex.ae.impl.effects.effects.mechanics.targets.TargetResults;
import net.jalrobex.ae.impl.effects.effects.mechanics.targets.TargetType;
import net.jalrobex.ae.impl.utils.ASManager;
import net.jalrobex.ae.impl.utils.AreaUtils;

import org.bukkit.entity.LivingEntity;

public class AOETarget extends TargetType {

    /**
     * Three decoded strings: index 0 is handed to the superclass as this target's name, index 1 is
     * the filter used when no TARGET argument is given, and index 2 is the text reported when
     * arguments are null.
     */
    private static final String[] messages;

    public AOETarget() {
        super(messages[0]);
    }

    @Override
    public TargetResults getTargets(String triggerName, String arguments, ExecutionTask executionTask) {

        // Without arguments there is no radius to read, so the issue is reported under the trigger
        // name and an empty result is returned instead of parsing.
        if (arguments == null) {
            executionTask.reportIssue(triggerName, messages[2]);
            return TargetResults.builder().build();
        }

        HashMap<TargetArgument, String> targets = classifyTarget(arguments);
        // An absent RADIUS key hands ASManager.parseInt an empty string rather than null.
        int radius = ASManager.parseInt(targets.getOrDefault(TargetArgument.RADIUS, ""));
        // Upper-casing with Locale.ROOT lets a lower-case filter such as mobs match the MOBS
        // constant whatever the server's default locale is.
        RadiusTarget finalRadiusTarget = RadiusTarget.valueOf(targets.getOrDefault(TargetArgument.TARGET, messages[1]).toUpperCase(Locale.ROOT));
        // Starting from an empty list means a filter that matches none of the four branches below
        // yields a result with no targets.
        List<LivingEntity> livingEntities = new ArrayList<>();

        LivingEntity center = executionTask.getBuilder().getMain();

        // The four filters differ only in the three boolean flags handed to AreaUtils:
        // UNDAMAGEABLE passes true, false, false; DAMAGEABLE true, true, false; ALL all false;
        // MOBS false, false, true.
        if (finalRadiusTarget.equals(RadiusTarget.UNDAMAGEABLE)) {
            livingEntities = AreaUtils.getPlayersInRadius(radius, center, true, false, false);
        } else if (finalRadiusTarget.equals(RadiusTarget.DAMAGEABLE)) {
            livingEntities = AreaUtils.getPlayersInRadius(radius, center, true, true, false);
        } else if (finalRadiusTarget.equals(RadiusTarget.ALL)) {
            livingEntities = AreaUtils.getPlayersInRadius(radius, center, false, false, false);
        } else if (finalRadiusTarget.equals(RadiusTarget.MOBS)) {
            livingEntities = AreaUtils.getPlayersInRadius(radius, center, false, false, true);
        }

        return TargetResults.builder().targetList(livingEntities).build();
    }

    // Decodes the constant strings used by this target
    static {
        // One slot per decoded string; the loop below fills them in chunk order, so the third
        // chunk lands at index 2.
        String[] decodedMessages = new String[Integer.parseInt("1") + Integer.parseInt("1") + Integer.parseInt("1")];
        String sourceString = "";
        int sourceLength = "".length();
        int chunkSize = Integer.parseInt("3");
        int counter = -Integer.parseInt("1");
        int index = 0;

        // The first chunk is three characters long; after each chunk the character at counter
        // holds the next chunk's length, and the counter++ at the top of the next pass steps past
        // that length character. Decoding ends once counter reaches sourceLength.
        do {
            counter++;
            String current = decode(Integer.parseInt("112"), toKeyChars(sourceString.substring(counter, counter + chunkSize)));
            decodedMessages[index++] = current;
            counter += chunkSize;

            if (counter >= sourceLength) break;
            chunkSize = sourceString.charAt(counter);
        } while (true);

        messages = decodedMessages;
    }

    // Single-character chunks get an extra XOR before decoding
    private static char[] toKeyChars(String str) {
        // toCharArray hands back a new array, so the XOR here and the in-place writes in decode
        // never change the source string.
        char[] chars = str.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= '.';
        }
        return chars;
    }

    /**
     * Each character is XORed with key ^ roundKey, where roundKey is picked by position % 7 from
     * seven fixed values, so positions 1 and 8 share a round key. Interning the result makes equal
     * decoded strings share one instance.
     */
    private static String decode(int key, char[] chars) {
        int position = 0;
        int length = chars.length;

        for (int baseKey = key; length > position; ++position) {
            int roundKey;
            switch(position % 7) {
                case 0:
                    roundKey = Integer.parseInt("81");
                    break;
                case 1:
                    roundKey = Integer.parseInt("21");
                    break;
                case 2:
                    roundKey = Integer.parseInt("109");
                    break;
                case 3:
                    roundKey = Integer.parseInt("31");
                    break;
                case 4:
                    roundKey = Integer.parseInt("104");
                    break;
                case 5:
                    roundKey = Integer.parseInt("23");
                    break;
                default:
                    roundKey = Integer.parseInt("46");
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
