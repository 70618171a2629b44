/*
 * Rains arrows down on a 7 by 7 square of blocks centred five blocks above a point. The entity
 * overload lifts the target's location by one block and hands it to the location overload, which
 * spawns one arrow per block in the square. The static block supplies the three labels given to
 * the superclass constructor.
 */
package net.jalrobex.ae.impl.effects.effects.effects.internal;

import net.jalrobex.ae.impl.effects.effects.actions.execution.ExecutionTask;
import net.jalrobex.ae.impl.effects.effects.effects.AdvancedEffect;

import org.bukkit.Location;
import org.bukkit.block.Block;
import org.bukkit.entity.LivingEntity;
import org.bukkit.plugin.java.JavaPlugin;
import org.bukkit.util.Vector;

public class SpawnArrowsEffect extends AdvancedEffect {
    /**
     * Filled once by the static block and used only by the constructor.
     */
    private static final String[] effectStrings;
    
    public SpawnArrowsEffect(JavaPlugin pl) {
        super(pl, SpawnArrowsEffect.effectStrings[0], SpawnArrowsEffect.effectStrings[1], SpawnArrowsEffect.effectStrings[2]);
    }
    
    @Override
    public boolean executeEffect(final ExecutionTask task, final LivingEntity entity, final String[] args) {
        // add() changes the Location returned by getLocation in place; the extra block raises the
        // square to six blocks above the entity's feet.
        return this.executeEffect(task, entity.getLocation().add(0.0, 1.0, 0.0), args);
    }
    
    @Override
    public boolean executeEffect(final ExecutionTask task, final Location location, final String[] args) {
        // Used only in the null checks of the loops below; its contents are never read.
        AdvancedEffect[] effects = ApplyPotionEffect.getEffects();
        final Block block = location.getBlock();
        // Block five above the target, which is the centre of the grid.
        final Block iter = block.getRelative(0, 5, 0);
        // Offsets from -3 to 3 on both axes give 7 × 7 = 49 arrows in a single horizontal layer.
        for (int locX = -3; locX <= 3; ++locX) {
            int locZ = -3;
            if (effects == null) {
                break;
            }
            while (locZ <= 3) {
                final Block rel = iter.getRelative(locX, 0, locZ);
                // The vector sets only the direction, which is straight down; 0.2f is the speed
                // and 0.0f the spread, so each arrow falls exactly vertically.
                rel.getWorld().spawnArrow(rel.getLocation(), new Vector(0, -10, 0), 0.2f, 0.0f);
                ++locZ;
                if (effects == null) {
                    break;
                }
                if (effects != null) {
                    continue;
                }
            }
            if (effects == null) {
                break;
            }
        }
        // Reports success whatever the terrain, even when a grid block is solid.
        return true;
    }

    static {
        // Splits the source into up to three strings: the first segment is 12 characters, and each
        // later length comes from the character just before that segment.
        String[] strings = new String[3];
        int n = 0;
        final String s = "";
        int n2 = -1;
        final int length = s.length();
        int n3 = 12;
        while (true) {
            ++n2;
            String intern = decodeString(98, decodeChars(s.substring(n2, n2 + n3)));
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
        // A segment shorter than two characters gets one extra XOR; any other segment is returned
        // unchanged.
        char[] chars = s.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 0x5a;
        }
        return chars;
    }

    /**
     * The seven masks repeat by position. Example: position 0 uses mask 59, so its character is
     * XORed with 98 ^ 59 = 89.
     */
    private static String decodeString(int key, char[] chars) {
        for (int i = 0; i < chars.length; i++) {
            int mask;
            switch (i % 7) {
                case 0:
                    mask = 59;
                    break;
                case 1:
                    mask = 70;
                    break;
                case 2:
                    mask = 50;
                    break;
                case 3:
                    mask = 68;
                    break;
                case 4:
                    mask = 2;
                    break;
                case 5:
                    mask = 17;
                    break;
                default:
                    mask = 90;
                    break;
            }
            chars[i] = (char) (chars[i] ^ (key ^ mask));
        }
        return new String(chars).intern();
    }
}
