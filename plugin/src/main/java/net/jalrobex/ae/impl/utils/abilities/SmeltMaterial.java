package net.jalrobex.ae.impl.utils.abilities;

import java.util.Map;

import org.bukkit.Material;
import org.bukkit.inventory.ItemStack;

/**
 * What a drop turns into in a furnace.
 */
public final class SmeltMaterial {
    private static final Map<Material, Material> SMELTED = Map.ofEntries(
            Map.entry(Material.RAW_IRON, Material.IRON_INGOT),
            Map.entry(Material.IRON_ORE, Material.IRON_INGOT),
            Map.entry(Material.DEEPSLATE_IRON_ORE, Material.IRON_INGOT),
            Map.entry(Material.RAW_GOLD, Material.GOLD_INGOT),
            Map.entry(Material.GOLD_ORE, Material.GOLD_INGOT),
            Map.entry(Material.DEEPSLATE_GOLD_ORE, Material.GOLD_INGOT),
            Map.entry(Material.RAW_COPPER, Material.COPPER_INGOT),
            Map.entry(Material.COPPER_ORE, Material.COPPER_INGOT),
            Map.entry(Material.ANCIENT_DEBRIS, Material.NETHERITE_SCRAP),
            Map.entry(Material.COBBLESTONE, Material.STONE),
            Map.entry(Material.SAND, Material.GLASS),
            Map.entry(Material.CLAY_BALL, Material.BRICK),
            Map.entry(Material.OAK_LOG, Material.CHARCOAL),
            Map.entry(Material.BEEF, Material.COOKED_BEEF),
            Map.entry(Material.PORKCHOP, Material.COOKED_PORKCHOP),
            Map.entry(Material.CHICKEN, Material.COOKED_CHICKEN),
            Map.entry(Material.POTATO, Material.BAKED_POTATO));

    private SmeltMaterial() {
    }

    /**
     * @return one item of the smelted material, or of the material itself when it does not smelt
     */
    public static ItemStack material(Material material) {
        return new ItemStack(SMELTED.getOrDefault(material, material));
    }
}
