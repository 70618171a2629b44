package net.jalrobex.ae.impl.effects.effects.mechanics.targets.internal;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import net.jalrobex.ae.impl.effects.effects.actions.execution.ExecutionTask;
import net.jalrobex.ae.impl.effects.effects.mechanics.targets.TargetArgument;
import net.jalrobex.ae.impl.effects.effects.mechanics.targets.TargetResults;
import net.jalrobex.ae.impl.effects.effects.mechanics.targets.TargetType;
import net.jalrobex.ae.impl.effects.effects.settings.SettingValues;
import net.jalrobex.ae.utils.AManager;
import net.jalrobex.ae.impl.utils.hooks.HookPlugin;
import net.jalrobex.ae.impl.utils.hooks.HooksHandler;
import net.jalrobex.ae.impl.utils.hooks.plugins.SlimeFunHook;

import org.bukkit.Location;
import org.bukkit.World;
import org.bukkit.block.Block;

public class TrenchTarget extends TargetType {
   private static final String[] strings;

   static {
      // Decodes the packed string table in two parts, each part with its own key
      String[] decoded = new String[5];
      int index = 0;
      String packed = "/\u007f\"nm0\u0013#u8z\u0007>r3pi6\n\u0006(E\u0012LE\u001d";
      int packedLength = packed.length();
      char partLength = '\u000b';
      int pos = -1;
      int key = 126;
      boolean secondPart = false;
      while(true) {
         pos++;
         decoded[index++] = decodeString(key, toDecodeChars(packed.substring(pos, pos + partLength)));
         if((pos += partLength) < packedLength) {
            partLength = packed.charAt(pos);
            continue;
         }
         if(secondPart) {
            break;
         }
         secondPart = true;
         packed = "\u0016\\\u001d\u000bL\u00101\rA\u0012J\u0007+c2ql4\u0017";
         packedLength = packed.length();
         partLength = '\u000b';
         pos = -1;
         key = 122;
      }
      strings = decoded;
   }
   
   public TrenchTarget() {
      super(strings[2]);
   }
   
   @Override
   public TargetResults getTargets(String arg, String arg2, ExecutionTask task) {
      HashMap<TargetArgument, String> arguments = this.classifyTarget(arg2);
      int radius = AManager.parseInt(arguments.getOrDefault(TargetArgument.RADIUS, ""));

      if(radius == 0) {
         radius = 3;
      }

      // Distance from the center block on every axis
      radius = (radius - 1) / 2;

      List<Location> output = new ArrayList<>();
      Block origin = task.getBuilder().getBlock();
      if(origin.getType().name().equalsIgnoreCase(strings[4])) {
         return TargetResults.builder().targetLocations(output).build();
      }

      Location center = origin.getLocation();
      World world = center.getWorld();

      for(int opCode = center.getBlockX() - radius; opCode <= center.getBlockX() + radius; ++opCode) {
         for(int pointer = center.getBlockZ() - radius; pointer <= center.getBlockZ() + radius; ++pointer) {
            for(int buffer = center.getBlockY() - radius; buffer <= center.getBlockY() + radius; ++buffer) {
               Block block = world.getBlockAt(opCode, buffer, pointer);
               boolean sf = HooksHandler.isEnabled(HookPlugin.SLIMEFUN);
               if(sf && ((SlimeFunHook)HooksHandler.getHook(HookPlugin.SLIMEFUN)).isSlimefunItem(block)) {
                  continue;
               }

               if(!block.equals(center.getBlock()) 
            		   && !block.getType().name().equals(strings[1]) 
            		   && !block.isLiquid() 
            		   && AManager.isCorrectTool(task.getBuilder().getItem(), block.getType()) 
            		   && !block.hasMetadata(strings[3]) 
            		   && !SettingValues.getTrenchBlacklist().contains(block.getType()) 
            		   && !block.getType().name().contains(strings[0])) {
                  output.add(block.getLocation());
               }
            }
         }
      }

      return TargetResults.builder().targetLocations(output).build();
   }
   
   private static char[] toDecodeChars(String str) {
		char[] charArr = str.toCharArray();
		if (charArr.length < 2)
			charArr[0] = (char) (charArr[0] ^ '?');
		return charArr;
	}

	private static String decodeString(int key, char[] charArr) {
		for (int i = 0, totalLength = charArr.length; i < totalLength; i++) {
			char c = charArr[i];

			int o;
			switch (i % 7) {
			case 0:
				o = 2;

				break;
			case 1:
				o = 'I';

				break;
			case 2:
				o = '\t';

				break;
			case 3:
				o = '\\';

				break;
			case 4:
				o = 'X';

				break;
			case 5:
				o = '\013';

				break;
			default:
				o = '?';

				break;
			}
			charArr[i] = (char) (c ^ (key ^ o));
		}
		return (new String(charArr)).intern();
	}
}
