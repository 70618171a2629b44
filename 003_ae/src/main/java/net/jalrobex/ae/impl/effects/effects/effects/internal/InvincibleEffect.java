/*
 * Makes a living entity invulnerable while the effect runs and reverses this when the task's
 * builder reports removal. The UUID list is shared by executeEffect and the damage listener:
 * executeEffect adds or removes the target's UUID, and onDamage cancels damage for every UUID
 * still listed. The constructor strings come from a table built once by the chunk decoder in the
 * static block.
 */
package net.jalrobex.ae.impl.effects.effects.effects.internal;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import net.jalrobex.ae.impl.effects.effects.actions.execution.ExecutionTask;
import net.jalrobex.ae.impl.effects.effects.effects.AdvancedEffect;

import org.bukkit.entity.LivingEntity;
import org.bukkit.event.EventHandler;
import org.bukkit.event.entity.EntityDamageEvent;
import org.bukkit.plugin.java.JavaPlugin;

public class InvincibleEffect extends AdvancedEffect {

    /**
     * This is a List, not a Set, so each execution appends the UUID again. Because remove drops
     * only one occurrence, an entity added twice needs two removals before onDamage stops
     * cancelling its damage.
     */
    private final List<UUID> entityMap = new ArrayList<>();
    private static final String[] STRINGS;

    static {
        // Split the encoded text into length-prefixed chunks and decode each one
        String[] decoded = new String[3];
        int index = 0;
        String encoded = "";
        int length = "".length();
        char chunkLength = '\u001d';
        int offset = -1;
        while (true) {
            offset++;
            decoded[index++] = decode(34, toChars(encoded.substring(offset, offset + chunkLength)));
            if ((offset += chunkLength) >= length) {
                break;
            }
            chunkLength = encoded.charAt(offset);
        }
        STRINGS = decoded;
    }

    public InvincibleEffect(JavaPlugin plugin) {
        super(plugin, STRINGS[2], STRINGS[0], STRINGS[1]);
    }

    @Override
    public boolean executeEffect(ExecutionTask task, LivingEntity target, String[] args) {
        // When the builder is marked removed, the effect undoes its work: it clears the flag and
        // forgets the UUID instead of applying anything.
        if (task.getBuilder().isRemoved()) {
            target.setInvulnerable(false);
            entityMap.remove(target.getUniqueId());
            return true;
        }
        // The code sets Bukkit's invulnerable flag and also records the UUID, so damage is blocked
        // both by the flag and by the listener's cancellation.
        target.setInvulnerable(true);
        entityMap.add(target.getUniqueId());
        return true;
    }

    @EventHandler
    public void onDamage(EntityDamageEvent e) {
        // The check is a linear scan of the list, and it cancels damage from every cause.
        if (entityMap.contains(e.getEntity().getUniqueId())) {
            e.setCancelled(true);
        }
    }

    private static char[] toChars(String text) {
        char[] chars = text.toCharArray();
        // A chunk of exactly one character is XORed with 0x33 before decode.
        if (chars.length < 2) {
            chars[0] ^= 0x33;
        }
        return chars;
    }

    // XORs every character with the key combined with a repeating seven-value mask
    private static String decode(int key, char[] chars) {
        for (int i = 0; i < chars.length; i++) {
            int mask;
            switch (i % 7) {
                case 0:
                    mask = 92;
                    break;
                case 1:
                    mask = 28;
                    break;
                case 2:
                    mask = 13;
                    break;
                case 3:
                    mask = 111;
                    break;
                case 4:
                    mask = 121;
                    break;
                case 5:
                    mask = 24;
                    break;
                default:
                    mask = 51;
                    break;
            }
            chars[i] = (char) (chars[i] ^ (key ^ mask));
        }
        return new String(chars).intern();
    }
}
