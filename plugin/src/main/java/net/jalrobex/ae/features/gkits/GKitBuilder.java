package net.jalrobex.ae.features.gkits;

import java.util.ArrayList;
import java.util.List;

import net.jalrobex.ae.impl.utils.configs.YamlFile;
import net.jalrobex.ae.impl.utils.items.ConfigItemCreator;

import org.bukkit.entity.Player;
import org.bukkit.inventory.ItemStack;

/**
 * Builds the contents of god kits from the gkits file: each section under {@code kits.<kit>.items} is one item,
 * in the form {@link ConfigItemCreator} reads (type, amount, name, lore, enchantments, custom-enchantments, ...).
 */
public final class GKitBuilder {

    private GKitBuilder() {
    }

    /**
     * @param p whose placeholders are filled in names and lore; null for a preview
     * @return the kit's items, in file order (none for an unknown kit)
     */
    public static ItemStack[] build(String kitId, Player p) {
        List<ItemStack> items = new ArrayList<>();
        String path = "kits." + kitId + ".items";
        for (String key : YamlFile.GKITS.getKeys(path)) {
            ItemStack item = ConfigItemCreator.fromConfigSection(YamlFile.GKITS.getConfig(), path + "." + key,
                    null, null, p);
            if (item != null) items.add(item);
        }
        return items.toArray(new ItemStack[0]);
    }

    /** The items of every kit. */
    public static List<ItemStack> getGlobalGKits() {
        List<ItemStack> items = new ArrayList<>();
        for (String kit : YamlFile.GKITS.getKeys("kits")) {
            items.addAll(List.of(build(kit, null)));
        }
        return items;
    }
}
