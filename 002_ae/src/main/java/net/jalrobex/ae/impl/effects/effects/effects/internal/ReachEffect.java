/*
 * Lets the task's main entity strike an entity beyond normal melee range. The Location overload
 * ray-traces from the main entity's eyes along its look direction, up to the distance in argument
 * 0. If the trace hits an entity whose squared distance is at least 6, it calls the server's
 * attack method through reflection and then returns AdvancedEffect's own executeEffect result for
 * the main entity. The LivingEntity overload only reports whether the entity is a Player.
 */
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

public class ReachEffect extends AdvancedEffect {
    private static final String[] effectNames;

    // decodes the effect names when the class is loaded
    static {
        String[] decoded = new String[3];
        int index = 0;
        String encoded = "";
        int length = "".length();
        char partLength = '\r';
        int offset = -1;
        while (true) {
            offset++;
            decoded[index++] = decode(21, prepareChars(encoded.substring(offset, offset + partLength)));
            if ((offset += partLength) >= length) {
                break;
            }
            partLength = encoded.charAt(offset);
        }
        effectNames = decoded;
    }

    public ReachEffect(JavaPlugin plugin) {
        super(plugin, effectNames[1], effectNames[2], effectNames[0]);
        addArgument(0, Double.class);
    }

    @Override
    public boolean executeEffect(ExecutionTask executionTask, Location entity, String[] arguments) {
        LivingEntity player = executionTask.getBuilder().getMain();
        double distance = Double.parseDouble(arguments[0]);

        // The upper bound is the view distance in chunks shifted left by 4, that is times 16
        // blocks; with a view distance of 10, "500" becomes 160 and "0" becomes 0.01.
        distance = MathUtils.clamp(distance, 0.01, Bukkit.getViewDistance() << 4);

        // The filter drops the main entity so the ray, which starts at its own eyes, cannot report
        // the caster itself.
        RayTraceResult result = player.getWorld().rayTraceEntities(player.getEyeLocation(), player.getEyeLocation().getDirection(), distance, entity1 -> entity1 != player);

        if (result != null && result.getHitEntity() != null) {
            // Targets at a squared distance below 6 (closer than about 2.45 blocks, measured from
            // the feet) give false; a target 2 blocks away gives 4 and is rejected, while one 3
            // blocks away gives 9 and is attacked.
            if(result.getHitEntity().getLocation().distanceSquared(player.getLocation()) < 6) {
                return false;
            }

            // getHandle turns the Bukkit wrappers into the server's internal entity objects that
            // the attack method takes, with the main entity as attacker.
            Object target = ReflectionMethod.CRAFT_Entity_getHandle.run(result.getHitEntity());
            Object handle = ReflectionMethod.CRAFT_Entity_getHandle.run(player);
            ReflectionMethod.NMS_EntityPlayer_attack.run(handle, target);

            return super.executeEffect(executionTask, player, arguments);
        }

        return false;
    }

    @Override
    public boolean executeEffect(ExecutionTask executionTask, LivingEntity entity, String[] arguments) {
        // This overload reports true for players and false for other entities, with no other
        // action.
        if (!(entity instanceof Player)) {
            return false;
        }
        return true;
    }

    /**
     * Only a segment shorter than two characters is XORed with a fixed value before decode.
     */
    private static char[] prepareChars(String s) {
        char[] chars = s.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 0x2a;
        }
        return chars;
    }

    /**
     * XORs each character with key ^ mask, where the mask cycles every seven positions, and
     * interns the name.
     */
    private static String decode(int key, char[] chars) {
        for (int i = 0; i < chars.length; i++) {
            int mask;
            switch (i % 7) {
                case 0:
                    mask = 32;
                    break;
                case 1:
                    mask = 77;
                    break;
                case 2:
                    mask = 105;
                    break;
                case 3:
                    mask = 102;
                    break;
                case 4:
                    mask = 60;
                    break;
                case 5:
                    mask = 120;
                    break;
                default:
                    mask = 42;
                    break;
            }
            chars[i] = (char) (chars[i] ^ (key ^ mask));
        }
        return new String(chars).intern();
    }

}
