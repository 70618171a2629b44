package net.jalrobex.ae.impl.effects.effects.effects.internal;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.UUID;

import net.jalrobex.ae.impl.effects.effects.EffectsHandler;
import net.jalrobex.ae.impl.effects.effects.actions.execution.ExecutionTask;
import net.jalrobex.ae.impl.effects.effects.effects.AdvancedEffect;
import net.jalrobex.ae.impl.utils.ASManager;
import net.jalrobex.ae.impl.utils.MathUtils;

import org.bukkit.Bukkit;
import org.bukkit.entity.EntityType;
import org.bukkit.entity.LivingEntity;
import org.bukkit.event.EventHandler;
import org.bukkit.event.entity.EntityDamageEvent;
import org.bukkit.plugin.java.JavaPlugin;
import org.bukkit.util.Vector;

public class BoostEffect extends AdvancedEffect {

    private static final String[] labels;

    public BoostEffect(JavaPlugin javaPlugin) {
        super(javaPlugin, labels[6],labels[9], labels[8] );
         addArgument(0, Integer.class);
    }

    private final List<UUID> ignoreFall = new ArrayList<>();

    @EventHandler
    public void onFall(EntityDamageEvent e) {
        if (e.getEntity().getType() != EntityType.PLAYER) return;
        if (e.getCause() != EntityDamageEvent.DamageCause.FALL) return;
        UUID uuid = e.getEntity().getUniqueId();
        if (!ignoreFall.contains(uuid)) return;
        e.setCancelled(true);
        ignoreFall.remove(uuid);
    }

    @Override
    public boolean executeEffect(ExecutionTask task, LivingEntity cast, String[] args) {

        Bukkit.getScheduler().runTaskLater(EffectsHandler.getInstance(), ()-> {
            try {
                String direction = labels[3];
                double multiplier = 1;
                if(args.length == 1) {
                    if(MathUtils.isDouble(args[0])) {
                        multiplier = Double.parseDouble(args[0]);
                    } else {
                        direction = args[0];
                    }
                } else {
                    if(args.length != 0) {
                        direction = args[0];
                        if(!MathUtils.isDouble(args[1])) {
                            EffectsHandler.getInstance().getLogger().severe(labels[2] + args[1]);
                            return;
                        }
                        multiplier = MathUtils.clamp(Double.parseDouble(args[1]), -20D, 20D); // Velocity cannot exceed +-20.
                    }
                }

                Vector v = cast.getLocation().getDirection().normalize();
                double step = multiplier / 10.0D;

                double x = v.getX() * step;
                double z = v.getZ() * step;

                Vector dir;
                String upper = direction.toUpperCase(Locale.ROOT);
                if (upper.equals(labels[3])) {
                    dir = new Vector(0, step, 0);
                } else if (upper.equals(labels[0])) {
                    dir = new Vector(0, -step, 0);
                } else if (upper.equals(labels[4])) {
                    dir = new Vector(x, 0, z);
                } else if (upper.equals(labels[5])) {
                    dir = new Vector(-x, 0, -z);
                } else {
                    EffectsHandler.getInstance().getLogger().severe(labels[7]);
                    return;
                }

                if(ASManager.isExcessVelocity(dir)) {
                    EffectsHandler.getInstance().getLogger().severe(labels[1]);
                    return;
                }

                cast.setVelocity(dir);
                if(cast.getType() == EntityType.PLAYER && !ignoreFall.contains(cast.getUniqueId()))
                    ignoreFall.add(cast.getUniqueId());

            } catch (Exception e) {
                e.printStackTrace();
            }
        },1L);
        return true;
    }
    
    // Decodes the effect's label strings from two encoded blocks, each with its own key.
    static {
        final String[] decoded = new String[10];
        int index = 0;
        String encoded = "";
        int length = encoded.length();
        char chunk = '\u0004';
        int pos = -1;
        while (true) {
            ++pos;
            decoded[index++] = decode(33, toXorChars(encoded.substring(pos, pos + chunk)));
            if ((pos += chunk) >= length) {
                break;
            }
            chunk = encoded.charAt(pos);
        }
        encoded = "";
        length = encoded.length();
        chunk = '\u0017';
        pos = -1;
        while (true) {
            ++pos;
            decoded[index++] = decode(44, toXorChars(encoded.substring(pos, pos + chunk)));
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
            charArray[0] ^= 't';
        }
        return charArray;
    }

    private static String decode(final int key, final char[] array) {
        for (int i = 0; i < array.length; i++) {
            int mask;
            switch (i % 7) {
                case 0:
                    mask = 71;
                    break;
                case 1:
                    mask = 122;
                    break;
                case 2:
                    mask = 118;
                    break;
                case 3:
                    mask = 103;
                    break;
                case 4:
                    mask = 120;
                    break;
                case 5:
                    mask = 112;
                    break;
                default:
                    mask = 116;
                    break;
            }
            array[i] = (char)(array[i] ^ (key ^ mask));
        }
        return new String(array).intern();
    }
}
