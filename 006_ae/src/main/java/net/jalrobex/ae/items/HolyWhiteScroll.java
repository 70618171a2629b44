package net.jalrobex.ae.items;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import net.jalrobex.ae.Core;
import net.jalrobex.ae.api.AEAPI;
import net.jalrobex.ae.features.enchanter.RightClickBook;
import net.jalrobex.ae.globallisteners.listeners.ClickListener;
import net.jalrobex.ae.impl.effects.effects.effects.AdvancedEffect;
import net.jalrobex.ae.impl.effects.effects.effects.internal.KeepOnDeathEffect;
import net.jalrobex.ae.impl.utils.configs.YamlFile;
import net.jalrobex.ae.impl.utils.items.ItemBuilder;
import net.jalrobex.ae.utils.AManager;
import net.jalrobex.ae.utils.ColorUtils;
import net.jalrobex.ae.utils.nbt.NBTapi;

import org.bukkit.Material;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.inventory.InventoryClickEvent;
import org.bukkit.inventory.ItemFlag;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;
import org.jetbrains.annotations.NotNull;

public class HolyWhiteScroll implements Listener {

  private static ItemStack itemStack;
  public static String displayLore;

  public HolyWhiteScroll() {
    AdvancedEffect[] itemArray = AEItem.getEffects();
    displayLore = YamlFile.CONFIG.getString(decodedStrings[20], decodedStrings[10]);
    KeepOnDeathEffect.holyWhiteScrollDisplayLore = displayLore;
    AdvancedEffect[] cachedItemArray = itemArray;

    List<String> lore = YamlFile.CONFIG.getStringList(decodedStrings[12], Arrays.asList(decodedStrings[15], decodedStrings[11], decodedStrings[19], decodedStrings[8]));
    itemStack = new ItemBuilder(
        AManager.matchMaterial(YamlFile.CONFIG.getString(decodedStrings[6], decodedStrings[4]),
            1, YamlFile.CONFIG.getInt(decodedStrings[18], 0)))
        .setName(YamlFile.CONFIG.getString(decodedStrings[1], decodedStrings[14]))
        .setLore(lore).setCustomModelData(YamlFile.CONFIG.getInt(decodedStrings[3], 0))
        .addNBTTag(decodedStrings[2], decodedStrings[17])
        .addNBTTag(decodedStrings[16], decodedStrings[17])
        .setGlowing(YamlFile.CONFIG.getBoolean(decodedStrings[9], false))
        .setItemFlags(ItemFlag.HIDE_ATTRIBUTES, ItemFlag.HIDE_POTION_EFFECTS, ItemFlag.HIDE_ENCHANTS)
        .toItemStack();
    if (cachedItemArray == null) {
      AdvancedEffect.setFlags(new int[5]);
    }

  }

  @NotNull
  public static ItemStack get(int amount) {
    ItemStack itemStack1 = itemStack.clone();
    itemStack1.setAmount(amount);
    return itemStack1;
  }

  @EventHandler
  public void onClick(InventoryClickEvent event) {
    AdvancedEffect[] itemArray = AEItem.getEffects();
    if (event.getCurrentItem() == null || event.getCursor() == null) {
      return;
    }
    Player player = (Player) event.getWhoClicked();
    ItemStack clickedScrollClone = event.getCursor().clone();
    ItemStack toEnchantClone = event.getCurrentItem().clone();
    if (!NBTapi.contains(decodedStrings[16], clickedScrollClone)) {
      return;
    }
    if (NBTapi.contains(decodedStrings[21], toEnchantClone)) { return; }
    if (clickedScrollClone.getType() == Material.AIR
        || toEnchantClone.getType() == Material.AIR) {
      return;
    }

    if (event.getClickedInventory().equals(event.getWhoClicked().getOpenInventory().getTopInventory())) {
      return;
    }

    if (!Core.canApplyTo(toEnchantClone.getType(), toEnchantClone)
        || RightClickBook.isRightClickBook(toEnchantClone)
        || AEAPI.isCustomEnchantBook(toEnchantClone)
        || NBTapi.contains(decodedStrings[0], toEnchantClone)
    ) {
      return;
    }

    if (!ClickListener.canTake(player)) {
      for (String str : YamlFile.ENCHANTER.getStringList(decodedStrings[7], Collections.singletonList(decodedStrings[5]))) {
        player.sendMessage(str);
        if (itemArray == null) {
          break;
        }
      }
      return;
    }

    List<String> loreList = new ArrayList<>();
    if (toEnchantClone.hasItemMeta() && toEnchantClone.getItemMeta().hasLore()) {
      loreList = toEnchantClone.getItemMeta().getLore();
    }

    String display = ColorUtils.format(HolyWhiteScroll.displayLore);
    if (loreList.contains(display)) { return; }
    toEnchantClone = NBTapi.addNBTTag(decodedStrings[21], decodedStrings[17], toEnchantClone);
    loreList.add(display);
    ItemMeta meta = toEnchantClone.getItemMeta();
    meta.setLore(loreList);
    toEnchantClone.setItemMeta(meta);

    event.setCurrentItem(toEnchantClone);
    event.setCancelled(true);
    player.setItemOnCursor(null);

    if (clickedScrollClone.getAmount() > 1) {
      clickedScrollClone.setAmount(clickedScrollClone.getAmount() - 1);
      event.setCursor(clickedScrollClone);
    }

    for(String str : YamlFile.CONFIG.getStringList(decodedStrings[13])) {
      player.sendMessage(ColorUtils.format(str));
      if (itemArray == null) {
        break;
      }
    }

  }

  private static final String[] decodedStrings;

  // Decodes the packed string table chunk by chunk; each chunk is prefixed by its length.
  static {
    String[] strings = new String[22];
    int index = 0;
    String encoded = "";
    int encodedLength = "".length();
    char chunkLength = '\u0005';
    int position = -1;
    outer:
    while (true) {
      int key = 26;
      position++;
      String chunk = encoded.substring(position, position + chunkLength);
      int stage = -1;
      while (true) {
        String decoded = decodeString(key, toCharArrayForDecode(chunk));
        switch (stage) {
          case 0:
            strings[index++] = decoded;
            if ((position += chunkLength) < encodedLength) {
              chunkLength = encoded.charAt(position);
              break;
            }
            decodedStrings = strings;
            break outer;
          default:
            strings[index++] = decoded;
            if ((position += chunkLength) < encodedLength) {
              chunkLength = encoded.charAt(position);
              continue outer;
            }
            encoded = "";
            encodedLength = "".length();
            chunkLength = '+';
            position = -1;
            break;
        }
        key = 5;
        position++;
        chunk = encoded.substring(position, position + chunkLength);
        stage = 0;
      }
    }
  }

  private static char[] toCharArrayForDecode(String string) {
    char[] cArray = string.toCharArray();
    if (cArray.length < 2) {
      int n = 0;
      cArray[n] = (char)(cArray[n] ^ 0xA);
    }
    return cArray;
  }

  private static String decodeString(int buh, char[] cArray) {
    int length = cArray.length;
    char[] chars = cArray;
    int key = buh;
    int index = 0;
    while (length >  index) {
      int value = chars[index];
      int slot = index % 7;
      char mask = '\n';
      if (slot == 0) {
        mask = '\u0001';
      }
      if (slot == 1) {
        mask = '~';
      }
      if (slot == 2) {
        mask = 'X';
      }
      if (slot == 3) {
        mask = '~';
      }
      if (slot == 4) {
        mask = 'P';
      }
      if (slot == 5) {
        mask = '(';
      }
      chars[index] = (char)((char)value ^ (char)mask ^ (char)key);
      ++index;
    }
    return new String(chars).intern();
  }
}
