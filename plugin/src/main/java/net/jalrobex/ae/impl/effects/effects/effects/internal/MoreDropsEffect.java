package net.jalrobex.ae.impl.effects.effects.effects.internal;

import java.util.ArrayList;
import java.util.List;

import net.jalrobex.ae.impl.effects.armorutils.ArmorType;
import net.jalrobex.ae.impl.effects.effects.actions.execution.ExecutionTask;
import net.jalrobex.ae.impl.effects.effects.actions.handlers.DropsHandler;
import net.jalrobex.ae.impl.effects.effects.effects.AdvancedEffect;
import net.jalrobex.ae.utils.AManager;
import net.jalrobex.ae.impl.utils.abilities.DropsSettings;
import net.jalrobex.ae.impl.utils.hooks.HookPlugin;
import net.jalrobex.ae.impl.utils.hooks.HooksHandler;
import net.jalrobex.ae.impl.utils.hooks.plugins.MythicMobsHook;

import org.bukkit.Location;
import org.bukkit.block.Block;
import org.bukkit.entity.LivingEntity;
import org.bukkit.event.entity.EntityDeathEvent;
import org.bukkit.event.player.PlayerFishEvent;
import org.bukkit.inventory.ItemStack;
import org.bukkit.plugin.java.JavaPlugin;

public class MoreDropsEffect extends AdvancedEffect {
   private static final String[] STRINGS;

   // Decodes the packed string table
   static {
      String[] decoded = new String[5];
      int index = 0;
      String source = "T4H'C,=`a@!E,\"\u0017T\u000ev\u0016u\u0018\u0003V\u0011wi\u0016\u0011\u0004U\u0015m\u0003f\u0015\u0014K\u007f\nT\u000ev\u0016u\u0018\u0003V\u0011w";
      int sourceLength = "T4H'C,=`a@!E,\"\u0017T\u000ev\u0016u\u0018\u0003V\u0011wi\u0016\u0011\u0004U\u0015m\u0003f\u0015\u0014K\u007f\nT\u000ev\u0016u\u0018\u0003V\u0011w".length();
      char chunkLength = '\u000e';
      int offset = -1;
      decoding: while (true) {
         int key = 8;
         offset++;
         String chunk = source.substring(offset, offset + chunkLength);
         int segment = -1;
         while (true) {
            String value = decode(key, toChars(chunk));
            switch (segment) {
               case 0:
                  decoded[index++] = value;
                  if ((offset += chunkLength) < sourceLength) {
                     chunkLength = source.charAt(offset);
                     break;
                  }
                  break decoding;
               default:
                  decoded[index++] = value;
                  if ((offset += chunkLength) < sourceLength) {
                     chunkLength = source.charAt(offset);
                     continue decoding;
                  }
                  source = "\u0011H,\u0018\"[C\nU#Y\u00047b\u0003q";
                  sourceLength = "\u0011H,\u0018\"[C\nU#Y\u00047b\u0003q".length();
                  chunkLength = '\u000b';
                  offset = -1;
                  break;
            }
            key = 110;
            offset++;
            chunk = source.substring(offset, offset + chunkLength);
            segment = 0;
         }
      }
      STRINGS = decoded;
   }

   public MoreDropsEffect(JavaPlugin plugin) {
      super(plugin, STRINGS[2], STRINGS[0], STRINGS[1]);
      this.addArgument(0, Integer.class);
   }

   @Override
   public boolean executeEffect(ExecutionTask task, LivingEntity livingEntity, String[] arguments) {
      if (task.getBuilder().getEvent() instanceof EntityDeathEvent) {
         EntityDeathEvent e = (EntityDeathEvent) task.getBuilder().getEvent();
         if(HooksHandler.isEnabled(HookPlugin.MYTHICMOBS)) {
            if(((MythicMobsHook)HooksHandler.getHook(HookPlugin.MYTHICMOBS)).isMythicMob(e.getEntity())) {
               return true;
            }
         }

         List<ItemStack> drops = new ArrayList<>(e.getDrops());

         for(ItemStack drop : e.getDrops()) {
            if (ArmorType.matchType(drop) != null) {
               continue;
            }
            if (AManager.isTool(drop.getType())) {
               continue;
            }
            if (drop.getType().name().contains(STRINGS[4])) {
               continue;
            }
            for(int i = 0; i < AManager.parseInt(arguments[0]); ++i) {
               drops.add(drop);
            }
         }
         e.getDrops().clear();
         AManager.dropItem(e.getEntity().getLocation(), drops.toArray(new ItemStack[0]));
         return true;
      }

      DropsSettings settings = task.getBuilder().getDrops().getSettings();
      if (task.getBuilder().getEvent() instanceof PlayerFishEvent) {
         settings.setDropsMultiplier(AManager.parseInt(arguments[0]));
         return true;
      }

      Block block = task.getBuilder().getBlock();
      if (block == null) return true;

      settings.setBreakBlocks(true);
      try {
         if(!block.hasMetadata(STRINGS[3])) {
            settings.setDropsMultiplier(AManager.parseInt(arguments[0]));
            return true;
         }
         block.removeMetadata(STRINGS[3], getPlugin());
      } catch (Exception ignored) {
         // Failures while applying the multiplier are ignored; the block still breaks
      }
      return true;
   }

   @Override
   public boolean executeEffect(ExecutionTask task, Location loc, String[] arguments) {
      String typeName = loc.getBlock().getType().name();

      // Checking whitelist & blacklist
      if (task.getAbility().getWhitelist() != null && !task.getAbility().getWhitelist().isEmpty() && !AManager.contains(typeName, task.getAbility().getWhitelist()))
         return true;

      if (task.getAbility().getBlacklist() != null && !task.getAbility().getBlacklist().isEmpty() && AManager.contains(typeName, task.getAbility().getBlacklist()))
         return true;

      DropsHandler drops = task.getBuilder().getDrops();
      drops.getSettings().setDropsMultiplier(AManager.parseInt(arguments[0]));
      drops.getSettings().setBreakBlocks(true);

      return true;
   }

   private static char[] toChars(String s) {
      char[] chars = s.toCharArray();
      if (chars.length < 2) {
         chars[0] ^= 0x59;
      }
      return chars;
   }

   private static String decode(int key, char[] chars) {
      for (int i = 0; i < chars.length; i++) {
         int mask;
         switch (i % 7) {
            case 0:
               mask = 17;
               break;
            case 1:
               mask = 73;
               break;
            case 2:
               mask = 44;
               break;
            case 3:
               mask = 91;
               break;
            case 4:
               mask = 34;
               break;
            case 5:
               mask = 84;
               break;
            default:
               mask = 89;
               break;
         }
         chars[i] = (char) (chars[i] ^ (key ^ mask));
      }
      return new String(chars).intern();
   }
}
