/*
 * Builds two scroll item stacks straight from config: a black scroll with a success chance and a
 * randomization scroll bound to an enchantment group. Both write their state into PDC tags
 * (success, groupType) alongside the marker tags. Later handlers, such as AEItem's click handling
 * for groupType, read these tags back from the item.
 */
package net.jalrobex.ae.items;

import java.util.ArrayList;
import java.util.List;

import net.jalrobex.ae.enchanthandler.enchantments.AdvancedGroup;
import net.jalrobex.ae.enchanthandler.enchantments.books.RandomChances;
import net.jalrobex.ae.features.groups.GroupsFile;
import net.jalrobex.ae.impl.utils.SkullCreator;
import net.jalrobex.ae.impl.utils.items.ItemBuilder;
import net.jalrobex.ae.impl.utils.items.ItemFlagFix;
import net.jalrobex.ae.utils.AManager;
import net.jalrobex.ae.utils.ColorUtils;
import net.jalrobex.ae.impl.utils.configs.YamlFile;

import org.bukkit.inventory.ItemStack;

public class OtherItems {

    /**
     * A success of 0 means one is chosen: the first value from RandomChances.generate() when
     * "random" is enabled, otherwise the configured success; any other value is used as given.
     */
    public static ItemStack BlackScroll(int success) {
        List<String> lore = new ArrayList<>();
        int actualAmount = 0;
        for (String loreLine : YamlFile.CONFIG.getStringList("items.black-scroll.lore")) {
            if (YamlFile.CONFIG.getBoolean("items.black-scroll.random", false) && success == 0) {
                int[] chances = RandomChances.generate();
                success = chances[0];
            } else if (success == 0) {
                success = YamlFile.CONFIG.getInt("items.black-scroll.success");
            }
            // Every line uses the same success, and destroy is its complement: success 75 gives
            // destroy 25.
            lore.add(ColorUtils.format(
                    loreLine
                            .replace("%success%", success + "")
                            .replace("%destroy%", 100 - success + "")
            ));

            // The tagged success is set only inside this loop, so a black scroll with no lore
            // lines is tagged with success 0.
            actualAmount = success;
        }

        ItemStack returnItem =
                new ItemBuilder(AManager.matchMaterial(
                        YamlFile.CONFIG.getString("items.black-scroll.type"), 1,
                        (byte) YamlFile.CONFIG.getInt("items.black-scroll.id")))
                        .setName(YamlFile.CONFIG.getString("items.black-scroll.name"))
                        .setLore(lore)
                        .setCustomModelData(YamlFile.CONFIG.getInt("items.black-scroll.custom-model-data", 0))
                        .addPDC("blackscroll", "true")
                        .addPDC("ae_scroll", "true")
                        .addPDC("success", actualAmount + "")
                        .setGlowing(YamlFile.CONFIG.getBoolean("items.black-scroll.force-glow", false))
                        .setSkullOwner(YamlFile.CONFIG.getString("items.black-scroll.owner"))
                        .setItemFlags(ItemFlagFix.hideAllAttributes())
                        .toItemStack();

        // Besides setSkullOwner, a configured owner is also applied as a base64 texture through
        // SkullCreator, whatever the material.
        if (YamlFile.CONFIG.getString("items.black-scroll.owner") != null)
            returnItem = SkullCreator.itemWithBase64(returnItem, YamlFile.CONFIG.getString("items.black-scroll.owner"));

        return returnItem;
    }

    public static ItemStack RandomizationScroll(AdvancedGroup group) {
        List<String> lore = new ArrayList<>();
        for (String loreLine : YamlFile.CONFIG.getStringList("items.randomization-scroll.lore")) {
            // GroupsFile fills group placeholders in each lore line and in the name for the given
            // group before colour formatting.
            lore.add(ColorUtils.format(GroupsFile.getInstance().replace(loreLine, group)));
        }

        // The groupType tag stores group.getName(); AEItem.onInventoryClick reads it back with
        // AdvancedGroup.matchGroup to build a SlotIncreaser for that group.
        ItemStack randomizationScroll =
                new ItemBuilder(AManager.matchMaterial(
                        YamlFile.CONFIG.getString("items.randomization-scroll.type"), 1,
                        (byte) YamlFile.CONFIG.getInt("items.randomization-scroll.id")))
                        .setName(ColorUtils.format(
                                GroupsFile.getInstance().replace(
                                        YamlFile.CONFIG.getString("items.randomization-scroll.name"), group)
                        ))
                        .setLore(lore)
                        .setCustomModelData(YamlFile.CONFIG.getInt("items.randomization-scroll.custom-model-data", 0))
                        .addPDC("randomizationscroll", "true")
                        .addPDC("ae_scroll", "true")
                        .addPDC("groupType", group.getName())
                        .setItemFlags(ItemFlagFix.hideAllAttributes())
                        .setGlowing(YamlFile.CONFIG.getBoolean("items.randomization-scroll.force-glow", false))
                        .toItemStack();

        if (YamlFile.CONFIG.getString("items.randomization-scroll.owner") != null)
            randomizationScroll = SkullCreator.itemWithBase64(randomizationScroll, YamlFile.CONFIG.getString("items.randomization-scroll.owner"));

        return randomizationScroll;
    }
}
