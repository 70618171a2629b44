/*
 * Implements a protection rule that allows a block break only when the player's land relation, as
 * reported by the Factions hook, matches one of four entries of the decoded relations table; it
 * never restricts attacks. The table is filled once by the static initializer from two encoded
 * blocks, each split into length-prefixed chunks and decoded with its own key. Entry 2 of the
 * table serves as the rule's name. canBreak also reads the flags array shared through
 * WorldGuardCheck and resets AdvancedEffect's flags when that array is null.
 */
package net.jalrobex.ae.impl.effects.effects.mechanics.protection.external;

import net.jalrobex.ae.impl.effects.effects.actions.execution.ExecutionTask;
import net.jalrobex.ae.impl.effects.effects.effects.AdvancedEffect;
import net.jalrobex.ae.impl.effects.effects.mechanics.protection.ProtectionType;
import net.jalrobex.ae.impl.utils.hooks.HookPlugin;
import net.jalrobex.ae.impl.utils.hooks.HooksHandler;
import net.jalrobex.ae.impl.utils.hooks.factions.FactionsPluginHook;

import org.bukkit.Location;
import org.bukkit.entity.Player;

public class FactionsCheck implements ProtectionType {

    /**
     * Filled in chunk-decoding order; index 2 is returned as the name, and the other four are
     * compared with the land relation in canBreak.
     */
    private final static String[] relations;

    @Override
    public String getName() {
        return relations[2];
    }

    @Override
    public boolean canBreak(Player p, Location loc, ExecutionTask task) {
        // Read before the hook check but used only after the relation test, so a disabled hook
        // returns early and leaves AdvancedEffect untouched.
        int[] flags = WorldGuardCheck.getFlags();
        FactionsPluginHook factionsHook = (FactionsPluginHook) HooksHandler.getHook(HookPlugin.FACTIONS);
        // With the hook disabled, every break is allowed, so this rule never blocks effects on its
        // own.
        if (!factionsHook.isEnabled()) {
            return true;
        }
        String relation = factionsHook.getRelationOfLand(p);
        // The comparison ignores case; a relation matching any of entries 0, 1, 3 or 4 allows the
        // break, and any other value, including entry 2, denies it.
        boolean result = relation.equalsIgnoreCase(relations[1]) ||
                relation.equalsIgnoreCase(relations[0]) ||
                relation.equalsIgnoreCase(relations[4]) ||
                relation.equalsIgnoreCase(relations[3]);
        if (flags == null) {
            AdvancedEffect.setFlags(new String[3]);
        }
        return result;
    }

    @Override
    public boolean canAttack(Player p, Player p2, ExecutionTask task) {
        // Attacks are never restricted by this rule.
        return true;
    }

    static {
        // Each encoded block holds chunks; every chunk after the first is prefixed by its length.
        String[] decoded = new String[5];
        int count = 0;

        String data = "";
        int position = 0;
        int chunkLength = 4;
        while (true) {
            // The first chunk has a fixed length of 4. After each chunk, the next length is read
            // from the character that follows it, and the loop ends once position reaches or
            // passes the end of data.
            decoded[count++] = decode(94, prepare(data.substring(position, position + chunkLength)));
            position += chunkLength;
            if (position >= data.length()) {
                break;
            }
            // For example, if a chunk ends at position 4 and the character there has code 6, the
            // next chunk covers positions 5 to 10.
            chunkLength = data.charAt(position);
            position++;
        }

        data = "";
        position = 0;
        chunkLength = 6;
        while (true) {
            // The second block starts with a chunk length of 6 and uses key 50; its results
            // continue from the slot where the first block stopped.
            decoded[count++] = decode(50, prepare(data.substring(position, position + chunkLength)));
            position += chunkLength;
            if (position >= data.length()) {
                break;
            }
            chunkLength = data.charAt(position);
            position++;
        }

        relations = decoded;
    }

    /**
     * Only a single-character string gets an extra XOR with 0x5b before decoding; longer strings
     * pass through unchanged.
     */
    private static char[] prepare(String s) {
        char[] chars = s.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 0x5b;
        }
        return chars;
    }

    /**
     * Each character is XORed with key ^ mask, where mask cycles through seven constants by index
     * % 7. For example, index 8 uses mask 108, so with key 94 the applied value is 94 ^ 108 = 50.
     */
    private static String decode(int key, char[] chars) {
        for (int index = 0; index < chars.length; index++) {
            int mask;
            switch (index % 7) {
                case 0:
                    mask = 97;
                    break;
                case 1:
                    mask = 108;
                    break;
                case 2:
                    mask = 50;
                    break;
                case 3:
                    mask = 17;
                    break;
                case 4:
                    mask = 41;
                    break;
                case 5:
                    mask = 57;
                    break;
                default:
                    mask = 91;
                    break;
            }
            chars[index] = (char) (chars[index] ^ (key ^ mask));
        }
        return new String(chars).intern();
    }
}
