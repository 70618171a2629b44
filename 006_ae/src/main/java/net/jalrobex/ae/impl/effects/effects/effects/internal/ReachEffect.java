/*
 * Extends a living entity's melee reach. The effect ray-traces other entities along the main
 * entity's view and, if the first one hit is far enough away, makes the main entity attack it
 * through reflective calls on their server handles. The main entity comes from the execution
 * task's builder, and the location argument of that overload is not read. The entity overload runs
 * only for players and forwards to the location overload. The constructor registers one Double
 * argument, the reach distance.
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

	private static final String[] effectStrings;

	static {
		String[] array = new String[3];
		int count = 0;
		String encoded = "";
		int length = encoded.length();
		int partLength = 5;
		int offset = -1;
		while (true) {
			++offset;
			array[count++] = decodeString(30, toXorChars(encoded.substring(offset, offset + partLength)));
			if ((offset += partLength) >= length) {
				break;
			}
			partLength = encoded.charAt(offset);
		}
		effectStrings = array;
	}

	public ReachEffect(final JavaPlugin plugin) {
		super(plugin, ReachEffect.effectStrings[0], ReachEffect.effectStrings[2], ReachEffect.effectStrings[1]);
		this.addArgument(0, Double.class);
	}

	@Override
	public boolean executeEffect(final ExecutionTask executionTask, final Location location, final String[] array) {
		final LivingEntity main = executionTask.getBuilder().getMain();

		// The reach is clamped between 0.01 and the view distance in blocks: shifting by 4
		// multiplies the chunk count by 16, so a view distance of 10 caps the reach at 160.
		final double clamp = MathUtils.clamp(Double.parseDouble(array[0]), 0.01, Bukkit.getViewDistance() << 4);
        final RayTraceResult rayTraceEntities = main.getWorld().rayTraceEntities(main.getEyeLocation(),
                main.getEyeLocation().getDirection(), clamp, entity -> entity != main);
        if (rayTraceEntities != null && rayTraceEntities.getHitEntity() != null) {
            // Comparing squared distances avoids a square root. 6.0 squared is about 2.45 blocks,
            // so closer hits return true without an extra attack.
            if (rayTraceEntities.getHitEntity().getLocation().distanceSquared(main.getLocation()) < 6.0) {
                return true;
            }

            // Both Bukkit entities are unwrapped to server handles, and the attack call takes the
            // attacker handle first and the target second.
            final Object runMethod = ReflectionMethod.CRAFT_Entity_getHandle.run(rayTraceEntities.getHitEntity());
            final Object runMethod2 = ReflectionMethod.CRAFT_Entity_getHandle.run(main);
            ReflectionMethod.NMS_EntityPlayer_attack.run(runMethod2, runMethod);
            return true;
        }
		// A miss still reports success, so this overload returns true on every path.
		return true;
	}

	@Override
	public boolean executeEffect(final ExecutionTask executionTask, final LivingEntity entity, final String[] array) {
		// Non-player entities report failure before any ray trace is made.
		if (!(entity instanceof Player)) {
			return false;
		}
		return executeEffect(executionTask, entity.getLocation(), array);
	}

	// Decodes the obfuscated string table.
	private static char[] toXorChars(String str) {
		char[] chars = str.toCharArray();
		if (chars.length < 2) chars[0] = (char) (51 ^ chars[0]);
		return chars;
	}

	private static String decodeString(int key, char[] chars) {
		for (int i = 0, len = chars.length; i < len; i++)
			chars[i] ^= key ^ switch (i % 7) {
				case 0 -> 80;
				case 1 -> 118;
				case 2 -> 71;
				case 3 -> 10;
				case 4 -> 117;
				case 5 -> 40;
				default -> 51;
			};

		return new String(chars).intern();
	}
}
