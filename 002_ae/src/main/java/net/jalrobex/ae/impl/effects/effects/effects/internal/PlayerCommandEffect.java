package net.jalrobex.ae.impl.effects.effects.effects.internal;

import net.jalrobex.ae.impl.effects.effects.actions.execution.ExecutionTask;
import net.jalrobex.ae.impl.effects.effects.effects.AdvancedEffect;

import org.bukkit.Bukkit;
import org.bukkit.entity.LivingEntity;
import org.bukkit.plugin.java.JavaPlugin;

public class PlayerCommandEffect extends AdvancedEffect {
  private static final String[] strings;

  // Decodes the string table used by this class
  static {
    String[] decoded = new String[3];
    int index = 0;
    String data = "";
    int dataLength = "".length();
    char chunkLength = '\u001a';
    int position = -1;
    while (true) {
      position++;
      String value = decrypt(105, mask(data.substring(position, position + chunkLength)));
      decoded[index++] = value;
      if ((position += chunkLength) >= dataLength) {
        break;
      }
      chunkLength = data.charAt(position);
    }
    strings = decoded;
  }

  public PlayerCommandEffect(JavaPlugin plugin) {
    super(plugin, strings[1], strings[0], strings[2]);
    addArgument(0, String.class);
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
    Bukkit.dispatchCommand(e, String.join("", args));
    return true;
  }

  private static char[] mask(String value) {
    char[] chars = value.toCharArray();
    if (chars.length < 2) {
      chars[0] ^= 0x6d;
    }
    return chars;
  }

  private static String decrypt(int key, char[] chars) {
    for (int i = 0; i < chars.length; i++) {
      int salt;
      switch (i % 7) {
        case 0:
          salt = 48;
          break;
        case 1:
          salt = 89;
          break;
        case 2:
          salt = 62;
          break;
        case 3:
          salt = 92;
          break;
        case 4:
          salt = 127;
          break;
        case 5:
          salt = 44;
          break;
        default:
          salt = 109;
          break;
      }
      chars[i] = (char) (chars[i] ^ (key ^ salt));
    }
    return new String(chars).intern();
  }
}
