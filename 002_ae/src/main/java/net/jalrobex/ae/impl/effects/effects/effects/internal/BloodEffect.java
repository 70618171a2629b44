/*
 * Plays a blood splash at a location: a version-dependent particle through ASManager, plus a
 * redstone-block step-sound effect just above it. The entity overload delegates to the location
 * one. All label strings come from a static initializer that splits encoded text into
 * length-prefixed chunks and XOR-decodes each one into a shared labels array.
 */
package net.jalrobex.ae.impl.effects.effects.effects.internal;

import net.jalrobex.ae.impl.effects.effects.actions.execution.ExecutionTask;
import net.jalrobex.ae.impl.effects.effects.effects.AdvancedEffect;
import net.jalrobex.ae.impl.utils.ASManager;

import org.bukkit.Bukkit;
import org.bukkit.Effect;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.entity.LivingEntity;
import org.bukkit.plugin.java.JavaPlugin;

public class BloodEffect extends AdvancedEffect {

    private static final String[] labels;

    public BloodEffect(JavaPlugin javaPlugin) {
        // The static initializer has already filled labels by the time any constructor runs,
        // because class initialization comes before instantiation.
        super(javaPlugin, labels[2],labels[3], labels[5] );
    }

    @Override
    public boolean executeEffect(ExecutionTask task, Location cast, String[] args) {
        // If the server version string contains labels[1], labels[4] is passed as the first
        // argument; otherwise labels[0] is.
        ASManager.playEffect(Bukkit.getVersion().contains(labels[1]) ? labels[4] : labels[0], 0, 10, cast);
        // Cloning keeps the caller's location unchanged, because Location.add mutates in place.
        cast.getWorld().playEffect(cast.clone().add(0, 0.8, 0), Effect.STEP_SOUND, Material.REDSTONE_BLOCK);
        return true;
    }

    @Override
    public boolean executeEffect(ExecutionTask task, LivingEntity cast, String[] args) {
        // Plays at the entity's current location.
        return this.executeEffect(task, cast.getLocation(), args);
    }

    // Decodes the effect's label strings from two encoded blocks, each with its own key.
    static {
        final String[] decoded = new String[6];
        int index = 0;
        String encoded = "";
        int length = encoded.length();
        char chunk = '\t';
        int pos = -1;
        while (true) {
            ++pos;
            // With pos starting at -1 and chunk 9, the first read covers chars 0 to 8. pos then
            // lands on 9, whose char gives the next chunk's length, and the next ++pos skips past
            // it.
            decoded[index++] = decode(115, toXorChars(encoded.substring(pos, pos + chunk)));
            if ((pos += chunk) >= length) {
                break;
            }
            chunk = encoded.charAt(pos);
        }
        encoded = "";
        length = encoded.length();
        chunk = '\b';
        pos = -1;
        while (true) {
            ++pos;
            // Together, both blocks must yield exactly six chunks to fill decoded.
            decoded[index++] = decode(73, toXorChars(encoded.substring(pos, pos + chunk)));
            if ((pos += chunk) >= length) {
                break;
            }
            chunk = encoded.charAt(pos);
        }
        labels = decoded;
    }


    private static char[] toXorChars(String s) {
        final char[] charArray = s.toCharArray();
        if (charArray.length < 2) {
            // Only single-char chunks get this extra XOR.
            charArray[0] ^= '\u007f';
        }
        return charArray;
    }

    private static String decode(final int key, final char[] array) {
        for (int i = 0; i < array.length; i++) {
            int mask;
            switch (i % 7) {
                case 0:
                    mask = 97;
                    break;
                case 1:
                    mask = 49;
                    break;
                case 2:
                    mask = 26;
                    break;
                case 3:
                    mask = 80;
                    break;
                case 4:
                    mask = 115;
                    break;
                case 5:
                    mask = 102;
                    break;
                default:
                    mask = 127;
                    break;
            }
            // Each char is XORed with key ^ mask, where the mask cycles through seven values by
            // index; interning makes equal results share one instance.
            array[i] = (char)(array[i] ^ (key ^ mask));
        }
        return new String(array).intern();
    }
}
