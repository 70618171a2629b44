package net.jalrobex.ae.features.souls;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import net.jalrobex.ae.utils.ColorUtils;
import net.jalrobex.ae.impl.utils.SkullCreator;
import net.jalrobex.ae.impl.utils.items.ItemFlagFix;
import net.jalrobex.ae.impl.utils.nbt.utils.MinecraftVersion;
import net.jalrobex.ae.utils.AManager;
import net.jalrobex.ae.utils.nbt.NBTapi;

import org.bukkit.Material;
import org.bukkit.enchantments.Enchantment;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;

import static net.jalrobex.ae.impl.utils.configs.YamlFile.CONFIG;

/**
 * Builds the soul tracker item from the "souls.item" configuration: material, data value, name,
 * lore, optional model data, glow and head texture. It tags the item with "soultracker".
 */
public class SoulTracker {
    public static ItemStack make() {
        // The material defaults to PAPER. "souls.item.id" is narrowed to a byte and used as the
        // data value.
        ItemStack item = AManager.matchMaterial(CONFIG.getString("souls.item.type", "PAPER"),1,((byte)CONFIG.getInt("souls.item.id", 0)));
        ItemMeta meta = item.getItemMeta();
        meta.setDisplayName(ColorUtils.format(CONFIG.getString("souls.item.name", "&f&lSoul Tracker")));
        // Custom model data is set only when the reported version number is at least 1140.
        if (MinecraftVersion.getVersionNumber() >= 1140) {
            meta.setCustomModelData(CONFIG.getInt("souls.item.custom-model-data", 0));
        }

        List<String> lore = new ArrayList<>();
        for (String stringa : CONFIG.getStringList("souls.item.lore", Arrays.asList("&7Apply to weapons to start tracking", "&7souls collected from kills."))) {
            lore.add(ColorUtils.format(stringa));
        }
        // The glow is a level 1 Depth Strider enchantment, added past level limits, together with
        // the flags from hideAllAttributes.
        if (CONFIG.getBoolean("souls.item.force-glow", false)) {
            meta.addEnchant(Enchantment.DEPTH_STRIDER, 1, true);
            meta.addItemFlags(ItemFlagFix.hideAllAttributes());
        }

        meta.setLore(lore);
        item.setItemMeta(meta);
        // The meta is applied before tagging because the tag call works on the finished stack and
        // returns the stack that is used from here on.
        ItemStack itemStack = NBTapi.addNBTTag("soultracker", "yeah", item);
        // The base64 texture is applied only when an owner is configured and the configured
        // material produced a player head.
        if (CONFIG.getString("souls.item.owner") != null && itemStack.getType() == Material.PLAYER_HEAD) {
            itemStack = SkullCreator.itemWithBase64(itemStack, CONFIG.getString("souls.item.owner"));
        }
        return itemStack;
    }
}
