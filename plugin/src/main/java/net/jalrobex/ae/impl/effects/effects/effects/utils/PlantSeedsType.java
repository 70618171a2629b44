package net.jalrobex.ae.impl.effects.effects.effects.utils;

import org.bukkit.Material;

/**
 * What PLANT_SEEDS can plant: the seed item taken from the player, the block it must be planted on and the crop
 * block it becomes.
 */
public enum PlantSeedsType {
    SEEDS(Material.WHEAT_SEEDS, Material.FARMLAND, Material.WHEAT),
    NETHER_WART(Material.NETHER_WART, Material.SOUL_SAND, Material.NETHER_WART),
    POTATO(Material.POTATO, Material.FARMLAND, Material.POTATOES),
    CARROT(Material.CARROT, Material.FARMLAND, Material.CARROTS),
    BEETROOT(Material.BEETROOT_SEEDS, Material.FARMLAND, Material.BEETROOTS),
    MELON(Material.MELON_SEEDS, Material.FARMLAND, Material.MELON_STEM),
    PUMPKIN(Material.PUMPKIN_SEEDS, Material.FARMLAND, Material.PUMPKIN_STEM);

    private final Material seedsMaterial;
    private final Material blockRequired;
    private final Material newBlockType;

    PlantSeedsType(Material seedsMaterial, Material blockRequired, Material newBlockType) {
        this.seedsMaterial = seedsMaterial;
        this.blockRequired = blockRequired;
        this.newBlockType = newBlockType;
    }

    /**
     * @param name the type's name, or the name of its seed item or crop block (any case)
     * @return the matching type, or null
     */
    public static PlantSeedsType matchType(String name) {
        for (PlantSeedsType type : values()) {
            if (type.name().equalsIgnoreCase(name) || type.seedsMaterial.name().equalsIgnoreCase(name)
                    || type.newBlockType.name().equalsIgnoreCase(name)) {
                return type;
            }
        }
        return null;
    }

    public Material getBlockRequired() {
        return blockRequired;
    }

    public Material getNewBlockType() {
        return newBlockType;
    }

    public Material getSeedsMaterial() {
        return seedsMaterial;
    }
}
