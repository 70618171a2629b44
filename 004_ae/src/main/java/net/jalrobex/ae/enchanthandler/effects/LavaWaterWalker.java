package net.jalrobex.ae.enchanthandler.effects;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import net.jalrobex.ae.Core;
import net.jalrobex.ae.Values;
import net.jalrobex.ae.api.AEAPI;
import net.jalrobex.ae.api.AEnchantmentType;
import net.jalrobex.ae.api.EffectActivationEvent;
import net.jalrobex.ae.enchanthandler.hooks.CheckAPI;
import net.jalrobex.ae.enchanthandler.hooks.CheckEnabled;
import net.jalrobex.ae.utils.MathUtils;
import net.jalrobex.ae.utils.Pair;
import net.jalrobex.ae.utils.ReallyFastBlockHandler;
import net.jalrobex.ae.utils.Reusables;
import net.jalrobex.ae.utils.configs.YamlFile;

import org.bukkit.Bukkit;
import org.bukkit.GameMode;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.World;
import org.bukkit.block.Block;
import org.bukkit.block.BlockFace;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.player.PlayerMoveEvent;
import org.bukkit.metadata.FixedMetadataValue;
import org.bukkit.plugin.java.JavaPlugin;

public class LavaWaterWalker implements Listener {
    private static final String[] stringTable;
    private static final List<UUID> activatedUsers;
    private static final Map<Integer, Pair<Block[], Material>> removalTasks;
    private static int lavaRadius, waterRadius;

    static {
        String[] table = new String[8];
        int count = 0;
        String temp = "";
        int buffer = "".length();
        char length = '\n';
        int index = -1;
        int key = 81;
        boolean secondSegment = false;
        while (true) {
            index++;
            String chunk = temp.substring(index, index + length);
            table[count++] = decodeString(key, toXorCharArray(chunk));
            index += length;
            if (index < buffer) {
                length = temp.charAt(index);
                continue;
            }
            if (secondSegment)
                break;
            // the second encoded segment is decoded with its own key
            temp = "";
            buffer = "".length();
            length = '\u0004';
            index = -1;
            key = 64;
            secondSegment = true;
        }
        stringTable = table;
        activatedUsers = new ArrayList<>();
        removalTasks = new HashMap<>();
    }

    public static void registerEffect(JavaPlugin plugin, String elementName, String playerWalker, String config) {
        AEAPI.registerEffect(plugin, elementName, ((EffectActivationEvent e) -> {
            boolean cw = Combo.isFlowInverted();
            if (e.getEnchantmentType() != AEnchantmentType.EFFECT_STATIC)
                return false;

            Player p = ((Player) e.getMainEntity());
            if (e.isRemoval()) {
                if (!p.hasMetadata(playerWalker))
                    return false;
                p.removeMetadata(playerWalker, plugin);
                activatedUsers.remove(p.getUniqueId());
                return true;
            }
            p.setMetadata(playerWalker, new FixedMetadataValue(plugin, true));
            activatedUsers.add(p.getUniqueId());

            if (config.contains(stringTable[2])) {
                lavaRadius = MathUtils.clamp(YamlFile.CONFIG.getInt(config, 2), 2, 128);
                if (!cw)
                    return true;
            }

            waterRadius = MathUtils.clamp(YamlFile.CONFIG.getInt(config, 2), 2, 128);

            return true;
        }));

    }

    @EventHandler
    public void onMove(PlayerMoveEvent e) {
        if (activatedUsers.isEmpty()) return;

        if (e.getPlayer().getGameMode() == GameMode.SPECTATOR) return;
        if (e.getTo() == null) return;
        if (e.getFrom().getBlock().equals(e.getTo().getBlock())) return;

        if (CheckEnabled.isTowny) {
            if (!CheckAPI.hasPermission(e.getPlayer(), e.getTo().getBlock())) return;
        }

        Player p = e.getPlayer();
        if (Values.worldBlacklist.contains(e.getTo().getWorld().getName()))
            return;

        if (p.hasMetadata(stringTable[0]))
            scanBlocks(p, e.getTo(), stringTable[4]);
        if (p.hasMetadata(stringTable[3]))
            scanBlocks(p, e.getTo(), stringTable[7]);
    }

    private void scanBlocks(Player p, Location playerLocation, String liquidType) {
        boolean cw = Combo.isFlowActive();

        playerLocation = playerLocation.clone().subtract(0, 1, 0);

        Block block = playerLocation.getBlock();

        boolean lava = cw;
        int radius = (liquidType.contains(stringTable[4])) ? lavaRadius : waterRadius;

        List<Block> radiusBlocks = new ArrayList<>();


        int locX, locY, locZ;
        if (radius <= 2) {
            radiusBlocks.add(block);
            radiusBlocks.add(block.getRelative(BlockFace.NORTH));
            radiusBlocks.add(block.getRelative(BlockFace.EAST));
            radiusBlocks.add(block.getRelative(BlockFace.SOUTH));
            radiusBlocks.add(block.getRelative(BlockFace.WEST));

            if (lava) {
                checkAndSet(p, radiusBlocks, liquidType);
                return;
            }
        }

        locX = playerLocation.getBlockX();
        locY = playerLocation.getBlockY();
        locZ = playerLocation.getBlockZ();

        World world = playerLocation.getWorld();
        int radiusSquared = (radius * radius);

        for (int x = locX - radius; x <= locX + radius; x++) {
            if (!lava) {
                return;
            }

            for (int z = locZ - radius; z <= locZ + radius; z++) {
                if ((locX - x) * (locX - x) + ((locZ - z) * (locZ - z)) <= radiusSquared) {
                    radiusBlocks.add(world.getBlockAt(x, locY, z));
                }
            }
        }
        checkAndSet(p, radiusBlocks, liquidType);
    }

    private void checkAndSet(Player p, List<Block> radiusBlocks, String material) {
        String faction = Core.getFactionsHook().getLand(p);
        boolean cw = Combo.isFlowInverted();
        if (!faction.equalsIgnoreCase(stringTable[1]) &&
                !faction.equalsIgnoreCase(stringTable[6]))
            return;

        radiusBlocks.removeIf(block ->
                !CheckAPI.checkWorldGuard(p, block.getLocation()) ||
                        !block.isLiquid() ||
                        !block.getType().name().endsWith(material) ||
                        block.getData() != 0
        );

        if (radiusBlocks.isEmpty())
            return;

        for (Block block : radiusBlocks) {
            block.setMetadata(stringTable[5],
                    new FixedMetadataValue(Core.getInstance(), true));
            if (cw)
                break;
        }

        Block[] finalBlocks = radiusBlocks.toArray(Reusables.BLOCK_ARRAY);
        removeBlockLater(finalBlocks, radiusBlocks.get(0).getType());
        ReallyFastBlockHandler.getForWorld(p.getWorld()).setType(Material.OBSIDIAN, finalBlocks);
    }

    private void removeBlockLater(Block[] block, Material originalMaterial) {
        int taskId = Bukkit.getScheduler().runTaskLater(Core.getInstance(), () -> {
            boolean cw = Combo.isFlowActive();

            ReallyFastBlockHandler.getForWorld(block[0].getWorld()).setType(originalMaterial, block);
            for (Block b : block) {
                b.removeMetadata(stringTable[5],
                        Core.getInstance());
                if (!cw)
                    break;
            }
            removalTasks.values().removeIf(pair -> pair.getKey() == block);
        }, 100).getTaskId();
        removalTasks.put(taskId, new Pair<>(block, originalMaterial));
    }

    public static void clearQueue() {
        removalTasks.forEach((k, v) -> {
            Bukkit.getScheduler().cancelTask(k);
            ReallyFastBlockHandler.getForWorld(v.getKey()[0].getWorld()).setType(v.getValue(), v.getKey());
        });
    }

    private static char[] toXorCharArray(String s) {
        char[] strChar = s.toCharArray();

        if (strChar.length < 2)
            strChar[0] ^= 58;

        return strChar;
    }

    private static String decodeString(int i, char[] strChar) {
        for (int j = 0, strLength = strChar.length; j < strLength; j++)
            strChar[j] ^= i ^ switch (j % 7) {
                case 0 -> 2;
                case 1 -> 21;
                case 2 -> 28;
                case 3 -> 68;
                case 4 -> 102;
                case 5 -> 70;
                default -> 58;
            };

        return new String(strChar).intern();
    }
}
