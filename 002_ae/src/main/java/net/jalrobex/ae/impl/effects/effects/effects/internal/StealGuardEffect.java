/*
 * Passes a guard from the task's other entity to the caster by calling steal on the shared
 * GuardEffect, giving the defender's UUID first and the caster's second. The class also holds its
 * own guards map. executeEffect never touches that map, and getGuards returns it as it is. The
 * constructor's descriptor strings come from a table that the static block builds once, when the
 * class loads.
 */
package net.jalrobex.ae.impl.effects.effects.effects.internal;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import net.jalrobex.ae.impl.effects.effects.actions.execution.ExecutionTask;
import net.jalrobex.ae.impl.effects.effects.effects.AdvancedEffect;

import org.bukkit.entity.LivingEntity;
import org.bukkit.plugin.java.JavaPlugin;

public class StealGuardEffect extends AdvancedEffect {

    public StealGuardEffect(JavaPlugin plugin) {
        super(plugin, strings[2], strings[0], strings[1]);
    }

    /**
     * Maps one UUID to another; in this class only getGuards reaches it, and executeEffect neither
     * reads nor writes it.
     */
    private final Map<UUID, UUID> guards = new HashMap<>();

    @Override
    public boolean executeEffect(ExecutionTask executionTask, LivingEntity entity, String[] strings) {
        // No type or null check is made, so getOtherEntity must return an entity here; a null
        // would throw when its UUID is read.
        LivingEntity defender = getOtherEntity(entity, executionTask);
        // The argument order matters: the defender's UUID goes first and the caster's second.
        GuardEffect.getGuardEffect().steal(defender.getUniqueId(), entity.getUniqueId());
        return true;
    }

    /**
     * The live map is returned, so a caller's changes show up in this instance.
     */
    public Map<UUID, UUID> getGuards() {
        return guards;
    }

    /**
     * The constructor reads indexes 0 to 2 of this table.
     */
    private static final String[] strings;

    static {
        // Encoded chunks, each prefixed by its length
        String[] decoded = new String[3];
        int index = 0;
        String encoded = "";
        int length = "".length();
        char chunkLength = '\u0019';
        int offset = -1;
        while (true) {
            offset++;
            // Each chunk is decoded with key 110, and the character after a chunk gives the next
            // chunk's length.
            decoded[index++] = decode(110, toChars(encoded.substring(offset, offset + chunkLength)));
            if ((offset += chunkLength) >= length) {
                break;
            }
            chunkLength = encoded.charAt(offset);
        }
        strings = decoded;
    }

    private static char[] toChars(String s) {
        char[] chars = s.toCharArray();
        // Only a one-character chunk gets the extra XOR with 0x28.
        if (chars.length < 2) {
            chars[0] ^= 0x28;
        }
        return chars;
    }

    // XORs each char with the key and a position-dependent mask
    private static String decode(int key, char[] chars) {
        for (int i = 0; i < chars.length; i++) {
            int mask;
            switch (i % 7) {
                case 0:
                    mask = 109;
                    break;
                case 1:
                    mask = 45;
                    break;
                case 2:
                    mask = 40;
                    break;
                case 3:
                    mask = 33;
                    break;
                case 4:
                    mask = 61;
                    break;
                case 5:
                    mask = 43;
                    break;
                default:
                    mask = 40;
                    break;
            }
            // Each char is XORed with key ^ mask, with the mask repeating every seven positions;
            // example: position 0 uses 110 ^ 109 = 3.
            chars[i] = (char) (chars[i] ^ (key ^ mask));
        }
        return new String(chars).intern();
    }
}
