package net.jalrobex.ae.impl.effects.effects.effects.internal;

import net.jalrobex.ae.impl.effects.effects.actions.execution.ExecutionTask;
import net.jalrobex.ae.impl.effects.effects.effects.AdvancedEffect;
import net.jalrobex.ae.impl.utils.MathUtils;
import net.jalrobex.ae.impl.utils.nbt.backend.ReflectionMethod;

import org.bukkit.Bukkit;
import org.bukkit.Location;
import org.bukkit.entity.LivingEntity;
import org.bukkit.entity.Player;
import org.bukkit.plugin.java.JavaPlugin;
import org.bukkit.util.RayTraceResult;

public class ReachEffect
    extends AdvancedEffect {
    private static final String[] lookupStrings;

    static {
        String[] decoded = new String[3];
        int index = 0;
        String packed = "^=J.T\r)\u001d1QXs\u0018X9E.Y\u0004\u001aD\u0011\u007f\u001e<_%x\u0011\u007f\u0004yIkj\ry\u0019t_9,\u0019|\u000ce";
        int length = "^=J.T\r)\u001d1QXs\u0018X9E.Y\u0004\u001aD\u0011\u007f\u001e<_%x\u0011\u007f\u0004yIkj\ry\u0019t_9,\u0019|\u000ce".length();
        char chunkLength = '\u0005';
        int position = -1;
        while (true) {
            position++;
            decoded[index++] = decode(2, toChars(packed.substring(position, position + chunkLength)));
            if ((position += chunkLength) >= length) break;
            chunkLength = packed.charAt(position);
        }
        lookupStrings = decoded;
    }

    public ReachEffect(JavaPlugin instance) {
        super(instance, lookupStrings[0], lookupStrings[2], lookupStrings[1]);
        this.addArgument(0, Double.class);
    }

    @Override
    public boolean executeEffect(ExecutionTask task, Location location, String[] args) {
        LivingEntity attacker = task.getBuilder().getMain();
        double reach = Double.parseDouble(args[0]);
        double maxDistance = MathUtils.clamp(reach, 0.01, Bukkit.getViewDistance() << 4);
        RayTraceResult result = attacker.getWorld().rayTraceEntities(attacker.getEyeLocation(), attacker.getEyeLocation().getDirection(), maxDistance, entity -> entity != attacker);
        if (result != null) {
            if (result.getHitEntity() == null) return true;
            if (!(result.getHitEntity().getLocation().distanceSquared(attacker.getLocation()) < 6.0)) {
                Object targetHandle = ReflectionMethod.CRAFT_Entity_getHandle.run(result.getHitEntity());
                Object attackerHandle = ReflectionMethod.CRAFT_Entity_getHandle.run(attacker);
                ReflectionMethod.NMS_EntityPlayer_attack.run(attackerHandle, targetHandle);
                return true;
            }
            return true;
        }
        return true;
    }

    @Override
    public boolean executeEffect(ExecutionTask task, LivingEntity entity, String[] args) {
        if (entity instanceof Player) {
            return this.executeEffect(task, entity.getLocation(), args);
        }
        return false;
    }

    // Single-character chunks get an extra mask before decoding
    private static char[] toChars(String string) {
        char[] chars = string.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 0x49;
        }
        return chars;
    }

    // XORs every character with the key and a position-dependent mask
    private static String decode(int key, char[] chars) {
        for (int index = 0; index < chars.length; index++) {
            char mask;
            switch (index % 7) {
                case 0: {
                    mask = '\u000e';
                    break;
                }
                case 1: {
                    mask = 'z';
                    break;
                }
                case 2: {
                    mask = '\t';
                    break;
                }
                case 3: {
                    mask = 'o';
                    break;
                }
                case 4: {
                    mask = '\u001e';
                    break;
                }
                case 5: {
                    mask = '8';
                    break;
                }
                default: {
                    mask = 'I';
                }
            }
            chars[index] = (char)(chars[index] ^ (char)(key ^ mask));
        }
        return new String(chars).intern();
    }
}
