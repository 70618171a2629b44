package net.jalrobex.ae.impl.effects.effects.effects.internal;

import net.jalrobex.ae.impl.effects.effects.actions.execution.ExecutionTask;
import net.jalrobex.ae.impl.effects.effects.effects.AdvancedEffect;
import net.jalrobex.ae.impl.utils.text.Text;

import org.bukkit.entity.LivingEntity;
import org.bukkit.plugin.java.JavaPlugin;

public class MessageEffect extends AdvancedEffect {
   private static final String[] STRINGS;

   // Decodes the packed string table
   static {
      String[] decoded = new String[3];
      int index = 0;
      String source = "{Q\u0006D\u0003oE!eq;sbI U|4cbEeEg4p'\u0008tY4!\u007f'\u0008tWf2r6\u000e{Q\u0006D\u0003oE\u000c(\u0001R\u001a|>";
      int sourceLength = "{Q\u0006D\u0003oE!eq;sbI U|4cbEeEg4p'\u0008tY4!\u007f'\u0008tWf2r6\u000e{Q\u0006D\u0003oE\u000c(\u0001R\u001a|>".length();
      char chunkLength = '\u0007';
      int offset = -1;
      while (true) {
         offset++;
         String value = decode(67, toChars(source.substring(offset, offset + chunkLength)));
         decoded[index++] = value;
         if ((offset += chunkLength) >= sourceLength) {
            break;
         }
         chunkLength = source.charAt(offset);
      }
      STRINGS = decoded;
   }

   public MessageEffect(JavaPlugin plugin) {
      super(plugin, STRINGS[0], STRINGS[1], STRINGS[2]);
      this.addArgument(0, String.class);
   }

   @Override
   public boolean executeEffect(ExecutionTask task, LivingEntity livingEntity, String[] arguments) {
      livingEntity.sendMessage(Text.modify(String.join(":", arguments)));
      return true;
   }

   private static char[] toChars(String s) {
      char[] chars = s.toCharArray();
      if (chars.length < 2) {
         chars[0] ^= 0x43;
      }
      return chars;
   }

   private static String decode(int key, char[] chars) {
      for (int i = 0; i < chars.length; i++) {
         int mask;
         switch (i % 7) {
            case 0:
               mask = 117;
               break;
            case 1:
               mask = 87;
               break;
            case 2:
               mask = 22;
               break;
            case 3:
               mask = 84;
               break;
            case 4:
               mask = 1;
               break;
            case 5:
               mask = 107;
               break;
            default:
               mask = 67;
               break;
         }
         chars[i] = (char) (chars[i] ^ (key ^ mask));
      }
      return new String(chars).intern();
   }
}
