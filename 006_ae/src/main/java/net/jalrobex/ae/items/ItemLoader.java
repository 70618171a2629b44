package net.jalrobex.ae.items;

import java.util.HashMap;

import net.jalrobex.ae.Core;
import net.jalrobex.ae.impl.effects.effects.effects.AdvancedEffect;
import net.jalrobex.ae.impl.utils.configs.YamlFile;
import net.jalrobex.ae.items.item.BlackScroll;
import net.jalrobex.ae.items.item.BlockTrack;
import net.jalrobex.ae.items.item.MobTracker;
import net.jalrobex.ae.items.item.RandomizationScroll;
import net.jalrobex.ae.items.item.RenameTag;
import net.jalrobex.ae.items.item.SlotIncreaser;
import net.jalrobex.ae.items.item.StatTrack;
import net.jalrobex.ae.items.item.TransmogScroll;

import org.bukkit.configuration.ConfigurationSection;

public class ItemLoader {
  protected final Core plugin;
  protected final HashMap<Class<? extends AEItem>, AEItem> cache;

  public ItemLoader(Core plugin) {
    this.plugin = plugin;
    this.cache = new HashMap<>();

    this.loadInternalItems();
  }

  protected void loadInternalItems() {
    AdvancedEffect[] itemArray = AEItem.getEffects();
    ConfigurationSection items = YamlFile.CONFIG.getConfigSection(decodedStrings[12]);
    AdvancedEffect[] cachedItemArray = itemArray;
    if (items == null) {
      return;
    }
    for (String key : items.getKeys(false)) {
      ConfigurationSection itemSection = items.getConfigurationSection(key);

      if (key.equalsIgnoreCase(decodedStrings[3])) {
        this.registerItem(new TransmogScroll(itemSection));
      }

      if (key.equalsIgnoreCase(decodedStrings[11])) {
      }

      if (key.equalsIgnoreCase(decodedStrings[5])) {
        this.registerItem(new RenameTag(itemSection));
      }

      if (key.equalsIgnoreCase(decodedStrings[2])) {
        this.registerItem(new RandomizationScroll(itemSection));
      }

      if (key.equalsIgnoreCase(decodedStrings[10])) {
        this.registerItem(new BlackScroll(itemSection));
      }

      if (key.equalsIgnoreCase(decodedStrings[1])) {
      }

      if (key.equalsIgnoreCase(decodedStrings[0])) {
      }

      if (key.equalsIgnoreCase(decodedStrings[14])) {
      }

      if (key.equalsIgnoreCase(decodedStrings[7])) {
        this.registerItem(new SlotIncreaser(itemSection));
      }

      if (key.equalsIgnoreCase(decodedStrings[6])) {
        this.registerItem(new BlockTrack(itemSection));
      }

      if (key.equalsIgnoreCase(decodedStrings[9])) {
        this.registerItem(new StatTrack(itemSection));
      }

      if (key.equalsIgnoreCase(decodedStrings[8])) {
        this.registerItem(new MobTracker(itemSection));
      }

      if (key.equalsIgnoreCase(decodedStrings[13])) {
        this.registerItem(new net.jalrobex.ae.items.item.HolyWhiteScroll(itemSection));
      }

      if (key.equalsIgnoreCase(decodedStrings[4])) {
      }

      if (cachedItemArray == null) {
        break;
      }
    }
  }

  public void registerItem(AEItem registeredItem) {
    cache.putIfAbsent(registeredItem.getClass(), registeredItem);
  }

  public final AEItem getItem(Class<? extends AEItem> type) {
    return this.cache.get(type);
  }


  private static final String[] decodedStrings;

  // Decodes the packed string table chunk by chunk; each chunk is prefixed by its length.
  static {
    String[] strings = new String[15];
    int index = 0;
    String encoded = "";
    int encodedLength = "".length();
    char chunkLength = '\f';
    int position = -1;
    outer:
    while (true) {
      int key = 59;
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
            chunkLength = '\u000f';
            position = -1;
            break;
        }
        key = 39;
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
      cArray[n] = (char)(cArray[n] ^ 0x3E);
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
      char mask = '>';
      if (slot == 0) {
        mask = 'H';
      }
      if (slot == 1) {
        mask = 'z';
      }
      if (slot == 2) {
        mask = 'X';
      }
      if (slot == 3) {
        mask = ']';
      }
      if (slot == 4) {
        mask = 'X';
      }
      if (slot == 5) {
        mask = '\u001b';
      }
      chars[index] = (char)((char)value ^ (char)mask ^ (char)key);
      ++index;
    }
    return new String(chars).intern();
  }
}
