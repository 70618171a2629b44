/*
 * Reads the enchantment, level and chances stored on a book, and builds new books from a ploppable
 * enchantment. `createABook` chooses one config section in this order: the ability's own section,
 * then the group's book section, then the global `enchantment-book` section. It builds the item
 * from that section, filling its placeholders. It may then add a glow, and it writes the book data
 * as NBT tags.
 */
package net.jalrobex.ae.enchanthandler.enchantments.books;

import java.util.HashMap;

import lombok.Getter;

import net.jalrobex.ae.api.AEAPI;
import net.jalrobex.ae.enchanthandler.enchantments.APloppableEnchantment;
import net.jalrobex.ae.enchanthandler.enchantments.AdvancedGroup;
import net.jalrobex.ae.features.groups.GroupsFile;
import net.jalrobex.ae.impl.effects.effects.abilities.AdvancedAbility;
import net.jalrobex.ae.utils.AManager;
import net.jalrobex.ae.utils.ColorUtils;
import net.jalrobex.ae.utils.DecimalToRoman;
import net.jalrobex.ae.impl.utils.items.ConfigItemCreator;
import net.jalrobex.ae.impl.utils.items.ItemFlagFix;
import net.jalrobex.ae.impl.utils.nbt.utils.MinecraftVersion;
import net.jalrobex.ae.utils.AManager;
import net.jalrobex.ae.impl.utils.configs.YamlFile;
import net.jalrobex.ae.utils.nbt.NBTapi;

import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.enchantments.Enchantment;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;

public class BookMaker {
    @Getter
    private final String enchant;
    @Getter
    private final int level;
    @Getter
    private final int success;
    @Getter
    private final int destroy;
    /**
     * Maps item builder fields to paths inside a book section; name, lore, flags and enchantments
     * sit beside `item`.
     */
    private static final HashMap<String, String> itemBuilderPaths = new HashMap<>();
    /**
     * The same fields for ability sections, where every field is nested under `item.`.
     */
    private static final HashMap<String, String> levelItemBuilderPaths = new HashMap<>();

    static {
        itemBuilderPaths.put("type", "item.type");
        itemBuilderPaths.put("id", "item.id");
        itemBuilderPaths.put("amount", "item.amount");
        itemBuilderPaths.put("custom-model-data", "item.custom-model-data");
        itemBuilderPaths.put("force-glow", "item.force-glow");
        itemBuilderPaths.put("name", "name");
        itemBuilderPaths.put("lore", "lore");
        itemBuilderPaths.put("item-flags", "item-flags");
        itemBuilderPaths.put("enchantments", "enchantments");
        itemBuilderPaths.put("custom-enchantments", "custom-enchantments");
        itemBuilderPaths.put("rgb-color", "item.rgb-color");

        levelItemBuilderPaths.put("type", "item.type");
        levelItemBuilderPaths.put("id", "item.id");
        levelItemBuilderPaths.put("amount", "item.amount");
        levelItemBuilderPaths.put("custom-model-data", "item.custom-model-data");
        levelItemBuilderPaths.put("force-glow", "item.force-glow");
        levelItemBuilderPaths.put("name", "item.name");
        levelItemBuilderPaths.put("lore", "item.lore");
        levelItemBuilderPaths.put("item-flags", "item.item-flags");
        levelItemBuilderPaths.put("enchantments", "item.enchantments");
        levelItemBuilderPaths.put("custom-enchantments", "item.custom-enchantments");
        levelItemBuilderPaths.put("rgb-color", "item.rgb-color");
    }

    public BookMaker(ItemStack book) {
        String path;
        if (NBTapi.contains("book", book)) {
            // The stored value is ';'-separated: index 1 is the enchantment path, 2 the level, 3
            // destroy and 4 success; index 0 is not read.
            String[] args = NBTapi.get("book", book).split(";");
            path = args[1];
            level = AManager.parseInt(args[2]);
            destroy = AManager.parseInt(args[3]);
            success = AManager.parseInt(args[4]);
        } else {
            path = AEAPI.getBookEnchantment(book);
            level = AEAPI.getBookEnchantmentLevel(book);
            destroy = AEAPI.getFailureOnBook(book);
            success = AEAPI.getSuccessOnBook(book);
        }
        enchant = path;
    }

    public static ItemStack createABook(APloppableEnchantment enchant) {
        String enchantDisplay = ColorUtils.format(enchant.getEnchant().getDisplay(enchant.getLevel()));
        String noColorStrip = ColorUtils.stripColor(enchant.getEnchant().getDisplayNoColor());
        AdvancedGroup group = enchant.getEnchant().getGroup();

        AdvancedAbility ability = enchant.getEnchant().getAbility(enchant.getLevel());
        String itemSectionPath = null;
        // An ability section counts only when it has an `item` child.
        if (ability.getSection() != null && ability.getSection().contains("item"))
            itemSectionPath = ability.getSection().getCurrentPath();

        boolean groupSection = GroupsFile.getInstance().contains("groups." + group.getName() + ".enchant-book-item");
        String section = itemSectionPath != null ?
                itemSectionPath :
                groupSection ?
                        "groups." + group.getName() + ".enchant-book-item" :
                        "enchantment-book";
        String fallbackSection = "enchantment-book";

        HashMap<String, String> hashMap = new HashMap<>();
        hashMap.put("%color%", ColorUtils.getLastColor(enchantDisplay));
        hashMap.put("%enchant%", enchantDisplay);
        hashMap.put("%enchant-no-color%", noColorStrip);
        hashMap.put("%max-level%", enchant.getEnchant().getHighestLevel() + "");
        hashMap.put("%group-color%", enchant.getEnchant().getGroup().getColor());
        hashMap.put("%group-name%", enchant.getEnchant().getGroup().getDisplayName() + "");
        hashMap.put("%applies%", enchant.getEnchant().getApplies() + "");
        hashMap.put("%applies-to%", enchant.getEnchant().getAppliesTo() + "");
        hashMap.put("%level%", DecimalToRoman.toRoman(enchant.getLevel()) + "");
        hashMap.put("%success%", enchant.getSuccess() + "");
        hashMap.put("%destroy%", enchant.getFailure() + "");
        hashMap.put("%description%", enchant.getEnchant().getDescription() + "");
        hashMap.put("%level-description%", enchant.getEnchant().getLevelDescriptionOrFallback(enchant.getLevel()));

        // Which file is read follows the same choice as `section`: enchantments for ability
        // sections, groups for group sections, else the main config.
        FileConfiguration config = (itemSectionPath != null) ?
                YamlFile.ENCHANTMENTS.getConfig() :
                (groupSection ? GroupsFile.getInstance().getConfig() : YamlFile.CONFIG.getConfig());

        // The main config's `enchantment-book` section is the fallback, read with the plain path
        // map; ability sections use the nested map.
        ItemStack item = ConfigItemCreator.fromConfigSection(config, YamlFile.CONFIG.getConfig(), section, fallbackSection, hashMap, itemSectionPath != null ? levelItemBuilderPaths : itemBuilderPaths, itemBuilderPaths, enchant.getPlayer());
        ItemMeta meta = item.getItemMeta();
        // The global `force-glow` flag must be on in every case; for ability sections the
        // ability's own flag must be on as well.
        if (((itemSectionPath == null && YamlFile.CONFIG.getBoolean("enchantment-book.item.force-glow")) || (itemSectionPath != null && config.getBoolean(itemSectionPath + ".item.force-glow")))
                && YamlFile.CONFIG.getBoolean("enchantment-book.item.force-glow")) {
            // From 1.20.5 (MC1_20_R4) the helper glow is used; older versions fake it with a
            // hidden level-1 Lure enchantment.
            if (MinecraftVersion.isAtLeastVersion(MinecraftVersion.MC1_20_R4)) {
                item = AManager.makeItemGlow(item);
            } else {
                meta.addEnchant(Enchantment.LURE, 1, true);
                meta.addItemFlags(ItemFlagFix.hideAllAttributes());
                // The meta was read before the glow step, so it is set back only on this branch.
                item.setItemMeta(meta);
            }
        }

        // Each tag call returns a new stack, so `item` is reassigned every time.
        item = NBTapi.addNBTTag("ae_book", enchant.getEnchant().getPath(), item);
        item = NBTapi.addNBTTag("ae_book_level", enchant.getLevel(), item);
        item = NBTapi.addNBTTag("ae_book_failure", enchant.getFailure(), item);
        item = NBTapi.addNBTTag("ae_book_success", enchant.getSuccess(), item);
        return item;
    }
}
