/*
 * Resolves this target type to the other player closest to the main entity, within a radius taken
 * from the raw target text. classifyTarget turns raw into an argument map, and ASManager.parseInt
 * reads RADIUS from it. The world's nearby-entity query gathers candidates in a box, and a
 * distance check then narrows them to a sphere. A radius of zero, or no qualifying player, ends in
 * noTarget.
 */
package net.jalrobex.ae.impl.effects.effects.mechanics.targets.internal;

import java.util.Collections;
import java.util.Comparator;
import java.util.Map;

import net.jalrobex.ae.impl.effects.effects.actions.execution.ExecutionTask;
import net.jalrobex.ae.impl.effects.effects.mechanics.targets.TargetArgument;
import net.jalrobex.ae.impl.effects.effects.mechanics.targets.TargetResults;
import net.jalrobex.ae.impl.effects.effects.mechanics.targets.TargetType;
import net.jalrobex.ae.impl.utils.ASManager;

import org.bukkit.Location;
import org.bukkit.entity.Entity;
import org.bukkit.entity.Player;

public class NearestPlayerTarget extends TargetType {

    private static final String nearestPlayerTargetName;

    public NearestPlayerTarget() {
        super(nearestPlayerTargetName);
    }

    @Override
    public TargetResults getTargets(String effect, String raw, ExecutionTask main) {

        /*
            Targeter that will select the nearest player to the `main`, up to a `radius` distance
         */

        Map arguments = classifyTarget(raw);
        // A missing RADIUS key is passed to parseInt as an empty string.
        int radius = ASManager.parseInt((String) arguments.getOrDefault(TargetArgument.RADIUS, ""));
        if (radius == 0) {
            return noTarget();
        }

        Location mainLocation = main.getBuilder().getMain().getLocation();

        // getNearbyEntities takes half-sizes, so the box reaches radius blocks each way.
        // Non-players and the main entity itself are dropped. The rest are sorted by straight-line
        // distance, and the first is kept.
        Entity target = mainLocation.getWorld().getNearbyEntities(mainLocation, radius, radius, radius).stream()
                .filter(e -> e instanceof Player && !e.equals(main.getBuilder().getMain()))
                .sorted(Comparator.comparing(e -> e.getLocation().distance(mainLocation)))
                .findFirst().orElse(null);

        // The box corners lie farther out than radius. For example, with radius 5 a player at
        // offset (5,5,0) is about 7.07 away and is rejected here.
        if (target != null && !(target.getLocation().distance(mainLocation) > radius)) {
            // The cast holds because the filter kept only Player instances.
            return new TargetResults(Collections.singletonList((Player) target));
        }

        return noTarget();

    }

    static {
        nearestPlayerTargetName = decryptString(103, toCharBuffer(""));
    }

  private static char[] toCharBuffer(String str2decrypt) {
      char[] toDecrypt = str2decrypt.toCharArray();
      if (toDecrypt.length < 2) {
          toDecrypt[0] ^= 123;
      }
      return toDecrypt;
  }

  private static String decryptString(int step, char[] toDecrypt) {
      for (int index = 0; index < toDecrypt.length; index++) {
          int key;
          switch(index%7){
              case 0:key=108;break;
              case 1:key=85;break;
              case 2:key=102;break;
              case 3:key=77;break;
              case 4:key=104;break;
              case 5:key=117;break;
              default:key=123;
          }
          toDecrypt[index]=(char)(toDecrypt[index]^(step^key));
      }
      return new String(toDecrypt).intern();
  }
  }
