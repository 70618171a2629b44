package net.jalrobex.ae.impl.effects.effects.effects.internal;

import net.jalrobex.ae.impl.effects.effects.actions.execution.ExecutionTask;
import net.jalrobex.ae.impl.effects.effects.effects.AdvancedEffect;

import org.bukkit.Location;
import org.bukkit.entity.LivingEntity;
import org.bukkit.plugin.java.JavaPlugin;

public class LightningEffect extends AdvancedEffect {
   private static final String[] STRINGS;

   // Decodes the packed string table
   static {
      String[] decoded = new String[3];
      int index = 0;
      String source = "T,\u001b/!-PV\" K\u0011.\u000e\u001e\u00069yE4\u0006\u0007\u000eu}\u0016/G\u0019\n~p\u00112\u000e\u001b\u00049z\n0\u0013\u0009T,\u001b/!-PV\"";
      int sourceLength = "T,\u001b/!-PV\" K\u0011.\u000e\u001e\u00069yE4\u0006\u0007\u000eu}\u0016/G\u0019\n~p\u00112\u000e\u001b\u00049z\n0\u0013\u0009T,\u001b/!-PV\"".length();
      char chunkLength = '\u0009';
      int offset = -1;
      while (true) {
         offset++;
         String value = decode(120, toChars(source.substring(offset, offset + chunkLength)));
         decoded[index++] = value;
         if ((offset += chunkLength) >= sourceLength) {
            break;
         }
         chunkLength = source.charAt(offset);
      }
      STRINGS = decoded;
   }

   public LightningEffect(JavaPlugin plugin) {
      super(plugin, STRINGS[0], STRINGS[1], STRINGS[2]);
   }

   @Override
   public boolean executeEffect(ExecutionTask task, LivingEntity livingEntity, String[] arguments) {
      executeEffect(task, livingEntity.getLocation(), arguments);
      return true;
   }

   @Override
   public boolean executeEffect(ExecutionTask task, Location location, String[] arguments) {
      location.getWorld().strikeLightningEffect(location);
      return true;
   }

   private static char[] toChars(String s) {
      char[] chars = s.toCharArray();
      if (chars.length < 2) {
         chars[0] ^= 0x61;
      }
      return chars;
   }

   private static String decode(int key, char[] chars) {
      for (int i = 0; i < chars.length; i++) {
         int mask;
         switch (i % 7) {
            case 0:
               mask = 96;
               break;
            case 1:
               mask = 29;
               break;
            case 2:
               mask = 36;
               break;
            case 3:
               mask = 31;
               break;
            case 4:
               mask = 13;
               break;
            case 5:
               mask = 27;
               break;
            default:
               mask = 97;
               break;
         }
         chars[i] = (char) (chars[i] ^ (key ^ mask));
      }
      return new String(chars).intern();
   }
}
