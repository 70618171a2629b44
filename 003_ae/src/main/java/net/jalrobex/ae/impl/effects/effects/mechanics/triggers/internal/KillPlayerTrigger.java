package net.jalrobex.ae.impl.effects.effects.mechanics.triggers.internal;

import net.jalrobex.ae.impl.effects.effects.actions.AdvancedTrigger;
import net.jalrobex.ae.impl.effects.effects.actions.utils.GetAllRollItems;
import net.jalrobex.ae.impl.effects.effects.actions.utils.StackItem;

import org.bukkit.entity.LivingEntity;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.entity.EntityDamageByEntityEvent;
import org.bukkit.event.entity.EntityDamageEvent;
import org.bukkit.inventory.ItemStack;

public class KillPlayerTrigger extends AdvancedTrigger {
  private static final String[] STRINGS;

  // Decodes the obfuscated string table
  static {
    String[] decoded = new String[4];
    int index = 0;
    String data = "";
    int length = "".length();
    char chunkLength = '\u0010';
    int position = -1;
    int key = 80;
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
      chunkLength = '\u000b';
      position = -1;
      key = 82;
    }
    STRINGS = decoded;
  }

  public KillPlayerTrigger() {
    super(STRINGS[2]);
    setDescription(STRINGS[3]);
    this.setComboEnabled(true);
  }

  @EventHandler(priority = EventPriority.HIGHEST, ignoreCancelled = true)
  public void onMobDeath(EntityDamageByEntityEvent e) {
    String flowMarker = HoldItemTrigger.getFlowMarker();
    if (!(e.getEntity() instanceof Player))
      return; 
    if (e.getEntity().hasMetadata(STRINGS[1]))
      return; 
    if (!(e.getDamager() instanceof org.bukkit.entity.LivingEntity))
      return; 
    if (e.getCause().equals(EntityDamageEvent.DamageCause.THORNS))
      return; 
    LivingEntity damager = (LivingEntity)e.getDamager();
    Player player = (Player)e.getEntity();
    if (player.getHealth() - e.getFinalDamage() > 0.0D)
      return; 
    if (player.isBlocking() && e.getFinalDamage() <= 0.0D)
      return; 
    ItemStack mainHand = player.getEquipment().getItemInMainHand();
    ItemStack offHand = player.getEquipment().getItemInOffHand();
    if (mainHand.getType().name().equalsIgnoreCase(STRINGS[0]) || offHand
        .getType().name().equalsIgnoreCase(STRINGS[0]))
      return; 
    resetCombo(player.getUniqueId());
    for (StackItem item : GetAllRollItems.getMainItems(damager)) {
      executionBuilder()
        .setAttacker(damager)
        .setVictim(player)
        .setAttackerMain(true)
        .setEvent(e)
        .setStackItem(item)
        .setItemType(item.getRollItemType())
        .setItem(item.getItem())
        .buildAndExecute(); 
      if (flowMarker == null)
        break;
    }
  }

  private static char[] toChars(String value) {
    char[] chars = value.toCharArray();
    if (chars.length < 2)
      chars[0] ^= 0x16;
    return chars;
  }

  private static String decode(int key, char[] chars) {
    for (int i = 0; i < chars.length; i++) {
      int mask;
      switch (i % 7) {
        case 0:
          mask = 7;
          break;
        case 1:
          mask = 19;
          break;
        case 2:
          mask = 84;
          break;
        case 3:
          mask = 11;
          break;
        case 4:
          mask = 34;
          break;
        case 5:
          mask = 52;
          break;
        default:
          mask = 22;
          break;
      }
      chars[i] = (char) (chars[i] ^ (key ^ mask));
    }
    return new String(chars).intern();
  }
}
