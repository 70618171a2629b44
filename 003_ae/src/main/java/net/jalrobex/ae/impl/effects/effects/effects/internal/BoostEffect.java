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

    private final List<UUID> ignoreFall = new ArrayList<>();
    private static final String[] strings;

    public BoostEffect(JavaPlugin plugin) {
        super(plugin, BoostEffect.strings[8], BoostEffect.strings[0], BoostEffect.strings[6]);
        this.addArgument(0, Integer.class);
    }

    @Override
    public boolean executeEffect(ExecutionTask task, LivingEntity armorHolder, String[] args) {
        Bukkit.getScheduler().runTaskLater(EffectsHandler.getInstance(), () -> {

            try {
                String mode = BoostEffect.strings[9];
                double power = 1.0D;

                if (args.length == 1) {
                    if (MathUtils.isDouble(args[0])) {
                        power = Double.parseDouble(args[0]);
                    } else {
                        mode = args[0];
                    }
                } else if (args.length != 0) {
                    mode = args[0];
                    if (!MathUtils.isDouble(args[1])) {
                        EffectsHandler.getInstance().getLogger().severe(BoostEffect.strings[2] + args[1]);
                        return;
                    }

                    power = MathUtils.clamp(Double.parseDouble(args[1]), -20.0D, 20.0D);
                }

                Vector looking = armorHolder.getLocation().getDirection().normalize();
                double velX = looking.getX() * (power / 10.0D);
                double velZ = looking.getZ() * (power / 10.0D);
                double velY = power / 10.0D;

                String upperMode = mode.toUpperCase(Locale.ROOT);
                Vector v;
                if (upperMode.equals(BoostEffect.strings[9])) {
                    v = new Vector(0.0D, velY, 0.0D);
                } else if (upperMode.equals(BoostEffect.strings[1])) {
                    v = new Vector(0.0D, -velY, 0.0D);
                } else if (upperMode.equals(BoostEffect.strings[7])) {
                    v = new Vector(velX, 0.0D, velZ);
                } else if (upperMode.equals(BoostEffect.strings[3])) {
                    v = new Vector(-velX, 0.0D, -velZ);
                } else {
                    EffectsHandler.getInstance().getLogger().severe(BoostEffect.strings[4]);
                    return;
                }

                if (ASManager.isExcessVelocity(v)) {
                    EffectsHandler.getInstance().getLogger().severe(BoostEffect.strings[5]);
                    return;
                }

                armorHolder.setVelocity(v);
                if (armorHolder.getType() == EntityType.PLAYER && !this.ignoreFall.contains(armorHolder.getUniqueId())) {
                    this.ignoreFall.add(armorHolder.getUniqueId());
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }, 1L);
        return true;
    }

    @EventHandler
    public void onFall(EntityDamageEvent event) {
        if (event.getEntity().getType().equals(EntityType.PLAYER)) {
            if (event.getCause().equals(EntityDamageEvent.DamageCause.FALL)) {
                UUID uuid = event.getEntity().getUniqueId();
                if (this.ignoreFall.contains(uuid)) {
                    event.setCancelled(true);
                    this.ignoreFall.remove(uuid);
                }

            }
        }
    }

    // Decodes the class's string table from length-prefixed chunks.
    static {
        String[] decoded = new String[10];
        int index = 0;
        String encoded = "";
        int encodedLength = "".length();
        char chunkLength = '\u0016';
        int position = -1;
        outer:
        while (true) {
            int key = 47;
            position++;
            String chunk = encoded.substring(position, position + chunkLength);
            int stage = -1;
            while (true) {
                String value = xorDecode(key, toXorChars(chunk));
                switch (stage) {
                    case 0:
                        decoded[index++] = value;
                        if ((position += chunkLength) < encodedLength) {
                            chunkLength = encoded.charAt(position);
                            break;
                        }
                        strings = decoded;
                        break outer;
                    default:
                        decoded[index++] = value;
                        if ((position += chunkLength) < encodedLength) {
                            chunkLength = encoded.charAt(position);
                            continue outer;
                        }
                        encoded = "";
                        encodedLength = "".length();
                        chunkLength = '\u0005';
                        position = -1;
                        break;
                }
                key = 53;
                position++;
                chunk = encoded.substring(position, position + chunkLength);
                stage = 0;
            }
        }
    }

    private static String xorDecode(final int key, final char[] chars) {
        for (int i = 0; i < chars.length; i++) {
            int mask;
            switch (i % 7) {
                case 0:
                    mask = 10;
                    break;
                case 1:
                    mask = 29;
                    break;
                case 2:
                    mask = 86;
                    break;
                case 3:
                    mask = 125;
                    break;
                case 4:
                    mask = 35;
                    break;
                case 5:
                    mask = 89;
                    break;
                default:
                    mask = 5;
                    break;
            }
            chars[i] = (char) (chars[i] ^ (key ^ mask));
        }
        return new String(chars).intern();
    }

    private static char[] toXorChars(final String s) {
        final char[] charArray = s.toCharArray();
        if (charArray.length < 2) {
            charArray[0] ^= 5;
        }
        return charArray;
    }
}
