package net.jalrobex.ae.impl.effects.effects.effects.internal;

import net.jalrobex.ae.impl.effects.effects.EffectsHandler;
import net.jalrobex.ae.impl.effects.effects.actions.execution.ExecutionTask;
import net.jalrobex.ae.impl.effects.effects.effects.AdvancedEffect;
import net.jalrobex.ae.impl.utils.ASManager;

import org.bukkit.Bukkit;
import org.bukkit.Effect;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.entity.LivingEntity;
import org.bukkit.plugin.java.JavaPlugin;
import org.bukkit.scheduler.BukkitRunnable;

public class BleedEffect extends AdvancedEffect {

    private static final String[] labels;

    public BleedEffect(JavaPlugin javaPlugin) {
        super(javaPlugin, labels[2],labels[0], labels[1] );
    }

    @Override
    public boolean executeEffect(ExecutionTask task, LivingEntity target, String[] args) {
        double height = args.length >= 1 ? Double.parseDouble(args[0]) : 1.0;
        int time = args.length >= 2 ? ASManager.parseInt(args[1]) : 5;
        int rate = args.length >= 3 ? ASManager.parseInt(args[2]) : 20;

        new BukkitRunnable() {

            private int loop = 0;
            private final long lastDeath = target.getTicksLived();
            private static final String[] particleLabels;

            // Decodes the particle strings used by this task.
            static {
                final String[] decoded = new String[3];
                int index = 0;
                final String encoded = "";
                int length = encoded.length();
                char chunk = '\u0003';
                int pos = -1;
                while (true) {
                    ++pos;
                    decoded[index++] = decodeParticle(24, toParticleXorChars(encoded.substring(pos, pos + chunk)));
                    if ((pos += chunk) >= length) {
                        break;
                    }
                    chunk = encoded.charAt(pos);
                }
                particleLabels = decoded;
            }

            @Override
            public void run() {
                if (target.isDead() || target.getTicksLived() < lastDeath) {
                    cancel();
                    return;
                }

                Location location = target.getLocation();
                ASManager.playEffect(Bukkit.getVersion().contains(particleLabels[0]) ? particleLabels[2] : particleLabels[1], 0, 10, location);

                location.getWorld().playEffect(location.add(0, 0.8, 0), Effect.STEP_SOUND, Material.REDSTONE_BLOCK);

                if (++loop >= time)
                    cancel();
            }

            private static char[] toParticleXorChars(String s) {
                final char[] charArray = s.toCharArray();
                if (charArray.length < 2) {
                    charArray[0] ^= 'k';
                }
                return charArray;
            }

            private static String decodeParticle(final int key, final char[] array) {
                for (int i = 0; i < array.length; i++) {
                    int mask;
                    switch (i % 7) {
                        case 0:
                            mask = 81;
                            break;
                        case 1:
                            mask = 88;
                            break;
                        case 2:
                            mask = 109;
                            break;
                        case 3:
                            mask = 89;
                            break;
                        case 4:
                            mask = 88;
                            break;
                        case 5:
                            mask = 21;
                            break;
                        default:
                            mask = 107;
                            break;
                    }
                    array[i] = (char)(array[i] ^ (key ^ mask));
                }
                return new String(array).intern();
            }

        }.runTaskTimer(EffectsHandler.getInstance(), rate, rate);
        return true;
    }

    // Decodes the effect's label strings; each chunk's length is stored in the char before it.
    static {
        final String encoded = "";
        final String[] decoded = new String[3];
        int index = 0;
        int length = encoded.length();
        char chunk = '\u0012';
        int pos = -1;
        while (true) {
            ++pos;
            decoded[index++] = decode(14, toXorChars(encoded.substring(pos, pos + chunk)));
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
            charArray[0] ^= '1';
        }
        return charArray;
    }

    private static String decode(final int key, final char[] array) {
        for (int i = 0; i < array.length; i++) {
            int mask;
            switch (i % 7) {
                case 0:
                    mask = 89;
                    break;
                case 1:
                    mask = 94;
                    break;
                case 2:
                    mask = 50;
                    break;
                case 3:
                    mask = 90;
                    break;
                case 4:
                    mask = 126;
                    break;
                case 5:
                    mask = 28;
                    break;
                default:
                    mask = 49;
                    break;
            }
            array[i] = (char)(array[i] ^ (key ^ mask));
        }
        return new String(array).intern();
    }
}
