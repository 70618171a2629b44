package net.jalrobex.ae.impl.effects.effects.mechanics.targets.internal;

import java.util.ArrayList;
import java.util.Map;

import net.jalrobex.ae.impl.effects.effects.actions.execution.ExecutionTask;
import net.jalrobex.ae.impl.effects.effects.mechanics.targets.TargetArgument;
import net.jalrobex.ae.impl.effects.effects.mechanics.targets.TargetResults;
import net.jalrobex.ae.impl.effects.effects.mechanics.targets.TargetType;
import net.jalrobex.ae.impl.effects.effects.settings.SettingValues;
import net.jalrobex.ae.impl.utils.ASManager;
import net.jalrobex.ae.impl.utils.hooks.HookPlugin;
import net.jalrobex.ae.impl.utils.hooks.HooksHandler;
import net.jalrobex.ae.impl.utils.hooks.plugins.SlimeFunHook;

import org.bukkit.Location;
import org.bukkit.World;
import org.bukkit.block.Block;

public class TrenchTarget extends TargetType {

   private static final String[] trenchStrings;

   public TrenchTarget() {
      super(trenchStrings[4]);
   }

   @Override
   public TargetResults getTargets(String effect, String raw, ExecutionTask main) {
      Map arguments = classifyTarget(raw);

      int radius = ASManager.parseInt((String) arguments.getOrDefault(TargetArgument.RADIUS, ""));

      // shared flag, initialised to null by VictimTarget
      int[] my = VictimTarget.getSharedIntArray();
      if (radius == 0) {
         radius = 3;
      }
      int range = (radius - 1) / 2;
      int rangeX = range;
      int rangeY = range;
      int rangeZ = range;
      ArrayList<Location> blocks = new ArrayList<Location>();
      Block lookingBlock = main.getBuilder().getBlock();
      if (lookingBlock.getType().name().equalsIgnoreCase(trenchStrings[1])) {
         return TargetResults.builder().targetLocations(blocks).build();
      }
      Location blockLoc = lookingBlock.getLocation();
      World world = blockLoc.getWorld();
      int x = blockLoc.getBlockX() - rangeX;
      int current = x;
      block0 : while (current <= blockLoc.getBlockX() + rangeX) {
         for (int z = blockLoc.getBlockZ() - rangeZ; z <= blockLoc.getBlockZ() + rangeZ; z++) {
            current = blockLoc.getBlockY() - rangeY;
            if (my != null) continue block0;
            for (int y = current; y <= blockLoc.getBlockY() + rangeY; y++) {
               Block bl = world.getBlockAt(x, y, z);
               boolean sf = HooksHandler.isEnabled(HookPlugin.SLIMEFUN);
               if (sf && ((SlimeFunHook)HooksHandler.getHook(HookPlugin.SLIMEFUN)).isSlimefunItem(bl)) {
                  continue;
               }
               if (!bl.equals(blockLoc.getBlock()) && !bl.getType().name().equals(trenchStrings[3]) && !bl.isLiquid()
                     && ASManager.isCorrectTool(main.getBuilder().getItem(), bl.getType()) && !bl.hasMetadata(trenchStrings[2])
                     && !SettingValues.getTrenchBlacklist().contains(bl.getType()) && !bl.getType().name().contains(trenchStrings[0])) {
                  blocks.add(bl.getLocation());
               }
            }
         }
         current = ++x;
      }
      return TargetResults.builder().targetLocations(blocks).build();
   }

   static {
      String[] decoded = new String[5];
      int count = 0;
      String packed = "";
      int packedLength = "".length();
      char chunkLength = '\u000b';
      int index = -1;
      outer : while (true) {
         int key = 36;
         index++;
         String chunk = packed.substring(index, index + chunkLength);
         int phase = -1;
         while (true) {
            String value = decryptString(key, toCharBuffer(chunk));
            switch (phase) {
               case 0:
                  decoded[count++] = value;
                  if ((index += chunkLength) < packedLength) {
                     chunkLength = packed.charAt(index);
                     break;
                  }
                  break outer;
               default:
                  decoded[count++] = value;
                  if ((index += chunkLength) < packedLength) {
                     chunkLength = packed.charAt(index);
                     continue outer;
                  }
                  // second packed block, decoded with another key
                  packed = "";
                  packedLength = "".length();
                  chunkLength = '\u0003';
                  index = -1;
                  break;
            }
            key = 21;
            index++;
            chunk = packed.substring(index, index + chunkLength);
            phase = 0;
         }
      }
      trenchStrings = decoded;
   }

  private static char[] toCharBuffer(String str2decrypt) {
      char[] toDecrypt = str2decrypt.toCharArray();
      if (toDecrypt.length < 2) {
          toDecrypt[0] ^= 59;
      }
      return toDecrypt;
  }

  private static String decryptString(int step, char[] toDecrypt) {
      for (int index = 0; index < toDecrypt.length; index++) {
          int key;
          switch(index%7){
              case 0:key=52;break;
              case 1:key=19;break;
              case 2:key=22;break;
              case 3:key=4;break;
              case 4:key=109;break;
              case 5:key=64;break;
              default:key=59;
          }
          toDecrypt[index]=(char)(toDecrypt[index]^(step^key));
      }
      return new String(toDecrypt).intern();
  }
  }
