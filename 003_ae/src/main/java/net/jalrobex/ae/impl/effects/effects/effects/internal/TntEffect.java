/*
 * Plays a sound and a visual effect at a location. A call with a LivingEntity is passed on to the
 * Location version, using the entity's location. Up to two numeric arguments are read, each
 * defaulting to 3, and the second sets the size of a nearby-entity search around the location.
 * Which of two decoded sound names is used depends on the reported server version number. All
 * names come from a six-entry table built at class load from two encoded blocks, with key 96 for
 * the first and key 48 for the second.
 */
package net.jalrobex.ae.impl.effects.effects.effects.internal;

import net.jalrobex.ae.impl.effects.effects.actions.execution.ExecutionTask;
import net.jalrobex.ae.impl.effects.effects.effects.AdvancedEffect;
import net.jalrobex.ae.impl.utils.ASManager;
import net.jalrobex.ae.impl.utils.PlayASound;
import net.jalrobex.ae.impl.utils.nbt.utils.MinecraftVersion;

import org.bukkit.Location;
import org.bukkit.entity.LivingEntity;
import org.bukkit.plugin.java.JavaPlugin;

public class TntEffect extends AdvancedEffect {

    /**
     * The constructor reads indices 1, 3 and 4, and the execute method reads 0, 2 and 5, so all
     * six slots must be filled.
     */
    private static final String[] strings;

    static {
        String[] decoded = new String[6];
        int index = 0;
        String encoded = "";
        int length = encoded.length();
        // First-block starting length; the second block starts at 20, set below.
        char partLength = 14;
        int offset = -1;

        // Two encoded blocks, each decrypted with its own key; every further part is preceded by its length
        outer:
        while (true) {
            int key = 96;
            offset++;
            String part = encoded.substring(offset, offset + partLength);
            // -1 routes results to the first-block branch; 0 marks second-block parts.
            int stage = -1;
            while (true) {
                String value = decrypt(key, decodeToChars(part));
                switch (stage) {
                    case 0:
                        decoded[index++] = value;
                        if ((offset += partLength) < length) {
                            partLength = encoded.charAt(offset);
                            break;
                        }
                        strings = decoded;
                        break outer;
                    default:
                        decoded[index++] = value;
                        if ((offset += partLength) < length) {
                            partLength = encoded.charAt(offset);
                            // Restarting the outer loop sets the key back to 96 for the next
                            // first-block part.
                            continue outer;
                        }
                        // First block used up: switch to the second block and reset offset to -1,
                        // so the next increment lands on index 0.
                        encoded = "";
                        length = encoded.length();
                        partLength = 20;
                        offset = -1;
                        break;
                }
                // Every second-block part is decrypted with key 48.
                key = 48;
                offset++;
                part = encoded.substring(offset, offset + partLength);
                stage = 0;
            }
        }
    }

    public TntEffect(JavaPlugin plugin) {
        super(plugin, strings[1], strings[3], strings[4]);
    }

    @Override
    public boolean executeEffect(ExecutionTask task, LivingEntity baseLoc, String[] args) {
        // The Location version's result is ignored; this method itself returns true.
        executeEffect(task, baseLoc.getLocation(), args);
        return true;
    }

    @Override
    public boolean executeEffect(ExecutionTask task, Location baseLoc, String[] args) {
        // Missing arguments default to 3, and text that is not numeric makes Double.parseDouble
        // throw NumberFormatException; e.g. args ["5"] gives x = 5 and y = 3.
        double x = args.length > 0 ? Double.parseDouble(args[0]) : 3,
                y = (args.length > 1 ? Double.parseDouble(args[1]) : 3);

        // y is used as the half-size of the search box on all three axes.
        baseLoc.getWorld().getNearbyEntities(baseLoc, y, y, y).forEach(k -> {
            if (!k.getType().isAlive()) return;
        });

        // A version number of 190 or higher selects strings[5]; e.g. 189 selects strings[2].
        PlayASound.playSound(MinecraftVersion.getVersionNumber() >= 190 ? strings[5] : strings[2], baseLoc);

        ASManager.playEffect(strings[0], 0, 3, baseLoc);
        return true;
    }
    private static char[] decodeToChars(String str) {
        char[] toR = str.toCharArray();
        // Only one-character parts get this extra XOR with 30.
        if (toR.length < 2) {
            toR[0] = (char) (toR[0] ^ 30);
        }
        return toR;
    }

    private static String decrypt(int key, char[] chars) {
        int position = 0;
        int length = chars.length;

        while (length > position) {
            int salt;
            // Seven-step salt cycle; e.g. positions 6 and 13 both fall to the default salt 30, so
            // with key 96 the character is XORed with 96 ^ 30 = 126.
            switch (position % 7) {
                case 0:
                    salt = 89;
                    break;
                case 1:
                    salt = 40;
                    break;
                case 2:
                    salt = 93;
                    break;
                case 3:
                    salt = 61;
                    break;
                case 4:
                    salt = 23;
                    break;
                case 5:
                    salt = 100;
                    break;
                default:
                    salt = 30;
                    break;
            }

            chars[position] = (char) (chars[position] ^ (key ^ salt));
            ++position;
        }

        // Interned, so equal decoded strings share one instance.
        return (new String(chars)).intern();
    }
}
