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

public class DefenseMobTrigger
  extends AdvancedTrigger
{
  public DefenseMobTrigger()
  {
    super(strings[2]);
    setDescription(strings[1]);
    setComboEnabled(true);
  }
  
  @EventHandler(priority = EventPriority.HIGHEST, ignoreCancelled=true)
  public void playerHitPlayer(EntityDamageByEntityEvent e)
  {
    if (!(e.getEntity() instanceof LivingEntity)) {
      return;
    }
    if (e.getEntity().hasMetadata(strings[0])) {
      return;
    }
    if (!(e.getDamager() instanceof LivingEntity)) {
      return;
    }
    if ((e.getDamager() instanceof Player)) {
      return;
    }
    if (e.getCause().equals(EntityDamageEvent.DamageCause.THORNS)) {
      return;
    }
    LivingEntity attacker = (LivingEntity)e.getDamager();
    LivingEntity v = (LivingEntity)e.getEntity();
    if (v.getHealth() - e.getFinalDamage() <= 0.0D) {
      return;
    }
    if (((v instanceof Player)) && 
      (((Player)v).isBlocking()) && 
      (e.getFinalDamage() <= 0.0D)) {
      return;
    }
    resetCombo(v.getUniqueId());
    for (StackItem stackItem : GetAllRollItems.getMainItems(v))
    {
      executionBuilder().setAttacker(attacker).setVictim(v).setStackItem(stackItem).setAttackerMain(false).setEvent(e).setItemType(stackItem.getRollItemType()).setItem(stackItem.getItem()).buildAndExecute();
    }
  }
  
  private static final String[] strings;
  
  // Decodes the obfuscated string table.
  static
  {
    String[] decoded = new String[3];
    int count = 0;
    String data = "-\u000f\u0017\u000c\u0013\u001dH>\u000f\u0016\u001b\u0002-\u000bT\u0012\u0007!\u0005*E\u0015\u0007S-\u0009#\u0016T\nH9\u000b\u0008/\u000e : b\u0013'\u0007'";
    int dataLength = "-\u000f\u0017\u000c\u0013\u001dH>\u000f\u0016\u001b\u0002-\u000bT\u0012\u0007!\u0005*E\u0015\u0007S-\u0009#\u0016T\nH9\u000b\u0008/\u000e : b\u0013'\u0007'".length();
    char chunkLength = '\u0009';
    int offset = -1;
    while (true)
    {
      offset++;
      String value = decode(22, toMaskedChars(data.substring(offset, offset + chunkLength)));
      decoded[count++] = value;
      if ((offset += chunkLength) >= dataLength) {
        break;
      }
      chunkLength = data.charAt(offset);
    }
    strings = decoded;
  }
  
  private static char[] toMaskedChars(String text)
  {
    char[] chars = text.toCharArray();
    if (chars.length < 2) {
      chars[0] ^= 0x31;
    }
    return chars;
  }
  
  private static String decode(int key, char[] chars)
  {
    for (int index = 0; index < chars.length; index++)
    {
      int mask;
      switch (index % 7)
      {
      case 0: 
        mask = 90; break;
      case 1: 
        mask = 124; break;
      case 2: 
        mask = 94; break;
      case 3: 
        mask = 115; break;
      case 4: 
        mask = 98; break;
      case 5: 
        mask = 101; break;
      default: 
        mask = 49;
      }
      chars[index] = (char)(chars[index] ^ (key ^ mask));
    }
    return new String(chars).intern();
  }
}
