/*
 * Looks up the soul cost of one enchantment level in the given configuration and answers questions
 * about that cost for a single item. The cost is read once, in the constructor. The check and the
 * deduction both go to SoulsAPI, which reads and writes the count stored on the item.
 */
package net.jalrobex.ae.features.souls;

import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.inventory.ItemStack;

public class SoulManager {
    private final FileConfiguration fc;
    private final String path;
    private final Integer level;
    private final ItemStack item;
    private final int souls;

    public SoulManager(ItemStack item, FileConfiguration fc, String path, Integer level) {
        this.item = item;
        this.fc = fc;
        this.path = path;
        this.level = level;
        // The key is built from path and level; for example, path "enchants.x" and level 3 read
        // "enchants.x.levels.3.souls". A missing key gives 0, which marks the level as costing no
        // souls.
        this.souls = fc.getInt(path + ".levels." + level + ".souls");
    }

    public boolean isSoulsEnchantment() {
        // A cost of zero means the level is not treated as a soul enchantment.
        return souls != 0;
    }

    public int getSoulsForEnchantment() {
        return this.souls;
    }

    public ItemStack useSouls() {
        return SoulsAPI.useSouls(item, souls);
    }

    public boolean canUse() {
        // A positive answer here is what keeps useSouls from driving the stored count below zero.
        return SoulsAPI.getSoulsOnItem(item) >= souls;
    }
}
