/*
 * Spawns one entity of a configured type, either at a living target's location or at a given
 * location. Argument 0 is declared as an entity type in the constructor and looked up by name on
 * each run, and an unknown name makes the run fail with nothing spawned. The actual spawning is
 * delegated to a shared utility, which is given the plugin, the world and the location.
 */
package net.jalrobex.ae.impl.effects.effects.effects.internal;

import net.jalrobex.ae.impl.effects.effects.actions.execution.ExecutionTask;
import net.jalrobex.ae.impl.effects.effects.effects.AdvancedEffect;
import net.jalrobex.ae.impl.utils.EntitySpawnUtils;

import org.bukkit.Location;
import org.bukkit.entity.EntityType;
import org.bukkit.entity.LivingEntity;
import org.bukkit.plugin.java.JavaPlugin;

public class SpawnEntityEffect extends AdvancedEffect {

    /**
     * Filled once by the static block and passed to the superclass in the reversed order 2, 1, 0.
     */
    private static final String[] effectStrings;

    public SpawnEntityEffect(JavaPlugin pl) {
        super(pl, SpawnEntityEffect.effectStrings[2], SpawnEntityEffect.effectStrings[1], SpawnEntityEffect.effectStrings[0]);
        // Declares that argument 0 must be an EntityType, so args must hold at least one element
        // whenever an overload runs.
        this.addArgument(0, EntityType.class);
    }
    
    @Override
    public boolean executeEffect(final ExecutionTask task, final LivingEntity entity, final String[] args) {
        // fromName returns null for a name it does not know, which the check below turns into
        // failure.
        final EntityType type = EntityType.fromName(args[0]);
        if (type == null) {
            return false;
        }
        // The world comes from the entity itself, so the entity's location and world always agree.
        EntitySpawnUtils.spawnEntity(this.getPlugin(), entity.getWorld(), entity.getLocation(), type);
        return true;
    }
    
    @Override
    public boolean executeEffect(final ExecutionTask task, final Location location, final String[] args) {
        // Same lookup as the entity overload; args[0] is read before anything else happens.
        final EntityType type = EntityType.fromName(args[0]);
        if (type == null) {
            return false;
        }
        // The world is taken from the location, so a location with no world is passed on as it is.
        EntitySpawnUtils.spawnEntity(this.getPlugin(), location.getWorld(), location, type);
        return true;
    }

    static {
        // Takes an 11-character first segment, then repeatedly reads a length character and that
        // many following characters, until three strings are built or the source runs out.
        String[] strings = new String[3];
        int n = 0;
        final String s = "";
        int n2 = -1;
        final int length = s.length();
        int n3 = 11;
        while (true) {
            ++n2;
            String intern = decodeString(46, decodeChars(s.substring(n2, n2 + n3)));
            strings[n++] = intern;
            if ((n2 += n3) >= length) {
                break;
            }
            n3 = s.charAt(n2);
        }
        effectStrings = strings;
    }

    // Decodes the obfuscated effect strings
    private static char[] decodeChars(String s) {
        // Only single-character input is altered here, with one XOR.
        char[] chars = s.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 0x1a;
        }
        return chars;
    }

    /**
     * Each position is XORed with key ^ mask, where the mask repeats every seven positions.
     * Example: position 14 has 14 % 7 = 0, so mask 105 and 46 ^ 105 = 71.
     */
    private static String decodeString(int key, char[] chars) {
        for (int i = 0; i < chars.length; i++) {
            int mask;
            switch (i % 7) {
                case 0:
                    mask = 105;
                    break;
                case 1:
                    mask = 6;
                    break;
                case 2:
                    mask = 88;
                    break;
                case 3:
                    mask = 72;
                    break;
                case 4:
                    mask = 110;
                    break;
                case 5:
                    mask = 105;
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
