package net.jalrobex.ae.impl.effects.effects.effects.internal;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.UUID;

import net.jalrobex.ae.impl.effects.effects.EffectsHandler;
import net.jalrobex.ae.impl.effects.effects.actions.execution.ExecutionTask;
import net.jalrobex.ae.impl.effects.effects.effects.AdvancedEffect;
import net.jalrobex.ae.utils.AManager;
import net.jalrobex.ae.impl.utils.MathUtils;

import org.bukkit.Bukkit;
import org.bukkit.entity.EntityType;
import org.bukkit.entity.LivingEntity;
import org.bukkit.event.EventHandler;
import org.bukkit.event.entity.EntityDamageEvent;
import org.bukkit.plugin.java.JavaPlugin;
import org.bukkit.util.Vector;

public class BoostEffect extends AdvancedEffect {


    // Players whose next fall damage is cancelled after being boosted
    private final List<UUID> ignoreFall = new ArrayList<>();


    private static final String[] boostStrings;

    // Decodes two packed string tables in length-prefixed chunks, each with its own seed
    static {
        String[] strings = new String[10];
        int count = 0;
        String packed = "\u0012O1|\u0016se\\\u000e\u001ap\u0010\u0013C2{\u0011w|l<6}\u0009|\u0010h1\u0014o\u0009A*\u001943l\u0009Q7M;vi\u0015\u0012*V-vh\u000fU6\u0015b%k\u000fB.P,1 $}\u0011j\u0016ve\u0000T;Z6 \u0014o\u0009A*Jb\"h\u0003\u0012*X01e\u0012\u00127Wb7 \u0002[,\\!\"i\u0009\\\u0008\u0014A%y\u0009x\u0010\u0012\u0015\u001fn\u0010S2P&vb\u0009]-Mb&o\u0011W,\u0003b\u0007\u0010O4e\u001fk\u0006\u0002\u0003P";
        int packedLength = "\u0012O1|\u0016se\\\u000e\u001ap\u0010\u0013C2{\u0011w|l<6}\u0009|\u0010h1\u0014o\u0009A*\u001943l\u0009Q7M;vi\u0015\u0012*V-vh\u000fU6\u0015b%k\u000fB.P,1 $}\u0011j\u0016ve\u0000T;Z6 \u0014o\u0009A*Jb\"h\u0003\u0012*X01e\u0012\u00127Wb7 \u0002[,\\!\"i\u0009\\\u0008\u0014A%y\u0009x\u0010\u0012\u0015\u001fn\u0010S2P&vb\u0009]-Mb&o\u0011W,\u0003b\u0007\u0010O4e\u001fk\u0006\u0002\u0003P".length();
        char chunkLength = '\u0004';
        int offset = -1;
        outer:
        while (true) {
            int seed = 76;
            offset++;
            String chunk = packed.substring(offset, offset + chunkLength);
            int phase = -1;
            while (true) {
                String decoded = decodeString(seed, toXorChars(chunk));
                switch (phase) {
                    case 0:
                        strings[count++] = decoded;
                        if ((offset += chunkLength) < packedLength) {
                            chunkLength = packed.charAt(offset);
                            break;
                        }
                        break outer;
                    default:
                        strings[count++] = decoded;
                        if ((offset += chunkLength) < packedLength) {
                            chunkLength = packed.charAt(offset);
                            continue outer;
                        }
                        packed = "\u0007\\:r\u0019:\u000c}\u0003@!C5eq\u001aN>^q!z\u0007D.^8*}Y\u00018Y4eF%\rmn\u001e\u0012]Y\u0001\u000be\u0003\u0012R'emE#eQ4b\u0006}\u0010\u0017W";
                        packedLength = "\u0007\\:r\u0019:\u000c}\u0003@!C5eq\u001aN>^q!z\u0007D.^8*}Y\u00018Y4eF%\rmn\u001e\u0012]Y\u0001\u000be\u0003\u0012R'emE#eQ4b\u0006}\u0010\u0017W".length();
                        chunkLength = '\u0005';
                        offset = -1;
                        break;
                }
                seed = 95;
                offset++;
                chunk = packed.substring(offset, offset + chunkLength);
                phase = 0;
            }
        }
        boostStrings = strings;
    }

    public BoostEffect(JavaPlugin javaPlugin) {
        super(javaPlugin, BoostEffect.boostStrings[8], BoostEffect.boostStrings[3], BoostEffect.boostStrings[1]);
        addArgument(0, Integer.class);
    }

    @Override
    public boolean executeEffect(ExecutionTask task, LivingEntity entity, String[] args) {
        Bukkit.getScheduler().runTaskLater(EffectsHandler.getInstance(), () -> {
            try {
                String axis = boostStrings[7];
                double forcePower = 1.0;
                if (args.length == 1 && MathUtils.isDouble(args[0])) {

                    forcePower = Double.parseDouble(args[0]);

                } else if (args.length != 0) {
                    axis = args[0];

                    if (args.length != 1) {
                        if (!MathUtils.isDouble(args[1])) {
                            EffectsHandler.getInstance().getLogger().severe(boostStrings[5] + args[1]);
                            return;
                        }
                        forcePower = MathUtils.clamp(Double.parseDouble(args[1]), -20.0, 20.0);
                    }
                }

                Vector direction = entity.getLocation().getDirection().normalize();
                double force = forcePower / 10.0;
                double boostForceX = direction.getX() * force;
                double boostForceZ = direction.getZ() * force;

                Vector vector;
                axis = axis.toUpperCase(Locale.ROOT);
                int axisIndex = -1;

                switch (axis.hashCode()) {
                    case 2104482:
                        if (axis.equals(boostStrings[0]))
                            axisIndex = 1;
                        break;

                    case 2715:
                        if (axis.equals(boostStrings[7]))
                            axisIndex = 0;
                        break;

                    case 40836773:
                        if (axis.equals(boostStrings[6]))
                            axisIndex = 2;
                        break;

                    case -1390363677:
                        if (axis.equals(boostStrings[4])) axisIndex = 3;
                        break;
                }

                switch (axisIndex) {

                    case 0:
                        vector = new Vector(0.0D, force, 0.0D);
                        break;

                    case 1:
                        vector = new Vector(0.0D, -force, 0.0D);
                        break;

                    case 2:
                        vector = new Vector(boostForceX, 0.0D, boostForceZ);
                        break;

                    case 3:
                        vector = new Vector(-boostForceX, 0.0D, -boostForceZ);
                        break;

                    default:
                        EffectsHandler.getInstance().getLogger().severe(boostStrings[9]);
                        return;
                }

                if (AManager.isExcessVelocity(vector)) {
                    EffectsHandler.getInstance().getLogger().severe(boostStrings[2]);

                } else {
                    entity.setVelocity(vector);
                    if (entity.getType() == EntityType.PLAYER && !ignoreFall.contains(entity.getUniqueId())) ignoreFall.add(entity.getUniqueId());
                }
            } catch (Exception exception) {
                exception.printStackTrace();
            }

        }, 1L);

        return true;
    }


    @EventHandler
    public void onFall(EntityDamageEvent e) {
        if (!e.getEntity().getType().equals(EntityType.PLAYER) || !e.getCause().equals(EntityDamageEvent.DamageCause.FALL))
            return;
        UUID uuid = e.getEntity().getUniqueId();
        if (!this.ignoreFall.contains(uuid)) return;
        e.setCancelled(true);
        this.ignoreFall.remove(uuid);
    }

    private static char[] toXorChars(String charSequence) {
        char[] chars = charSequence.toCharArray();
        if (chars.length < 2) {
            chars[0] = (char)(chars[0] ^ 14);
        }
        return chars;
    }

    private static String decodeString(int seed, char[] chars) {
        for (int index = 0; index < chars.length; index++) {
            int key;
            switch (index % 7) {
                default:
                    key = 14;
                    break;
                case 0:
                    key = 26;
                    break;
                case 1:
                    key = 76;
                    break;
                case 2:
                    key = 42;
                    break;
                case 3:
                    key = 126;
                    break;
                case 4:
                    key = 18;
                    break;
                case 5:
                    key = 117;
                    break;
            }
            chars[index] = (char)(chars[index] ^ (seed ^ key));
        }
        return (new String(chars)).intern();
    }
}
