package net.jalrobex.ae.features.enchanter;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;

import net.jalrobex.ae.Core;
import net.jalrobex.ae.enchanthandler.enchantments.AEnchants;
import net.jalrobex.ae.enchanthandler.enchantments.AdvancedGroup;
import net.jalrobex.ae.impl.utils.configs.YamlFile;
import net.jalrobex.ae.utils.AManager;
import net.jalrobex.ae.utils.ColorUtils;
import net.jalrobex.ae.utils.ConfigItemCreator;
import net.jalrobex.ae.utils.ExperienceManager;
import net.jalrobex.ae.utils.MathUtils;
import net.jalrobex.ae.utils.lang.Lang;

import org.bukkit.Bukkit;
import org.bukkit.entity.Player;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.InventoryHolder;
import org.bukkit.inventory.ItemStack;
import org.jetbrains.annotations.NotNull;

public class Enchanter {
   public static void openForPlayer(Player player) {
      if (!Core.getInstance().isEnabled()) {
         return;
      }
      if (YamlFile.ENCHANTER.getStringList(decodedStrings[11], Collections.singletonList(decodedStrings[18])).contains(player.getWorld().getName())) {
         Lang.sendMessage(player, decodedStrings[31]);
         return;
      }

      player.openInventory(updateInventory(player));
   }

   private static final HashMap<String, String> itemBuilderPaths;

   private static final String[] decodedStrings;

   private static Inventory updateInventory(Player player) {
      Inventory inventory = null;
      boolean arb = RightClickBook.isDisabled();
      boolean axb = arb;


      ArrayList< Integer > posSlots = new ArrayList<>(Arrays.asList(9, 27, 36, 45, 54));

      int def = 27;
      int size = MathUtils.clamp(YamlFile.ENCHANTER.getInt(decodedStrings[22], def), 9, 54);

      if(size%9 != 0) {
         size = MathUtils.getClosestInt(size, posSlots);
      }
      String title = YamlFile.ENCHANTER.getString(decodedStrings[16]) == null?
          decodedStrings[21]:YamlFile.ENCHANTER.getString(decodedStrings[16]);
      inventory = Bukkit.createInventory(new Holder(), size, ColorUtils.format(title));

      for(String intString : YamlFile.ENCHANTER.getKeys(decodedStrings[2])) {
         if(MathUtils.isInteger(intString)) {
            if(inventory.getSize() <= Integer.parseInt(intString) || Integer.parseInt(intString) < 0) {
               Core.getInstance().getLogger().warning(decodedStrings[35] + Integer.parseInt(intString) + decodedStrings[34] + inventory.getSize() + decodedStrings[1]);
               if (!axb) {
                  continue;
               }
            }
         }

         int price = 0;

         try {
            price = Integer.parseInt(YamlFile.ENCHANTER.getString(decodedStrings[20] + intString + decodedStrings[0]).split( "")[1]);
         } catch (Exception ignored) {
         }

         int cost = price;
         int totalExperience = new ExperienceManager(player).getTotalExperience();

         build:
         while (true) {
            int needsLeft = cost-totalExperience;

            HashMap<String, String> replaceMap = new HashMap<>();
            replaceMap.put(decodedStrings[6], needsLeft <= 0?"":AManager.formatNumber(needsLeft));
            replaceMap.put(decodedStrings[13], AManager.formatNumber(price)+"");
            replaceMap.put(decodedStrings[24], player.getName());
            replaceMap.put(decodedStrings[26], AManager.formatNumber(new ExperienceManager(player)
                    .getTotalExperience()));
            replaceMap.put(decodedStrings[14], AEnchants.getGroupList(AdvancedGroup.matchGroup(

                    YamlFile.ENCHANTER.getString(decodedStrings[20]+intString+decodedStrings[5])))

                    .size()+"");

            ItemStack currentItem = ConfigItemCreator.fromConfigSection(YamlFile.ENCHANTER.getConfig(), decodedStrings[20]+intString, replaceMap,
                    itemBuilderPaths);

            if (currentItem == null && !axb) {
               break;
            }

            String[] split = intString.split("");


            if(split.length == 1) {
               inventory.setItem(Integer.parseInt(intString), currentItem);
            }

            if (split.length != 1 || axb) {
               for(int i = Integer.parseInt(split[0]); i < Integer.parseInt(split[1]); i++) {
                  cost = i;
                  totalExperience = inventory.getSize();
                  // with the flag set, the item is rebuilt from the slot and inventory size
                  if (axb) {
                     continue build;
                  }

                  if (posSlots(i, inventory)) {
                     Core.getInstance().getLogger().warning(decodedStrings[35] + i + decodedStrings[34] + inventory.getSize() + decodedStrings[27]);
                     continue;
                  }

                  if (inventory.getItem(i) != null) {
                     continue;
                  }

                  inventory.setItem(i, currentItem.clone());
               }
            }

            if (axb) {
               return inventory;
            }
            break;
         }

      }

      return inventory;
   }


   // Each segment holds length-prefixed chunks; the first chunk's length is passed in.
   private static int decodeSegment(String[] target, int index, String data, char firstLength, int key) {
      int length = data.length();
      char chunkLength = firstLength;
      int pos = -1;
      do {
         pos++;
         target[index++] = _decode(key, prepareChars(data.substring(pos, pos + chunkLength)));
         pos += chunkLength;
         if (pos < length) {
            chunkLength = data.charAt(pos);
         }
      } while (pos < length);
      return index;
   }


   private static char[] prepareChars(String s) {
      char[] c = s.toCharArray();
      if (c.length < 2) {
         c[0] ^= 0x27;
      }
      return c;
   }

   static {
      String[] strings = new String[37];
      int index = 0;
      index = decodeSegment(strings, index, "", '\u0006', 114);
      decodeSegment(strings, index, "", '3', 5);
      decodedStrings = strings;

      itemBuilderPaths = new HashMap<>();
      itemBuilderPaths.put(decodedStrings[33], decodedStrings[30]);
      itemBuilderPaths.put(decodedStrings[17], decodedStrings[23]);
      itemBuilderPaths.put(decodedStrings[8], decodedStrings[7]);
      itemBuilderPaths.put(decodedStrings[3], decodedStrings[3]);
      itemBuilderPaths.put(decodedStrings[15], decodedStrings[15]);
      itemBuilderPaths.put(decodedStrings[12], decodedStrings[19]);
      itemBuilderPaths.put(decodedStrings[29], decodedStrings[4]);
      itemBuilderPaths.put(decodedStrings[28], decodedStrings[25]);
      itemBuilderPaths.put(decodedStrings[9], decodedStrings[9]);
      itemBuilderPaths.put(decodedStrings[36], decodedStrings[36]);
      itemBuilderPaths.put(decodedStrings[32], decodedStrings[10]);
   }

   private static String _decode(int b, char[] a) {
      int len = a.length;
      char[] arr = a;
      for (int i = 0; i < len; i++) {
         int k;
         switch (i%7) {
            case 0: k = 107; break;
            case 1: k = 53; break;
            case 2: k = 71; break;
            case 3: k = 24; break;
            case 4: k = 86; break;
            case 5: k = 106; break;
            default: {
               k = 39;
            }
         }
         arr[i] = (char) (arr[i] ^ (b ^ k));
      }
      return new String(a).intern();
   }



   private static boolean posSlots(int i, Inventory inventory) {
      return i >= inventory.getSize();
   }

   public static class Holder implements InventoryHolder {
      @Override
      public @NotNull Inventory getInventory() {
         return null;
      }
   }
}
