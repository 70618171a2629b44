package net.jalrobex.ae.impl.effects.effects.mechanics.triggers.internal;

import net.jalrobex.ae.impl.effects.effects.actions.AdvancedTrigger;
import net.jalrobex.ae.impl.effects.effects.actions.utils.GetAllRollItems;
import net.jalrobex.ae.impl.effects.effects.actions.utils.StackItem;

import org.bukkit.Material;
import org.bukkit.entity.Item;
import org.bukkit.entity.LivingEntity;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.player.PlayerFishEvent;
import org.bukkit.inventory.ItemStack;

public class CatchFishTrigger
  extends AdvancedTrigger
{
  public CatchFishTrigger()
  {
    super(strings[2]);
    
    setDescription(strings[4]);
  }
  
  @EventHandler(priority = EventPriority.HIGHEST, ignoreCancelled=true)
  public void onPlayerFish(PlayerFishEvent e)
  {
    if (!e.getState().name().startsWith(strings[0])) {
      return;
    }
    if (!(e.getCaught() instanceof Item)) {
      return;
    }
    Player p = e.getPlayer();
    if ((p.isDead()) || (!p.isValid())) {
      return;
    }
    if ((e.getCaught() instanceof Item)) {
      if (e.getCaught().getTicksLived() > 0) {
        return;
      }
    }
    if (!(e.getCaught() instanceof Item)) {
      return;
    }
    for (StackItem stackItem : GetAllRollItems.getItemsInHands(p))
    {
      if ((stackItem.i == null) || 
        (stackItem.i.getType() != Material.FISHING_ROD)) {
        continue;
      }
      executionBuilder().setAttacker(e.getPlayer()).setAttackerMain(true)
        .setVictim((e.getCaught() instanceof LivingEntity) ? (LivingEntity)e.getCaught() : null)
        .setEvent(e).setStackItem(stackItem)
        .addDrops(e.getHook().getLocation(), (e.getCaught() instanceof Item) ? ((Item)e.getCaught()).getItemStack() : new ItemStack(Material.AIR))
        .processVariables(new String[] { strings[3] + e.getExpToDrop() + "", strings[1] + ((e.getCaught() instanceof Item) ? ((Item)e.getCaught()).getItemStack().getType() : e.getCaught() != null ? e.getCaught().getType() : strings[5]) })
        .setItemType(stackItem.getRollItemType()).setItem(stackItem.getItem()).buildAndExecute();
    }
  }
  
  private static final String[] strings;
  
  // Decodes the obfuscated string table.
  static
  {
    String[] decoded = new String[6];
    int count = 0;
    String data = "\u0018\u0017zHN[\u0009~5NzagC~m\n\u0018\u0017{LNPq\u0012\u0005g\u0006~3W\u007f#4";
    int dataLength = "\u0018\u0017zHN[\u0009~5NzagC~m\n\u0018\u0017{LNPq\u0012\u0005g\u0006~3W\u007f#4".length();
    char chunkLength = '\u0006';
    int offset = -1;
    outer: while (true)
    {
      int key = 77;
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
          data = "Ft\u0000+l<\u0012d<\u0006$8&\u00151}E#%6\u00151i\u0016,\"\"]hs\u00107l7\u0012u\u0004_S+\u0000";
          dataLength = "Ft\u0000+l<\u0012d<\u0006$8&\u00151}E#%6\u00151i\u0016,\"\"]hs\u00107l7\u0012u\u0004_S+\u0000".length();
          chunkLength = '\u0024';
          offset = -1;
          break;
        }
        key = 7;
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
      chars[0] ^= 0x7a;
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
        mask = 22; break;
      case 1: 
        mask = 27; break;
      case 2: 
        mask = 98; break;
      case 3: 
        mask = 66; break;
      case 4: 
        mask = 75; break;
      case 5: 
        mask = 66; break;
      default: 
        mask = 122;
      }
      chars[index] = (char)(chars[index] ^ (key ^ mask));
    }
    return new String(chars).intern();
  }
}
