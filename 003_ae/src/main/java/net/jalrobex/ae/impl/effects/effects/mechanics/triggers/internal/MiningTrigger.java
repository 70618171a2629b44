package net.jalrobex.ae.impl.effects.effects.mechanics.triggers.internal;

import java.util.ArrayList;
import java.util.List;

import net.jalrobex.ae.impl.effects.effects.actions.AdvancedTrigger;
import net.jalrobex.ae.impl.effects.effects.actions.utils.GetAllRollItems;
import net.jalrobex.ae.impl.effects.effects.actions.utils.RollItemType;
import net.jalrobex.ae.impl.effects.effects.actions.utils.StackItem;
import net.jalrobex.ae.impl.utils.ASManager;
import net.jalrobex.ae.impl.utils.CropUtils;
import net.jalrobex.ae.impl.utils.hooks.HookPlugin;
import net.jalrobex.ae.impl.utils.hooks.HooksHandler;
import net.jalrobex.ae.impl.utils.hooks.plugins.McMMOHook;
import net.jalrobex.ae.impl.utils.nbt.utils.MinecraftVersion;

import org.bukkit.Material;
import org.bukkit.block.Block;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.block.BlockBreakEvent;
import org.bukkit.inventory.ItemStack;

public class MiningTrigger extends AdvancedTrigger {
  private static final String[] STRINGS;

  // Decodes the obfuscated string table
  static {
    String[] decoded = new String[23];
    int index = 0;
    String data = "";
    int length = "".length();
    char chunkLength = '\u0005';
    int position = -1;
    int key = 103;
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
      chunkLength = '\u0006';
      position = -1;
      key = 107;
    }
    STRINGS = decoded;
  }

  public MiningTrigger() {
    super(STRINGS[2]);
    setDescription(STRINGS[14]);
  }

  @EventHandler(priority = EventPriority.HIGH, ignoreCancelled = true)
  public void onBlockBreak(BlockBreakEvent e) {
    String flowMarker = HoldItemTrigger.getFlowMarker();
    Player player = e.getPlayer();
    if (player.isDead() || !player.isValid())
      return; 
    Block block = e.getBlock();
    if (!e.isDropItems())
      return; 
    if (block.hasMetadata(STRINGS[20]))
      return; 
    if (HooksHandler.isEnabled(HookPlugin.MCMMO) && ((McMMOHook)HooksHandler.getHook(HookPlugin.MCMMO)).isFakeBlockBreak(e))
      return; 
    if (block.hasMetadata(STRINGS[9])) {
      e.setCancelled(true);
      return;
    } 
    Material dropItem = block.getDrops(player.getItemInHand()).stream().findFirst().orElse(new ItemStack(Material.AIR)).getType();
    String dropName = dropItem.name();
    int cropIndex = -1;
    if (dropName.equals(STRINGS[19]))
      cropIndex = 0;
    else if (dropName.equals(STRINGS[15]))
      cropIndex = 1;
    else if (dropName.equals(STRINGS[4]))
      cropIndex = 2;
    else if (dropName.equals(STRINGS[13]))
      cropIndex = 3;
    else if (dropName.equals(STRINGS[22]))
      cropIndex = 4;
    else if (dropName.equals(STRINGS[12]))
      cropIndex = 5;
    switch (cropIndex) {
      case 0:
      case 1:
        dropItem = !MinecraftVersion.isNew() ? Material.valueOf(STRINGS[0]) : Material.WHEAT_SEEDS;
        if (flowMarker != null)
          break;
      case 2:
        dropItem = Material.valueOf(STRINGS[21]);
        if (flowMarker != null)
          break;
      case 3:
        dropItem = Material.valueOf(STRINGS[5]);
        if (flowMarker != null)
          break;
      case 4:
        dropItem = Material.valueOf(STRINGS[18]);
        if (flowMarker != null)
          break;
      case 5:
        dropItem = Material.valueOf(STRINGS[7]);
    } 
    for (StackItem item : GetAllRollItems.getMainItems(e.getPlayer())) {
      if (item.getRollItemType() == RollItemType.OFFHAND)
        continue; 
      List<ItemStack> drops = new ArrayList<>(block.getDrops(item.getItem()));
      if ((dropItem == Material.POTATO || dropItem == Material.CARROT) && drops.size() == 2)
        drops.remove(1); 
      executionBuilder()
        .setAttacker(e.getPlayer())
        .setAttackerMain(true)
        .setBlock(e.getBlock())
        .addDrops(e.getBlock(), drops)
        .setEvent(e)
        .setStackItem(item)
        .processVariables(new String[] { STRINGS[8] + ASManager.getBlockMaterial(e.getBlock()), STRINGS[16] + CropUtils.isCrop(e.getBlock().getType()), STRINGS[6] + CropUtils.isFullyGrown(e.getBlock()), STRINGS[3] + dropItem, STRINGS[10] + block.getX(), STRINGS[17] + block.getY(), STRINGS[11] + block.getZ(), STRINGS[1] + (block.getX() + 0.5D) + "" + (block.getY() + 0.5D) + "" + (block.getZ() + 0.5D) })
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
      chars[0] ^= 0x66;
    return chars;
  }

  private static String decode(int key, char[] chars) {
    for (int i = 0; i < chars.length; i++) {
      int mask;
      switch (i % 7) {
        case 0:
          mask = 98;
          break;
        case 1:
          mask = 93;
          break;
        case 2:
          mask = 102;
          break;
        case 3:
          mask = 66;
          break;
        case 4:
          mask = 97;
          break;
        case 5:
          mask = 64;
          break;
        default:
          mask = 102;
          break;
      }
      chars[i] = (char) (chars[i] ^ (key ^ mask));
    }
    return new String(chars).intern();
  }
}
