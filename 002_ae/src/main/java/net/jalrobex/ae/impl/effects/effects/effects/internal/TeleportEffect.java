/*
 * Teleports the task's main entity to a target location while keeping the direction that entity is
 * already facing. The static initializer decodes the string table before the constructor passes
 * entries 1, 0 and 2 to the superclass. executeEffect copies the target, overwrites its yaw and
 * pitch with the main entity's, and then teleports.
 */
package net.jalrobex.ae.impl.effects.effects.effects.internal;

import net.jalrobex.ae.impl.effects.effects.actions.execution.ExecutionTask;
import net.jalrobex.ae.impl.effects.effects.effects.AdvancedEffect;

import org.bukkit.Location;
import org.bukkit.plugin.java.JavaPlugin;

public class TeleportEffect extends AdvancedEffect {

    private static final String[] strings;

    // Decodes the packed string table.
    static {
        String[] decoded = new String[3];
        int index = 0;
        String packed = "";
        int length = "".length();
        char chunkLength = '\u0014';
        int offset = -1;
        while (true) {
            offset++;
            // Each chunk's length comes from the char just before it. The first length is seeded
            // in chunkLength, and the loop ends once offset reaches the end of packed.
            decoded[index++] = decode(124, unmask(packed.substring(offset, offset + chunkLength)));
            if ((offset += chunkLength) >= length) {
                break;
            }
            chunkLength = packed.charAt(offset);
        }
        strings = decoded;
    }

    public TeleportEffect(JavaPlugin plugin) {
        super(plugin, strings[1], strings[0], strings[2]);
    }

    @Override
    public boolean executeEffect(ExecutionTask task, Location targetLocation, String[] settings) {
        // Working on a clone keeps the caller's Location unchanged by the setYaw and setPitch
        // calls below.
        targetLocation = targetLocation.clone();

        /* Keep players direction parameters. */
        Location casterLocation = task.getBuilder().getMain().getLocation();
        targetLocation.setYaw(casterLocation.getYaw());
        targetLocation.setPitch(casterLocation.getPitch());

        // The main entity is moved regardless of who owns targetLocation. The result of teleport
        // is not checked, so the effect always reports success.
        task.getBuilder().getMain().teleport(targetLocation);
        return true;
    }

    /**
     * Only chunks shorter than two characters get this extra XOR.
     */
    private static char[] unmask(String value) {
        char[] chars = value.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 0x1a;
        }
        return chars;
    }

    /**
     * The mask is picked by i % 7, and each char is XORed with key ^ mask.
     */
    private static String decode(int key, char[] chars) {
        for (int i = 0; i < chars.length; i++) {
            int mask;
            switch (i % 7) {
                case 0:
                    mask = 110;
                    break;
                case 1:
                    mask = 100;
                    break;
                case 2:
                    mask = 28;
                    break;
                case 3:
                    mask = 3;
                    break;
                case 4:
                    mask = 96;
                    break;
                case 5:
                    mask = 97;
                    break;
                default:
                    mask = 26;
                    break;
            }
            chars[i] = (char) (chars[i] ^ (key ^ mask));
        }
        return new String(chars).intern();
    }

}
