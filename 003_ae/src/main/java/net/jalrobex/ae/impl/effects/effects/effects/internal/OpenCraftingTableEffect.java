/*
 * Opens a crafting grid for the targeted player when the effect fires, with no crafting table
 * block needed. The static initializer fills decodedStrings before any constructor can run, and
 * the constructor hands three of those strings to AdvancedEffect in the order 1, 0, 2.
 * executeEffect ignores the task and the arguments and requires the target to be a Player.
 */
package net.jalrobex.ae.impl.effects.effects.effects.internal;

import net.jalrobex.ae.impl.effects.effects.actions.execution.ExecutionTask;
import net.jalrobex.ae.impl.effects.effects.effects.AdvancedEffect;

import org.bukkit.entity.LivingEntity;
import org.bukkit.entity.Player;
import org.bukkit.plugin.java.JavaPlugin;

public class OpenCraftingTableEffect
extends AdvancedEffect {
    private static final String[] decodedStrings;

    public OpenCraftingTableEffect(JavaPlugin javaPlugin) {
        super(javaPlugin, decodedStrings[1], decodedStrings[0], decodedStrings[2]);
    }

    @Override
    public boolean executeEffect(ExecutionTask executionTask, LivingEntity livingEntity, String[] args) {
        // The cast throws ClassCastException for any other living entity, so this effect must only
        // be aimed at players.
        Player player = (Player)livingEntity;
        // A null location lets Bukkit use the player's own position, and force set to true opens
        // the window even though no crafting table block is there.
        player.openWorkbench(null, true);
        return true;
    }

    // Decodes the length-prefixed encoded strings used by the constructor.
    static {
        String[] strings = new String[3];
        int index = 0;
        String encoded = "";
        int length = "".length();
        int chunkLength = '\u001d';
        int position = -1;
        while (true) {
            ++position;
            // Each chunk starts one char after its length char, which is why position is bumped
            // before the substring is taken; every chunk then goes through toXorChars and
            // decryptString with key 55.
            strings[index++] = OpenCraftingTableEffect.decryptString(55, OpenCraftingTableEffect.toXorChars(encoded.substring(position, position + chunkLength)));
            if ((position += chunkLength) >= length) break;
            // The char right after a chunk holds the next chunk's length as its numeric value.
            chunkLength = encoded.charAt(position);
        }
        decodedStrings = strings;
    }

    private static char[] toXorChars(String string) {
        char[] chars = string.toCharArray();
        // Only a one-char chunk gets this extra XOR with 9 before the cyclic pass.
        if (chars.length < 2) {
            chars[0] = (char)(chars[0] ^ 9);
        }
        return chars;
    }

    // XORs each char with the key and a mask that cycles every seven positions.
    private static String decryptString(int key, char[] chars) {
        int index = 0;
        int length = chars.length;
        while (length > index) {
            int mask;
            switch (index % 7) {
                case 0: {
                    mask = 96;
                    break;
                }
                case 1: {
                    mask = 124;
                    break;
                }
                case 2: {
                    mask = 48;
                    break;
                }
                case 3: {
                    mask = 96;
                    break;
                }
                case 4: {
                    mask = 2;
                    break;
                }
                case 5: {
                    mask = 54;
                    break;
                }
                default: {
                    mask = 9;
                }
            }
            // The key is XORed into the mask first, so each position is flipped by one combined
            // value; index 7 reuses the mask of index 0.
            chars[index] = (char)(chars[index] ^ (key ^ mask));
            ++index;
        }
        return new String(chars).intern();
    }
}
