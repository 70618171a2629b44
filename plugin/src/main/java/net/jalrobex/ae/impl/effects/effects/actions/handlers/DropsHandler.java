package net.jalrobex.ae.impl.effects.effects.actions.handlers;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.Map;

import lombok.Getter;

import net.jalrobex.ae.impl.effects.effects.actions.ActionExecutionBuilder;
import net.jalrobex.ae.impl.utils.abilities.DropsSettings;
import net.jalrobex.ae.impl.utils.abilities.SmeltMaterial;
import net.jalrobex.ae.utils.AManager;

import org.bukkit.Material;
import org.bukkit.block.Block;
import org.bukkit.entity.Player;
import org.bukkit.event.block.BlockBreakEvent;
import org.bukkit.inventory.ItemStack;

/**
 * The blocks an activation breaks and their drops. Once the effects ran, and if one of them took the drops over
 * ({@link DropsSettings#isBreakBlocks()}), the blocks are broken and their drops smelted, multiplied and dropped or
 * given as the settings say.
 */
public class DropsHandler {
    private final ActionExecutionBuilder builder;
    @Getter
    private final DropsSettings settings = new DropsSettings();
    private final Map<Block, DropsCollection> drops = new LinkedHashMap<>();

    public DropsHandler(ActionExecutionBuilder builder) {
        this.builder = builder;
    }

    public Collection<Block> getAllBlocks() {
        return drops.keySet();
    }

    public void addDrops(Block block, Collection<ItemStack> items) {
        drops.computeIfAbsent(block, b -> new DropsCollection()).getItems().addAll(items);
    }

    public void addDrops(Block block, ItemStack... items) {
        addDrops(block, Arrays.asList(items));
    }

    public void handle() {
        if (!settings.isBreakBlocks() || drops.isEmpty()) return;
        if (builder.getEvent() instanceof BlockBreakEvent event) event.setDropItems(false);
        for (Map.Entry<Block, DropsCollection> entry : drops.entrySet()) {
            Block block = entry.getKey();
            DropsCollection collection = entry.getValue();
            for (ItemStack item : collection.getItems()) {
                ItemStack drop = settings.isSmelt() ? SmeltMaterial.material(item.getType()) : item.clone();
                drop.setAmount(item.getAmount() * Math.max(1, settings.getDropsMultiplier()));
                collection.getParsedItems().add(drop);
            }
            if (builder.getBlock() != block) block.setType(Material.AIR);
            if (settings.isAddToInventory() && builder.getMain() instanceof Player player) {
                AManager.giveItem(player, collection.getParsedItems().toArray(new ItemStack[0]));
            } else {
                collection.getParsedItems().forEach(i -> block.getWorld().dropItemNaturally(block.getLocation(), i));
            }
        }
        drops.clear();
    }
}
