/*
 * Moves old configuration sections into new YAML files and converts enchantment types and effects.
 * The static block fills converterStrings, and start() reads its entries by index. start() calls
 * moveSections for several file pairs, each of which saves and reloads its target. It then
 * rewrites the type value and the effect lists of every top-level enchantment through one
 * EffectsConverter, saving ENCHANTMENTS once at the end.
 */
package net.jalrobex.ae.utils;

import java.util.List;
import java.util.Set;

import net.jalrobex.ae.impl.effects.effects.converter.EffectsConverter;
import net.jalrobex.ae.impl.utils.configs.YamlFile;

import org.bukkit.configuration.ConfigurationSection;
import org.bukkit.plugin.java.JavaPlugin;

/**
 * Moves old configuration sections into their new files and converts enchantment types and effects
 */
public class EnchantsConverter {
  /**
   * Path fragments and file names indexed by start() and moveSections(), built once by the static
   * block below.
   */
  private static final String[] converterStrings;
  static {
    // decodes the string table, stored as two encoded segments of length-prefixed chunks
    String[] strings = new String[11];
    int count = 0;
    String data = "";
    int dataLength = "".length();
    char chunkLength = '\u0016';
    int position = -1;
    // Two segments are read: the first with key 55, the second with key 120. Each chunk is
    // preceded by a char holding its length, and the table is published only after the second
    // segment's last chunk.
    segments:
    while (true) {
      int key = 55;
      position++;
      String chunk = data.substring(position, position + chunkLength);
      int phase = -1;
      while (true) {
        String decoded = decodeString(key, prepareChars(chunk));
        switch (phase) {
          case 0:
            strings[count++] = decoded;
            if ((position += chunkLength) < dataLength) {
              chunkLength = data.charAt(position);
              break;
            }
            converterStrings = strings;
            break segments;
          default:
            strings[count++] = decoded;
            if ((position += chunkLength) < dataLength) {
              chunkLength = data.charAt(position);
              continue segments;
            }
            // Position is reset to -1 so the increment below lands on index 0 of the new segment.
            data = "";
            dataLength = "".length();
            chunkLength = '\f';
            position = -1;
            break;
        }
        key = 120;
        position++;
        chunk = data.substring(position, position + chunkLength);
        phase = 0;
      }
    }
  }

  public static void start(JavaPlugin plugin) {
    YamlFile.CONFIG.getConfigSection(converterStrings[10]);
    YamlFile.CONFIG.getConfigSection(converterStrings[0]);

    // mover
    moveSections(new YamlFile(converterStrings[5]), YamlFile.ALCHEMIST, "");
    moveSections(new YamlFile(converterStrings[2]), YamlFile.ASETS_PREVIEW, "");
    moveSections(new YamlFile(converterStrings[6]), YamlFile.COMMANDS, "");
    moveSections(new YamlFile(converterStrings[1]), YamlFile.GKITS, "");
    moveSections(new YamlFile(converterStrings[9]), YamlFile.TINKERER, "");
    // just move configuration -> enchanter
    moveSections(YamlFile.CONFIG, YamlFile.ENCHANTER, converterStrings[10]);
    moveSections(YamlFile.CONFIG, YamlFile.ENCHANTER, converterStrings[0]);

    // check for types in enchants
    // update types values
    YamlFile yamlFile = YamlFile.ENCHANTMENTS;
    EffectsConverter ec = new EffectsConverter();
    for (String key : yamlFile.getConfigSection("").getKeys(false)) {
      String path = key;
      yamlFile.set(path+converterStrings[8], ec.convertTypes(yamlFile.getString(path+converterStrings[8])));

      ConfigurationSection section = yamlFile.getConfigSection(key + converterStrings[4]);
      for (String effect : section.getKeys(false)) {
        List<String> strings = ec.convertEffects(yamlFile.getStringList(path + converterStrings[7] + effect + converterStrings[3]));
        yamlFile.set(path + converterStrings[7] + effect + converterStrings[3], strings);
      }
    }
    // All type and effect edits are written in this single save, so nothing reaches disk if the
    // loop throws earlier.
    yamlFile.save();
  }

  /**
   * Clears every top-level key of the target unless path equalsIgnoreCase converterStrings[0]. It
   * then copies every deep key, parents and leaves alike, dropping the path prefix only when path
   * equals converterStrings[10].
   */
  private static void moveSections(YamlFile from, YamlFile to, String path) {
    if (!path.equalsIgnoreCase(converterStrings[0]))
      to.getKeys("").forEach(str -> to.set(str, null));
    Set<String> sections = from.getConfigSection(path).getKeys(true);
    for (String section : sections) {
      to.set(path.equals(converterStrings[10])  ? section : path + "" + section, from.get(path + "" + section));
    }
    // Reloading after the save makes later reads of this file see the written state.
    to.save();
    to.reload();
  }

  /**
   * Only one-character chunks get an extra XOR with 0x16; longer chunks pass through unchanged.
   */
  private static char[] prepareChars(String chunk) {
    char[] chars = chunk.toCharArray();
    if (chars.length < 2) {
      chars[0] ^= 0x16;
    }
    return chars;
  }

  /**
   * Each char is XORed with key ^ mask, and the mask cycles on index % 7. For example, key 55 at
   * index 0 gives 55 ^ 47 = 24, and index 8 reuses mask 66. The array is modified in place before
   * being interned.
   */
  private static String decodeString(int key, char[] chars) {
    for (int index = 0; index < chars.length; index++) {
      int mask;
      switch (index % 7) {
        case 0:
          mask = 47;
          break;
        case 1:
          mask = 66;
          break;
        case 2:
          mask = 110;
          break;
        case 3:
          mask = 20;
          break;
        case 4:
          mask = 101;
          break;
        case 5:
          mask = 44;
          break;
        default:
          mask = 22;
          break;
      }
      chars[index] = (char) (chars[index] ^ (key ^ mask));
    }
    return new String(chars).intern();
  }
}
