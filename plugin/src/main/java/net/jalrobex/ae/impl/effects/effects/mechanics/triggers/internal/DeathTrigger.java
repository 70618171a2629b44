package net.jalrobex.ae.impl.effects.effects.mechanics.triggers.internal;

import net.jalrobex.ae.impl.effects.effects.actions.AdvancedTrigger;
import net.jalrobex.ae.impl.effects.effects.actions.utils.GetAllRollItems;
import net.jalrobex.ae.impl.effects.effects.actions.utils.RollItemType;
import net.jalrobex.ae.impl.effects.effects.actions.utils.StackItem;
import net.jalrobex.ae.utils.AManager;

import org.bukkit.entity.LivingEntity;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.entity.EntityDamageByEntityEvent;
import org.bukkit.event.entity.EntityDamageEvent;

public class DeathTrigger
  extends AdvancedTrigger
{
  public DeathTrigger()
  {
    super(strings[1]);
    setComboEnabled(true);
    setDescription(strings[0]);
  }
  
  @EventHandler(priority = EventPriority.HIGHEST, ignoreCancelled=true)
  public void onDeath(EntityDamageByEntityEvent e)
  {
    if (e.getCause().name().contains(strings[2])) {
      return;
    }
    if (!(e.getEntity() instanceof LivingEntity)) {
      return;
    }
    if (!(e.getDamager() instanceof LivingEntity)) {
      return;
    }
    if (e.getEntity().hasMetadata(strings[3])) {
      return;
    }
    if (e.getCause().equals(EntityDamageEvent.DamageCause.THORNS)) {
      return;
    }
    LivingEntity attacker = (LivingEntity)e.getDamager();
    LivingEntity v = (LivingEntity)e.getEntity();
    if (v.getHealth() - e.getFinalDamage() > 0.0D) {
      return;
    }
    if (((v instanceof Player)) && 
      (AManager.hasTotem((Player)v))) {
      return;
    }
    for (StackItem stackItem : GetAllRollItems.get(v))
    {
      boolean soulboundOnly = stackItem.rit.equals(RollItemType.OTHER);
      executionBuilder().setAttacker(attacker).setVictim(v).setStackItem(stackItem).setAttackerMain(false).setEvent(e).setItemType(stackItem.getRollItemType()).setItem(stackItem.getItem()).setSoulboundOnly(soulboundOnly).buildAndExecute();
    }
  }
  
  private static final String[] strings;
  
  // Decodes the obfuscated string table.
  static
  {
    String[] decoded = new String[4];
    int count = 0;
    String data = "A`\u0019\u0017\u0000+\u001d{g\u001eYO8\u001dfd\u001d\u0000E8\u001d}a\u0010\u0015SjDy}\u0005RM=-h";
    int dataLength = "A`\u0019\u0017\u0000+\u001d{g\u001eYO8\u001dfd\u001d\u0000E8\u001d}a\u0010\u0015SjDy}\u0005RM=-h".length();
    char chunkLength = '\u001e';
    int offset = -1;
    outer: while (true)
    {
      int key = 28;
      offset++;
      String chunk = data.substring(offset, offset + chunkLength);
      int stage = -1;
      while (true)
      {
        String value = decode(key, toMaskedChars(chunk));
        switch (stage)
        {
        case 0: 
          decoded[count++] = value;
          if ((offset += chunkLength) < dataLength) {
            chunkLength = data.charAt(offset);
            break;
          }
          strings = decoded;
          break outer;
        default: 
          decoded[count++] = value;
          if ((offset += chunkLength) < dataLength) {
            chunkLength = data.charAt(offset);
            continue outer;
          }
          data = "]U'%g\u000f\u0009\u007fe+\u0018O,Zle";
          dataLength = "]U'%g\u000f\u0009\u007fe+\u0018O,Zle".length();
          chunkLength = '\u0006';
          offset = -1;
          break;
        }
        key = 20;
        offset++;
        chunk = data.substring(offset, offset + chunkLength);
        stage = 0;
      }
    }
  }
  
  private static char[] toMaskedChars(String text)
  {
    char[] chars = text.toCharArray();
    if (chars.length < 2) {
      chars[0] ^= 0x21;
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
        mask = 10; break;
      case 1: 
        mask = 20; break;
      case 2: 
        mask = 96; break;
      case 3: 
        mask = 101; break;
      case 4: 
        mask = 60; break;
      case 5: 
        mask = 86; break;
      default: 
        mask = 33;
      }
      chars[index] = (char)(chars[index] ^ (key ^ mask));
    }
    return new String(chars).intern();
  }
}
