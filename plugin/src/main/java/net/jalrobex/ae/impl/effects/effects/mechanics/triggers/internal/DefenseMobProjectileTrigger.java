package net.jalrobex.ae.impl.effects.effects.mechanics.triggers.internal;

import net.jalrobex.ae.impl.effects.effects.actions.AdvancedTrigger;
import net.jalrobex.ae.impl.effects.effects.actions.utils.GetAllRollItems;
import net.jalrobex.ae.impl.effects.effects.actions.utils.StackItem;

import org.bukkit.entity.Arrow;
import org.bukkit.entity.LivingEntity;
import org.bukkit.entity.Player;
import org.bukkit.entity.Projectile;
import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.entity.EntityDamageByEntityEvent;
import org.bukkit.event.entity.EntityDamageEvent;
import org.bukkit.projectiles.ProjectileSource;

public class DefenseMobProjectileTrigger
  extends AdvancedTrigger
{
  public DefenseMobProjectileTrigger()
  {
    super(strings[4]);
    setDescription(strings[1]);
    setComboEnabled(true);
  }
  
  @EventHandler(priority = EventPriority.HIGHEST, ignoreCancelled=true)
  public void onProjectileHitEvent(EntityDamageByEntityEvent e)
  {
    if (!(e.getDamager() instanceof Projectile)) {
      return;
    }
    Projectile projectile = (Projectile)e.getDamager();
    ProjectileSource shooter = projectile.getShooter();
    
    if (!(shooter instanceof LivingEntity)) {
      return;
    }
    if ((shooter instanceof Player)) {
      return;
    }
    if (!(e.getEntity() instanceof LivingEntity)) {
      return;
    }
    if (e.getEntity().hasMetadata(strings[5])) {
      return;
    }
    if (e.getCause().equals(EntityDamageEvent.DamageCause.THORNS)) {
      return;
    }
    LivingEntity attacker = (LivingEntity)shooter;
    LivingEntity v = (LivingEntity)e.getEntity();
    if (v.getHealth() - e.getFinalDamage() <= 0.0D) {
      return;
    }
    addCombo(v.getUniqueId());
    
    boolean fromAbove = projectile.getLocation().getY() - v.getLocation().getY() > 1.45D;
    for (StackItem stackItem : GetAllRollItems.getMainItems(v))
    {
      executionBuilder().setAttacker(attacker).setVictim(v).setStackItem(stackItem).setAttackerMain(false).processVariables(new String[] { strings[2] + fromAbove, strings[6] + ((projectile instanceof Arrow) ? strings[0] : strings[3]) }).setAttackerMain(false).setEvent(e).setItemType(stackItem.getRollItemType()).setItem(stackItem.getItem()).buildAndExecute();
    }
  }
  
  private static final String[] strings;
  
  // Decodes the obfuscated string table.
  static
  {
    String[] decoded = new String[7];
    int count = 0;
    String data = "7>Y\u0016%'\u0001$N\u0017r\u001cw;#IY!\u0015898XY+\u0012\"v;B\r:]6v<Y\u00168\u00184\"%G\u001c\u000es%XY:\u001862?C\u0016&Xl\u0007\">B\u001d7\u0013#\u0016\u0012\u0009m<\u001c.\u0012\u0009\u0001d;\r-\u0005\u0019\u0006n:\u00064\u001b\u0013";
    int dataLength = "7>Y\u0016%'\u0001$N\u0017r\u001cw;#IY!\u0015898XY+\u0012\"v;B\r:]6v<Y\u00168\u00184\"%G\u001c\u000es%XY:\u001862?C\u0016&Xl\u0007\">B\u001d7\u0013#\u0016\u0012\u0009m<\u001c.\u0012\u0009\u0001d;\r-\u0005\u0019\u0006n:\u00064\u001b\u0013".length();
    char chunkLength = '\u0005';
    int offset = -1;
    outer: while (true)
    {
      int key = 36;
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
          data = "hv+OjLg{v\u0012,c\u0006IgGk}z\u0018C-VqyvQ\u001d";
          dataLength = "hv+OjLg{v\u0012,c\u0006IgGk}z\u0018C-VqyvQ\u001d".length();
          chunkLength = '\u0009';
          offset = -1;
          break;
        }
        key = 123;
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
      chars[0] ^= 0x73;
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
        mask = 114; break;
      case 1: 
        mask = 104; break;
      case 2: 
        mask = 15; break;
      case 3: 
        mask = 93; break;
      case 4: 
        mask = 118; break;
      case 5: 
        mask = 89; break;
      default: 
        mask = 115;
      }
      chars[index] = (char)(chars[index] ^ (key ^ mask));
    }
    return new String(chars).intern();
  }
}
