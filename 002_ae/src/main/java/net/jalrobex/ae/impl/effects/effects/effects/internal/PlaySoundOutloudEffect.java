/*
 * Plays a sound at a location, not to one player, so every LivingEntity is accepted. The entity
 * overload simply forwards the entity's current location to the location overload, which means
 * both entry points share the same argument parsing and defaults. The constructor takes its three
 * names from a string table decoded in the static initializer and registers Sound, Float and Float
 * arguments.
 */
package net.jalrobex.ae.impl.effects.effects.effects.internal;

import net.jalrobex.ae.impl.effects.effects.actions.execution.ExecutionTask;
import net.jalrobex.ae.impl.effects.effects.effects.AdvancedEffect;
import net.jalrobex.ae.impl.utils.PlayASound;

import org.bukkit.Location;
import org.bukkit.Sound;
import org.bukkit.entity.LivingEntity;
import org.bukkit.plugin.java.JavaPlugin;

public class PlaySoundOutloudEffect extends AdvancedEffect {
  private static final String[] strings;

  // Decodes the string table used by this class
  static {
    String[] decoded = new String[3];
    int index = 0;
    String data = "";
    int dataLength = "".length();
    char chunkLength = '\u0018';
    int position = -1;
    while (true) {
      position++;
      // Every chunk is decoded with key 5; the length char that follows each chunk gives the size
      // of the next one.
      String value = decrypt(5, mask(data.substring(position, position + chunkLength)));
      decoded[index++] = value;
      if ((position += chunkLength) >= dataLength) {
        break;
      }
      chunkLength = data.charAt(position);
    }
    strings = decoded;
  }

  public PlaySoundOutloudEffect(JavaPlugin plugin) {
    // Entries reach the superclass in table order 2, 0, 1.
    super(plugin, strings[2], strings[0], strings[1]);
    addArgument(0, Sound.class);
    addArgument(1, Float.class);
    addArgument(2, Float.class);
  }

  /**
   * Method to execute the effect
   *
   * @param task All relevant information for the skill execution
   * @param e    The entity that executed the skill
   * @param args The arguments for the skill
   * @return true if the effect was executed successfully.
   */
  @Override
  public boolean executeEffect(ExecutionTask task, LivingEntity e, String[] args) {
    // There is no Player check here, so this returns true for any living entity, as long as the
    // location overload does not throw.
    return executeEffect(task, e.getLocation(), args);
  }

  @Override
  public boolean executeEffect(ExecutionTask task, Location location, String[] args) {
    // A missing second or third argument becomes 1 or 10, while non-numeric text makes
    // Float.parseFloat throw NumberFormatException.
    PlayASound.playSound(args[0], location,
        args.length >= 2 ? Float.parseFloat(args[1]) : 1,
        args.length >= 3 ? Float.parseFloat(args[2]) : 10);
    return true;
  }

  private static char[] mask(String value) {
    char[] chars = value.toCharArray();
    // Only a single-char chunk gets the extra XOR with 0x22.
    if (chars.length < 2) {
      chars[0] ^= 0x22;
    }
    return chars;
  }

  private static String decrypt(int key, char[] chars) {
    for (int i = 0; i < chars.length; i++) {
      int salt;
      // The salt cycles every 7 chars; for key 5 at i = 0 the salt is 4, so the char is XORed with
      // 5 ^ 4 = 1.
      switch (i % 7) {
        case 0:
          salt = 4;
          break;
        case 1:
          salt = 25;
          break;
        case 2:
          salt = 94;
          break;
        case 3:
          salt = 64;
          break;
        case 4:
          salt = 2;
          break;
        case 5:
          salt = 72;
          break;
        default:
          salt = 34;
          break;
      }
      chars[i] = (char) (chars[i] ^ (key ^ salt));
    }
    return new String(chars).intern();
  }
}
