package net.jalrobex.ae.impl.effects.effects.effects.internal;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import net.jalrobex.ae.impl.effects.effects.EffectsHandler;
import net.jalrobex.ae.impl.effects.effects.actions.execution.ExecutionTask;
import net.jalrobex.ae.impl.effects.effects.effects.AdvancedEffect;
import net.jalrobex.ae.utils.AManager;
import net.jalrobex.ae.impl.utils.Pair;
import net.jalrobex.ae.impl.utils.ReallyFastBlockHandler;
import net.jalrobex.ae.impl.utils.hooks.HookPlugin;
import net.jalrobex.ae.impl.utils.hooks.HooksHandler;
import net.jalrobex.ae.impl.utils.hooks.factions.FactionsPluginHook;

import org.bukkit.Bukkit;
import org.bukkit.GameMode;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.World;
import org.bukkit.block.Block;
import org.bukkit.block.BlockFace;
import org.bukkit.entity.LivingEntity;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.player.PlayerMoveEvent;
import org.bukkit.metadata.FixedMetadataValue;
import org.bukkit.plugin.java.JavaPlugin;

public class LavaWalkerEffect extends AdvancedEffect {
   private final HashSet<UUID> activatedUsers = new HashSet<>();
   private static final Map<Integer, Pair<Block[], Material>> removalTasks = new HashMap<>();
   private static final String[] STRINGS;

   // Decodes the packed string table
   static {
      String[] decoded = new String[9];
      int index = 0;
      String source = "\r(\nt\u0000o\u001c\r\"\u0019g\n\u0016\u00000Q:J3$\u001a/\u000b\r(\nt\u0000o\u001c\r\"\u0019g7a\n=[\u007fW3-\u0010|W:\u0018(2\u000c8\u0015>K} I,P-U</\u000c2A\u007f\u0010\u0018\u0007/\u0019v\u000bg\u000e\u0015(\u0008|\u001c\u0011}$\u000f:P<L\u000e \u000c\u0003Y>N<\u001e\u001e=Y4]/\u0006\u000c\u000c1W:J\u0004\u0000\u00050L";
      int sourceLength = "\r(\nt\u0000o\u001c\r\"\u0019g\n\u0016\u00000Q:J3$\u001a/\u000b\r(\nt\u0000o\u001c\r\"\u0019g7a\n=[\u007fW3-\u0010|W:\u0018(2\u000c8\u0015>K} I,P-U</\u000c2A\u007f\u0010\u0018\u0007/\u0019v\u000bg\u000e\u0015(\u0008|\u001c\u0011}$\u000f:P<L\u000e \u000c\u0003Y>N<\u001e\u001e=Y4]/\u0006\u000c\u000c1W:J\u0004\u0000\u00050L".length();
      char chunkLength = '\u000b';
      int offset = -1;
      decoding: while (true) {
         int key = 5;
         offset++;
         String chunk = source.substring(offset, offset + chunkLength);
         int segment = -1;
         while (true) {
            String value = decode(key, toChars(chunk));
            switch (segment) {
               case 0:
                  decoded[index++] = value;
                  if ((offset += chunkLength) < sourceLength) {
                     chunkLength = source.charAt(offset);
                     break;
                  }
                  break decoding;
               default:
                  decoded[index++] = value;
                  if ((offset += chunkLength) < sourceLength) {
                     chunkLength = source.charAt(offset);
                     continue decoding;
                  }
                  source = "\u0018=\u001fa5\u0000\u0009;N9\r$5\n(\u0000?C,1\u000eiT\"Hh$\u0010(Y/_h=\u0012=OjB*'\u0015-I+Ch2\u0013;\u0000+\r?<\u0015%E";
                  sourceLength = "\u0018=\u001fa5\u0000\u0009;N9\r$5\n(\u0000?C,1\u000eiT\"Hh$\u0010(Y/_h=\u0012=OjB*'\u0015-I+Ch2\u0013;\u0000+\r?<\u0015%E".length();
                  chunkLength = '\u0004';
                  offset = -1;
                  break;
            }
            key = 16;
            offset++;
            chunk = source.substring(offset, offset + chunkLength);
            segment = 0;
         }
      }
      STRINGS = decoded;
   }

   public LavaWalkerEffect(JavaPlugin plugin) {
      super(plugin, STRINGS[2], STRINGS[8], STRINGS[0]);
   }

   @Override
   public boolean executeEffect(ExecutionTask task, LivingEntity livingEntity, String[] arguments) {
      // Throws a warning as this effect can only be active.
      if (!task.getBuilder().isPermanent()) {
         warn(this.getName() + STRINGS[3]);
         return false;
      }

      if (task.getBuilder().isRemoved()) {
         activatedUsers.remove(livingEntity.getUniqueId());
         return true;
      }

      activatedUsers.add(livingEntity.getUniqueId());
      return true;
   }

   /**
    * There is some optimization that prevents some laggy actions
    *
    * @param e Player event
    */
   @EventHandler
   public void onMove(PlayerMoveEvent e) {
      if (activatedUsers.isEmpty()) {
         return;
      }

      if (e.getPlayer().getGameMode() == GameMode.SPECTATOR) {
         return;
      }

      if (e.getPlayer().isFlying()) {
         return;
      }

      if (e.getFrom().getBlock().equals(e.getTo().getBlock())) {
         return;
      }

      if (AManager.sameBlock(e.getFrom(), e.getTo())) {
         return;
      }

      if (!activatedUsers.contains(e.getPlayer().getUniqueId())) {
         return;
      }

      scanBlocks(e.getPlayer(), e.getTo());
   }

   /**
    * Scans blocks 2 deep
    *
    * @param player Player to which effect is applied
    * @param to     The location where player moved
    */
   @SuppressWarnings("deprecation")
   private void scanBlocks(Player player, Location to) {
      // Lava walker looks at the level below the player
      Location blockLoc = to.clone().subtract(0, 1, 0);
      Block baseBlock = blockLoc.getBlock();
      int effectRadius = 2; // Base effect radius
      List<Block> blockList = new ArrayList<>();
      // setting 1 block area only
      if (effectRadius <= 2) {
         blockList.add(baseBlock);
         blockList.add(baseBlock.getRelative(BlockFace.NORTH));
         blockList.add(baseBlock.getRelative(BlockFace.EAST));
         blockList.add(baseBlock.getRelative(BlockFace.SOUTH));
         blockList.add(baseBlock.getRelative(BlockFace.WEST));
         checkAndSet(player, blockList, STRINGS[7]);
         return;
      }
      int baseX = blockLoc.getBlockX();
      int baseY = blockLoc.getBlockY();
      int baseZ = blockLoc.getBlockZ();

      World world = blockLoc.getWorld();
      int rr = effectRadius * effectRadius;

      for(int x = baseX - effectRadius; x <= baseX + effectRadius; x++) {
         for(int z = baseZ - effectRadius; z <= baseZ + effectRadius; z++) {
            if (((baseX - x) * (baseX - x) + (baseZ - z) * (baseZ - z)) <= rr) {
               blockList.add(world.getBlockAt(x, baseY, z));
            }
         }
      }
      checkAndSet(player, blockList, STRINGS[7]);
      return;
   }

   @SuppressWarnings("deprecation")
   private void checkAndSet(Player player, List<Block> blockList, String string) {
      if (HooksHandler.isEnabled(HookPlugin.FACTIONS)) {
         FactionsPluginHook hook = (FactionsPluginHook)HooksHandler.getHook(HookPlugin.FACTIONS);
         String relationOfLand = hook.getRelationOfLand(player);

         if (!relationOfLand.equalsIgnoreCase(STRINGS[1]) && !relationOfLand.equalsIgnoreCase(STRINGS[5]) && !relationOfLand.equalsIgnoreCase(STRINGS[6])) {
            return;
         }
      }

      // Removing all where players have no permission to break.
      blockList.removeIf(block -> {
         if (!(block.isLiquid() && block.getType().name().endsWith(string)) || block.getData() != 0) {
            return true;
         }
         return !EffectsHandler.getProtection().canBreak(block.getLocation(), player, null);
      });

      if (blockList.isEmpty()) return; // Nothing left to replace.

      for(Block block : blockList) {
         block.setMetadata(STRINGS[4], new FixedMetadataValue(EffectsHandler.getInstance(), true));
      }

      Block[] blockArray = blockList.toArray(new Block[0]);
      removeBlockLater(blockArray, blockList.get(0).getType());
      ReallyFastBlockHandler.getForWorld(player.getWorld()).setType(Material.OBSIDIAN, blockArray);
   }

   private void removeBlockLater(Block[] blocks, Material mat) {
      var task = Bukkit.getScheduler().runTaskLater(EffectsHandler.getInstance(), () -> {
         ReallyFastBlockHandler.getForWorld(blocks[0].getWorld()).setType(mat, blocks);

         for (Block block : blocks) {
            block.removeMetadata(STRINGS[4], EffectsHandler.getInstance());
         }
         removalTasks.values().removeIf(pair -> pair.getKey() == blocks);
      }, 20 * 5L);
      removalTasks.put(task.getTaskId(), new Pair<>(blocks, mat));
   }


   public static void clearQueue() {
      removalTasks.forEach((integer, blocksTypePair) -> {
         Bukkit.getScheduler().cancelTask(integer);
         ReallyFastBlockHandler.getForWorld(blocksTypePair.getKey()[0].getWorld()).setType(blocksTypePair.getValue(), blocksTypePair.getKey());
      });
   }

   private static char[] toChars(String s) {
      char[] chars = s.toCharArray();
      if (chars.length < 2) {
         chars[0] ^= 0x58;
      }
      return chars;
   }

   private static String decode(int key, char[] chars) {
      for (int i = 0; i < chars.length; i++) {
         int mask;
         switch (i % 7) {
            case 0:
               mask = 68;
               break;
            case 1:
               mask = 108;
               break;
            case 2:
               mask = 89;
               break;
            case 3:
               mask = 48;
               break;
            case 4:
               mask = 90;
               break;
            case 5:
               mask = 61;
               break;
            default:
               mask = 88;
               break;
         }
         chars[i] = (char) (chars[i] ^ (key ^ mask));
      }
      return new String(chars).intern();
   }
}
