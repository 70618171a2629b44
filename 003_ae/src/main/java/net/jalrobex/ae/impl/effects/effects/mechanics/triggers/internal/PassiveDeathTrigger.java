/*
 * Runs a combo-enabled trigger when damage would bring a living entity's health to zero or below.
 * It skips two damage-cause name fragments, entities carrying a certain metadata key, and, on
 * versions 1130 and up, entities holding a certain item type in either hand. For each roll item
 * taken from the dying entity, it builds and runs an execution that names that entity as victim
 * and sets no attacker.
 */
package net.jalrobex.ae.impl.effects.effects.mechanics.triggers.internal;

import net.jalrobex.ae.impl.effects.effects.actions.AdvancedTrigger;
import net.jalrobex.ae.impl.effects.effects.actions.utils.GetAllRollItems;
import net.jalrobex.ae.impl.effects.effects.actions.utils.StackItem;
import net.jalrobex.ae.impl.utils.nbt.utils.MinecraftVersion;

import org.bukkit.entity.LivingEntity;
import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.entity.EntityDamageEvent;
import org.bukkit.inventory.ItemStack;

public class PassiveDeathTrigger extends AdvancedTrigger {
  private static final String[] STRINGS;

  // Decodes the obfuscated string table
  static {
    String[] decoded = new String[6];
    int index = 0;
    String data = "";
    int length = "".length();
    char chunkLength = '\r';
    int position = -1;
    int key = 14;
    boolean secondPart = false;
    while (true) {
      position++;
      decoded[index++] = decode(key, toChars(data.substring(position, position + chunkLength)));
      if ((position += chunkLength) < length) {
        chunkLength = data.charAt(position);
        continue;
      }
      if (secondPart)
        break;
      secondPart = true;
      data = "";
      length = "".length();
      chunkLength = '\t';
      position = -1;
      key = 47;
    }
    STRINGS = decoded;
  }

  public PassiveDeathTrigger() {
    // STRINGS is filled by the static initializer, which class initialization runs before any
    // constructor.
    super(STRINGS[0]);
    this.setComboEnabled(true);
    setDescription(STRINGS[5]);
  }

  @EventHandler(priority = EventPriority.HIGHEST, ignoreCancelled = true)
  public void onPassiveDeath(EntityDamageEvent e) {
    String flowMarker = HoldItemTrigger.getFlowMarker();
    // Matching uses substrings of the cause's enum name, so every cause whose name contains either
    // entry is ignored.
    if (e.getCause().name().contains(STRINGS[2]) || e.getCause().name().contains(STRINGS[1]))
      return; 
    if (!(e.getEntity() instanceof org.bukkit.entity.LivingEntity))
      return; 
    if (e.getEntity().hasMetadata(STRINGS[4]))
      return; 
    LivingEntity event = (LivingEntity)e.getEntity();
    // A check on the damage after modifiers: health 4.0 with final damage 4.0 leaves 0.0 and
    // continues, while damage 3.5 leaves 0.5 and returns.
    if (event.getHealth() - e.getFinalDamage() > 0.0D)
      return; 
    // Older versions skip the hand-item check entirely.
    if (MinecraftVersion.getVersionNumber() >= 1130) {
      ItemStack mainHand = event.getEquipment().getItemInMainHand();
      ItemStack offHand = event.getEquipment().getItemInOffHand();
      if (mainHand.getType().name().equalsIgnoreCase(STRINGS[3]) || offHand
        .getType().name().equalsIgnoreCase(STRINGS[3]))
        return; 
    } 
    for (StackItem item : GetAllRollItems.get(event)) {
      executionBuilder()
        .setVictim(event)
        .setAttackerMain(false)
        .setEvent(e)
        .setStackItem(item)
        .setItemType(item.getRollItemType())
        .setItem(item.getItem())
        .buildAndExecute(); 
      // flowMarker is read once per event, so a null marker limits execution to the first roll
      // item.
      if (flowMarker == null)
        break;
    }
  }

  private static char[] toChars(String value) {
    char[] chars = value.toCharArray();
    // Only single-character chunks get this extra XOR before decode runs.
    if (chars.length < 2)
      chars[0] ^= 0x11;
    return chars;
  }

  private static String decode(int key, char[] chars) {
    for (int i = 0; i < chars.length; i++) {
      int mask;
      switch (i % 7) {
        case 0:
          mask = 127;
          break;
        case 1:
          mask = 106;
          break;
        case 2:
          mask = 88;
          break;
        case 3:
          mask = 97;
          break;
        case 4:
          mask = 59;
          break;
        case 5:
          mask = 29;
          break;
        default:
          mask = 17;
          break;
      }
      // The mask cycles every seven positions and is combined with the per-part key.
      chars[i] = (char) (chars[i] ^ (key ^ mask));
    }
    return new String(chars).intern();
  }
}
