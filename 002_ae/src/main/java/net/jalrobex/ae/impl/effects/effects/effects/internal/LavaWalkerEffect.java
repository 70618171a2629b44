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
import net.jalrobex.ae.impl.utils.ASManager;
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
    private static final Map<Integer, Pair<Block[], Material>> removalTasks;
    public LavaWalkerEffect(JavaPlugin plugin) {
        super(plugin, LavaWalkerEffect.decodedStrings[6], LavaWalkerEffect.decodedStrings[1], LavaWalkerEffect.decodedStrings[4]);
    }

    @Override
    public boolean executeEffect(final ExecutionTask executionTask, final LivingEntity livingEntity, final String[] array) {
        if (!executionTask.getBuilder().isPermanent()) {
            warn(this.getName() + LavaWalkerEffect.decodedStrings[2]);
            return false;
        }
        if (executionTask.getBuilder().isRemoved()) {
            this.activatedUsers.remove(livingEntity.getUniqueId());
            return true;
        }
        this.activatedUsers.add(livingEntity.getUniqueId());
        return true;
    }

    @EventHandler
    public void onMove(final PlayerMoveEvent playerMoveEvent) {
        if (this.activatedUsers.isEmpty()) {
            return;
        }
        if (playerMoveEvent.getPlayer().getGameMode() == GameMode.SPECTATOR) {
            return;
        }
        if (playerMoveEvent.getTo() == null) {
            return;
        }
        if (playerMoveEvent.getFrom().getBlock().equals(playerMoveEvent.getTo().getBlock())) {
            return;
        }
        if (ASManager.sameBlock(playerMoveEvent.getFrom(), playerMoveEvent.getTo())) {
            return;
        }
        if (!this.activatedUsers.contains(playerMoveEvent.getPlayer().getUniqueId())) {
            return;
        }
        this.scanBlocks(playerMoveEvent.getPlayer(), playerMoveEvent.getTo());
    }

    private void scanBlocks(Player player, Location to) {
        String controlFlag = SmeltEffect.getControlFlag();
        Location below = to.clone().subtract(0.0, 1.0, 0.0);
        Block block = below.getBlock();
        int radius = 2;
        List<Block> blocks = new ArrayList<>();
        if (radius <= 2) {
            blocks.add(block);
            blocks.add(block.getRelative(BlockFace.NORTH));
            blocks.add(block.getRelative(BlockFace.EAST));
            blocks.add(block.getRelative(BlockFace.SOUTH));
            blocks.add(block.getRelative(BlockFace.WEST));
            if (controlFlag == null) {
                this.checkAndSet(player, blocks, LavaWalkerEffect.decodedStrings[0]);
                return;
            }
        }
        int blockX = below.getBlockX();
        int blockY = below.getBlockY();
        int blockZ = below.getBlockZ();
        World world = below.getWorld();
        int radius2 = radius * radius;
        for (int n = blockX - radius; n <= blockX + radius; ++n) {
            if (controlFlag != null) {
                return;
            }
            for (int n2 = blockZ - radius; n2 <= blockZ + radius; ++n2) {
                if ((blockX - n) * (blockX - n) + (blockZ - n2) * (blockZ - n2) <= radius2) {
                    blocks.add(world.getBlockAt(n, blockY, n2));
                }
            }
        }
        this.checkAndSet(player, blocks, LavaWalkerEffect.decodedStrings[0]);
    }

    private void checkAndSet(Player player, List<Block> blocks, String s) {
        String controlFlag = SmeltEffect.getControlFlag();
        if (HooksHandler.isEnabled(HookPlugin.FACTIONS)) {
            String relationOfLand = ((FactionsPluginHook) HooksHandler.getHook(HookPlugin.FACTIONS)).getRelationOfLand(player);
            if (!relationOfLand.equalsIgnoreCase(LavaWalkerEffect.decodedStrings[7]) && !relationOfLand.equalsIgnoreCase(LavaWalkerEffect.decodedStrings[3])) {
                return;
            }
        }
        blocks.removeIf(block -> !block.isLiquid() || !block.getType().name().endsWith(s) || block.getData() != 0 || !EffectsHandler.getProtection().canBreak(block.getLocation(), player, null));
        if (blocks.isEmpty()) {
            return;
        }
        for (final Block block2 : blocks) {
            block2.setMetadata(LavaWalkerEffect.decodedStrings[5], new FixedMetadataValue(EffectsHandler.getInstance(), true));
            if (controlFlag != null) {
                break;
            }
        }
        final Block[] blocks2 = blocks.toArray(new Block[0]);
        this.removeBlockLater(blocks2, blocks.get(0).getType());
        ReallyFastBlockHandler.getForWorld(player.getWorld()).setType(Material.OBSIDIAN, blocks2);
    }

    private void removeBlockLater(final Block[] blocks2, final Material material) {
        final int taskId = Bukkit.getScheduler().runTaskLater(EffectsHandler.getInstance(), () -> {
            ReallyFastBlockHandler.getForWorld(blocks2[0].getWorld()).setType(material, blocks2);
            String controlFlag = SmeltEffect.getControlFlag();
            for (final Block block : blocks2) {
                block.removeMetadata(LavaWalkerEffect.decodedStrings[5], EffectsHandler.getInstance());
                if (controlFlag != null) {
                    break;
                }
            }
            LavaWalkerEffect.removalTasks.values().removeIf(pair -> pair.getKey() == blocks2);
        }, 100L).getTaskId();
        LavaWalkerEffect.removalTasks.put(taskId, new Pair<>(blocks2, material));
    }

    public static void clearQueue() {
        LavaWalkerEffect.removalTasks.forEach((cancelTasks, blockPairMaterialPair) -> {
            Bukkit.getScheduler().cancelTask(cancelTasks);
            ReallyFastBlockHandler.getForWorld(blockPairMaterialPair.getKey()[0].getWorld()).setType(blockPairMaterialPair.getValue(), blockPairMaterialPair.getKey());
        });
    }

    private static final String[] decodedStrings;
    private static char[] toCharArrayXor(String s) {
        char[] chars = s.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 'Y';
        }
        return chars;
    }
    private static String decryptString(int key, char[] data) {
        for (int i = 0; i < data.length; i++) {
            int mask;
            switch (i % 7) {
                case 0: {
                    mask = '\u0004';
                    break;
                }
                case 1: {
                    mask = '1';
                    break;
                }
                case 2: {
                    mask = '1';
                    break;
                }
                case 3: {
                    mask = '\u0004';
                    break;
                }
                case 4: {
                    mask = '\\';
                    break;
                }
                case 5: {
                    mask = 'x';
                    break;
                }
                default: {
                    mask = 'Y';
                    break;
                }
            }
            data[i] ^= key ^ mask;
        }
        return new String(data).intern();
    }
    // Decodes the string table from two encoded sources; each chunk after the first is prefixed by its length.
    static {
        String[] strings = new String[8];
        int count = 0;
        String encoded = "";
        int length = encoded.length();
        int chunkLength = 4;
        int index = -1;
        while (true) {
            index++;
            strings[count++] = decryptString('r', toCharArrayXor(encoded.substring(index, index + chunkLength)));
            if ((index += chunkLength) >= length) {
                break;
            }
            chunkLength = encoded.charAt(index);
        }
        encoded = "";
        length = encoded.length();
        chunkLength = 11;
        index = -1;
        while (true) {
            index++;
            strings[count++] = decryptString('o', toCharArrayXor(encoded.substring(index, index + chunkLength)));
            if ((index += chunkLength) >= length) {
                break;
            }
            chunkLength = encoded.charAt(index);
        }
        decodedStrings = strings;
        removalTasks = new HashMap<Integer, Pair<Block[], Material>>();
    }
}
