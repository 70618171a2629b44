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


    public PlantSeedsEffect(JavaPlugin plugin) {
        super(plugin, decodedStrings[3],
                decodedStrings[2],
                decodedStrings[0]);
        addArgument(0, Integer.class);
        addArgument(1, Material.class);
    }


    @Override
    public boolean executeEffect(ExecutionTask task, LivingEntity livingEntity, String[] strings) {
        SchedulerUtils.runTaskLater(() -> {
            Player player = (Player) livingEntity;
            Event event = task.getBuilder().getEvent();
            PlantSeedsType plantType = strings.length > 1 ? PlantSeedsType.matchType(strings[1].replace(decodedStrings[1], "")) : PlantSeedsType.SEEDS;
            if (plantType == null) {
                return;
            }
            Block centralBlock = null;
            if (event instanceof BlockBreakEvent) {
                centralBlock = ((BlockBreakEvent) event).getBlock();
            } else if (event instanceof PlayerInteractEvent) {
                centralBlock = ((PlayerInteractEvent) event).getClickedBlock();
            }
            if (centralBlock == null) {
                centralBlock = player.getLocation().getBlock();
            }
            int aoe = ASManager.parseInt(strings[0]);
            int availableSeeds = ASManager.getAmount(player, plantType.getSeedsMaterial());
            Set<Block> blocksToPlaceOn = new HashSet<>();
            Set<Block> possiblePlantBlocks = ASManager.getBlocksFlat(centralBlock, aoe);
            int seedCounter = 1;

            for (Block block : possiblePlantBlocks) {
                if (seedCounter > availableSeeds) {
                    break;
                }
                if (block.getType() == plantType.getBlockRequired()) {
                    Block toPlace = block.getRelative(BlockFace.UP);
                    if (!ASManager.isAir(toPlace)) {
                        continue;
                    }
                    if (plantType != PlantSeedsType.NETHER_WART && toPlace.getLightLevel() < 9) {
                        continue;
                    }
                    blocksToPlaceOn.add(toPlace);
                    seedCounter++;
                    continue;
                }
                if (block.getRelative(BlockFace.DOWN).getType() != plantType.getBlockRequired()) {
                    continue;
                }
                if (!ASManager.isAir(block)) {
                    continue;
                }
                if (plantType != PlantSeedsType.NETHER_WART && block.getLightLevel() < 9) {
                    continue;
                }
                blocksToPlaceOn.add(block);
                seedCounter++;
            }
            blocksToPlaceOn = blocksToPlaceOn.stream().filter(block -> EffectsHandler.getProtection().canBreak(block.getLocation(), player, task)).collect(Collectors.toSet());
            int amountOfSeedsToRemoveFromInventory = blocksToPlaceOn.size();
            if (amountOfSeedsToRemoveFromInventory == 0) {
                return;
            }
            if (ASManager.hasAmount(player, plantType.getSeedsMaterial(), amountOfSeedsToRemoveFromInventory)) {
                ASManager.removeItems(player.getInventory(), plantType.getSeedsMaterial(), amountOfSeedsToRemoveFromInventory);
            } else {
                return;
            }
            ReallyFastBlockHandler reallyFastBlockHandler = ReallyFastBlockHandler.getForWorld(player.getWorld());
            reallyFastBlockHandler.setType(plantType.getNewBlockType(), blocksToPlaceOn.toArray(new Block[0]));
        });


        return true;
    }

    private static final String[] decodedStrings;

    // Decodes the strings this effect uses, in two blocks with different keys
    static {
        String[] decodedArray = new String[4];
        int index = 0;
        String encodedString = "";
        char firstKey = '\u0013';
        int position = encodedString.length();
        int offset = -1;
        do {
            offset++;
            String chunk = encodedString.substring(offset, offset + firstKey);

            char[] decodedChars = PlantSeedsEffect.decodeChars(chunk);

            String decodedString = PlantSeedsEffect.decodeString(93, decodedChars);
            decodedArray[index++] = decodedString;
            if ((offset += firstKey) < position) {
                firstKey = encodedString.charAt(offset);
            } else {
                break;
            }
        } while (true);

        encodedString = "";
        position = encodedString.length();
        firstKey = '\u0015';
        offset = -1;
        do {
            offset++;
            String chunk = encodedString.substring(offset, offset + firstKey);

            char[] decodedChars = PlantSeedsEffect.decodeChars(chunk);

            String decodedString = PlantSeedsEffect.decodeString(31, decodedChars);
            decodedArray[index++] = decodedString;
            if ((offset += firstKey) < position) {
                firstKey = encodedString.charAt(offset);
            } else {
                break;
            }
        } while (true);

        decodedStrings = decodedArray;
    }

    private static char[] decodeChars(String input) {
        char[] chars = input.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 'E';
        }
        return chars;
    }

    private static String decodeString(int key, char[] chars) {
        int i = 0;
        int len = chars.length;
        while (len > i) {
            char[] array = chars;
            int k = key;
            char c = array[i];
            int i2 = i % 7;
            char c2;
            if (i2 != 0) {
                if (i2 != 1) {
                    if (i2 != 2) {
                        if (i2 != 3) {
                            if (i2 != 4) {
                                if (i2 != 5) {
                                    c2 = 'E';
                                } else {
                                    c2 = '2';
                                }
                            } else {
                                c2 = '*';
                            }
                        } else {
                            c2 = '\u0010';
                        }
                    } else {
                        c2 = '0';
                    }
                } else {
                    c2 = '\u000e';
                }
            } else {
                c2 = 'B';
            }
            array[i] = (char) (c ^ (k ^ c2));
            i++;
        }
        return new String(chars).intern();
    }

}
