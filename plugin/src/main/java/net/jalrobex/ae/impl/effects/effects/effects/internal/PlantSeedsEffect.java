package net.jalrobex.ae.impl.effects.effects.effects.internal;

import java.util.HashSet;
import java.util.Set;
import java.util.stream.Collectors;

import net.jalrobex.ae.impl.effects.effects.EffectsHandler;
import net.jalrobex.ae.impl.effects.effects.actions.execution.ExecutionTask;
import net.jalrobex.ae.impl.effects.effects.effects.AdvancedEffect;
import net.jalrobex.ae.impl.effects.effects.effects.utils.PlantSeedsType;
import net.jalrobex.ae.utils.AManager;
import net.jalrobex.ae.impl.utils.ReallyFastBlockHandler;
import net.jalrobex.ae.impl.utils.SchedulerUtils;

import org.bukkit.Material;
import org.bukkit.block.Block;
import org.bukkit.block.BlockFace;
import org.bukkit.entity.LivingEntity;
import org.bukkit.entity.Player;
import org.bukkit.event.Event;
import org.bukkit.event.block.BlockBreakEvent;
import org.bukkit.event.player.PlayerInteractEvent;
import org.bukkit.plugin.java.JavaPlugin;

public class PlantSeedsEffect extends AdvancedEffect {

    private static final String[] effectStrings;

    // Decodes the packed string table in two passes, each with its own key
    static {
        String[] decoded = new String[4];
        int index = 0;
        String data = "\u000bd\u001f}l\u0006@gTv\u007f\u0004{WkDa\u0012\u0000\u000b~Md\u000fj\u0018WkDa\u0012";
        int dataLength = "\u000bd\u001f}l\u0006@gTv\u007f\u0004{WkDa\u0012\u0000\u000b~Md\u000fj\u0018WkDa\u0012".length();
        char chunkLength = '\u0013';
        int position = -1;
        while (true) {
            position++;
            decoded[index++] = decodeString(73, prepareChars(data.substring(position, position + chunkLength)));
            if ((position += chunkLength) >= dataLength) {
                break;
            }
            chunkLength = data.charAt(position);
        }
        data = "\u0009\u001a3X=\u0010\u0000<\u00136EiY\u001dy\u00043R E\u0000\u0006\u000e>\u0017w\u001do";
        dataLength = "\u0009\u001a3X=\u0010\u0000<\u00136EiY\u001dy\u00043R E\u0000\u0006\u000e>\u0017w\u001do".length();
        chunkLength = '\u0015';
        position = -1;
        while (true) {
            position++;
            decoded[index++] = decodeString(62, prepareChars(data.substring(position, position + chunkLength)));
            if ((position += chunkLength) >= dataLength) {
                break;
            }
            chunkLength = data.charAt(position);
        }
        effectStrings = decoded;
    }

    public PlantSeedsEffect(JavaPlugin plugin) {
        super(plugin, effectStrings[1], effectStrings[2], effectStrings[0]);
        addArgument(0, Integer.class);
        addArgument(1, Material.class);
    }

    @Override
    public boolean executeEffect(ExecutionTask task, LivingEntity entity, String[] args) {
        if (!(entity instanceof Player)) return false;
        SchedulerUtils.runTaskLater(() -> {
            Player player = (Player) entity;

            Event event = task.getBuilder().getEvent();

            PlantSeedsType type = args.length > 1 ? PlantSeedsType.matchType(args[1].replace(effectStrings[3], "")) : PlantSeedsType.SEEDS;
            if (type == null) return;
            Block block = null;
            if (event instanceof BlockBreakEvent b) {
                block = b.getBlock();
            } else if (event instanceof PlayerInteractEvent pe) {
                block = pe.getClickedBlock();

            }
            if (block == null) {
                block = player.getLocation().getBlock();
            }

            int maxRadius = AManager.parseInt(args[0]);

            int seedCount = AManager.getAmount(player, type.getSeedsMaterial());
            Set<Block> toPlant = new HashSet<>();
            int found = 1;
            for (Block check : AManager.getBlocksFlat(block, maxRadius)) {
                if (found > seedCount) break;

                Block toPlace;
                if (check.getType() == type.getBlockRequired()) {// farmland
                    toPlace = check.getRelative(BlockFace.UP);// get block on farm land

                } else if (check.getRelative(BlockFace.DOWN).getType() == type.getBlockRequired()) {
                    toPlace = check;
                } else {
                    continue;
                }

                if (AManager.isAir(toPlace) && (type == PlantSeedsType.NETHER_WART || toPlace.getLightLevel() >= 9)) {
                    toPlant.add(toPlace);
                    found++;
                }
            }
            toPlant = toPlant.stream()
                    .filter(check -> {
                        return EffectsHandler.getProtection().canBreak(check.getLocation(), player, task);
                    })
                    .collect(Collectors.toSet());
            found = toPlant.size();
            if (found == 0) return;
            if (AManager.hasAmount(player, type.getSeedsMaterial(), found)) {
                AManager.removeItems(player.getInventory(), type.getSeedsMaterial(), found);
                ReallyFastBlockHandler
                        .getForWorld(player.getWorld())
                        .setType(type.getNewBlockType(), toPlant.toArray(new Block[0]));
            }
        });
        return true;
    }

    private static char[] prepareChars(String value) {
        char[] chars = value.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 0x4d;
        }
        return chars;
    }

    private static String decodeString(int key, char[] chars) {
        for (int position = 0; position < chars.length; position++) {
            int mask;
            switch (position % 7) {
                case 0:
                    mask = 103;
                    break;
                case 1:
                    mask = 72;
                    break;
                case 2:
                    mask = 108;
                    break;
                case 3:
                    mask = 8;
                    break;
                case 4:
                    mask = 119;
                    break;
                case 5:
                    mask = 14;
                    break;
                default:
                    mask = 77;
                    break;
            }
            chars[position] = (char) (chars[position] ^ (key ^ mask));
        }
        return new String(chars).intern();
    }
}
