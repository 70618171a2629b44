package net.jalrobex.ae.impl.effects.effects.effects.internal;

import java.util.HashSet;
import java.util.Set;
import java.util.stream.Collectors;

import net.jalrobex.ae.impl.effects.effects.EffectsHandler;
import net.jalrobex.ae.impl.effects.effects.actions.execution.ExecutionTask;
import net.jalrobex.ae.impl.effects.effects.effects.AdvancedEffect;
import net.jalrobex.ae.impl.effects.effects.effects.utils.PlantSeedsType;
import net.jalrobex.ae.impl.utils.ASManager;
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
    private static final String[] strings;

    // Decodes the string table used by this class, in two passes with different keys
    static {
        String[] decoded = new String[4];
        int index = 0;
        String data = "";
        int dataLength = "".length();
        char chunkLength = '\u0006';
        int position = -1;
        outer: while (true) {
            int key = 114;
            position++;
            String chunk = data.substring(position, position + chunkLength);
            int phase = -1;
            while (true) {
                String value = decrypt(key, mask(chunk));
                switch (phase) {
                    case 0:
                        decoded[index++] = value;
                        if ((position += chunkLength) < dataLength) {
                            chunkLength = data.charAt(position);
                            break;
                        }
                        strings = decoded;
                        break outer;
                    default:
                        decoded[index++] = value;
                        if ((position += chunkLength) < dataLength) {
                            chunkLength = data.charAt(position);
                            continue outer;
                        }
                        data = "";
                        dataLength = "".length();
                        chunkLength = '\u0013';
                        position = -1;
                        break;
                }
                key = 30;
                position++;
                chunk = data.substring(position, position + chunkLength);
                phase = 0;
            }
        }
    }

    public PlantSeedsEffect(JavaPlugin plugin) {
        super(plugin, strings[1], strings[3], strings[2]);
        addArgument(0, Integer.class);
        addArgument(1, Material.class);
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
        SchedulerUtils.runTaskLater(() -> {
            Player p = (Player) e;
            Event event = task.getBuilder().getEvent();

            PlantSeedsType type = args.length > 1 ? PlantSeedsType.matchType(args[1].replace(strings[0], "")) : PlantSeedsType.SEEDS;
            Set<Block> blocks = new HashSet<>();
            if (type == null)
                return;
            Block eventBlock = null;
            if (event instanceof BlockBreakEvent) {
                eventBlock = ((BlockBreakEvent) event).getBlock();
            } else if (event instanceof PlayerInteractEvent) {
                eventBlock = ((PlayerInteractEvent) event).getClickedBlock();
            }
            if(eventBlock == null) {
                eventBlock = p.getLocation().getBlock();
            }
            int missions = ASManager.parseInt(args[0]);
            int found = 1;
            int seedAmount = ASManager.getAmount(p, type.getSeedsMaterial());

            for (Block b : ASManager.getBlocksFlat(eventBlock, missions)) {
                if(found > seedAmount) {
                    break;
                }
                Block soil = b;
                if(b.getType() == type.getBlockRequired()) {
                    soil = b.getRelative(BlockFace.UP);
                } else if(b.getRelative(BlockFace.DOWN).getType() != type.getBlockRequired()) {
                    continue;
                }
                if(!ASManager.isAir(soil) || (type != PlantSeedsType.NETHER_WART && soil.getLightLevel() < 9))
                    continue;

                found++;
                blocks.add(soil); }
            blocks = blocks.stream().filter(
                    b -> EffectsHandler.getProtection().canBreak(b.getLocation(), p, task)
            ).collect(Collectors.toSet());
            found = blocks.size();
            if(found == 0 || !ASManager.hasAmount(p, type.getSeedsMaterial(), found))
                return;
            ASManager.removeItems(p.getInventory(), type.getSeedsMaterial(), found);
            ReallyFastBlockHandler.getForWorld(p.getWorld()).setType(type.getNewBlockType(), blocks.toArray(new Block[0]));
        });
        return true;
    }

    private static char[] mask(String value) {
        char[] chars = value.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 0x52;
        }
        return chars;
    }

    private static String decrypt(int key, char[] chars) {
        for (int i = 0; i < chars.length; i++) {
            int salt;
            switch (i % 7) {
                case 0:
                    salt = 77;
                    break;
                case 1:
                    salt = 88;
                    break;
                case 2:
                    salt = 15;
                    break;
                case 3:
                    salt = 53;
                    break;
                case 4:
                    salt = 39;
                    break;
                case 5:
                    salt = 21;
                    break;
                default:
                    salt = 82;
                    break;
            }
            chars[i] = (char) (chars[i] ^ (key ^ salt));
        }
        return new String(chars).intern();
    }

}
