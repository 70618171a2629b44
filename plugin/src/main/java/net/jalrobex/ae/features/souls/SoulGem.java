/*
 * Builds soul gem items that carry a soul count. The constructor loads the name, material and lore
 * templates from the main configuration into static fields, and getGem reads those fields. An
 * instance must therefore be created before getGem is called. The count replaces "%count%" in the
 * name and lore and is also stored as a string under "soulGemCount".
 */
package net.jalrobex.ae.features.souls;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import net.jalrobex.ae.impl.utils.items.ItemBuilder;
import net.jalrobex.ae.impl.utils.items.ItemFlagFix;
import net.jalrobex.ae.utils.AManager;

import org.bukkit.Material;
import org.bukkit.inventory.ItemStack;
import org.jetbrains.annotations.NotNull;

import static net.jalrobex.ae.impl.utils.configs.YamlFile.CONFIG;

public class SoulGem {
    private static String itemName;
    private static Material itemType;
    private static List<String> lore;
    public SoulGem() {
        itemName = CONFIG.getString("items.soulgem.name", "&c&lSoul Gem &7[&a%count%&7]");
        // Only the material of the matched stack is kept. The data value comes later, from
        // "items.soulgem.id".
        itemType = AManager.matchMaterial(CONFIG.getString("items.soulgem.type", "EMERALD"),1,0).getType();
        lore = CONFIG.getStringList("items.soulgem.lore", Collections.singletonList("&7Apply to an item to add souls."));
    }

    private static List<String> replaceLore(Integer count) {
        // The lines are copied so that the shared templates keep their placeholder for later gems;
        // for example, a count of 5 turns "%count%" into "5".
        List<String> loree = new ArrayList<>(lore);
        for (int o = 0; o < lore.size(); o++) {
            String string = lore.get(o);
            if (string.contains("%count%")) {
                loree.set(o, string.replace("%count%", count.toString()));
            }
        }
        return loree;
    }

    @NotNull
    private static String replaceName(@NotNull Integer count) {
        return itemName.replace("%count%", count.toString());
    }

    @NotNull
    public static ItemStack getGem(Integer count) {
        // The configured id is narrowed to a byte and used as the item's data value. Custom model
        // data, glow and flags are also read from configuration on every call.
        ItemBuilder builder = new ItemBuilder(itemType, 1,((byte)CONFIG.getInt("items.soulgem.id", 0)))
                .setName(replaceName(count))
                .setLore(replaceLore(count))
                .setCustomModelData(CONFIG.getInt("items.soulgem.custom-model-data", 0))
                .addPDC("soulGemCount", "" + count)
                .setGlowing(CONFIG.getBoolean("items.soulgem.force-glow", false))
                .addItemFlag(ItemFlagFix.hideAllAttributes());

        return builder.toItemStack();
    }
}
