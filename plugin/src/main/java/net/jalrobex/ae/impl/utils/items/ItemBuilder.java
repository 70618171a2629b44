package net.jalrobex.ae.impl.utils.items;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Consumer;

import net.jalrobex.ae.Core;
import net.jalrobex.ae.api.AEAPI;
import net.jalrobex.ae.impl.utils.SkullCreator;
import net.jalrobex.ae.impl.utils.pdc.PDCHandler;
import net.jalrobex.ae.utils.AManager;
import net.jalrobex.ae.utils.ColorUtils;
import net.jalrobex.ae.utils.nbt.NBTapi;

import org.bukkit.Color;
import org.bukkit.Material;
import org.bukkit.attribute.Attribute;
import org.bukkit.attribute.AttributeModifier;
import org.bukkit.configuration.ConfigurationSection;
import org.bukkit.enchantments.Enchantment;
import org.bukkit.inventory.ItemFlag;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;
import org.bukkit.inventory.meta.LeatherArmorMeta;
import org.bukkit.inventory.meta.SkullMeta;

public class ItemBuilder {
    private final ItemStack item;

    public ItemBuilder(Material material) {
        this(material, 1);
    }

    public ItemBuilder(Material material, int amount, byte data) {
        this.item = new ItemStack(material, amount);
    }

    public ItemBuilder(Material material, int amount) {
        this.item = new ItemStack(material, amount);
    }

    /**
     * Changes the given item itself.
     */
    public ItemBuilder(ItemStack item) {
        this.item = item;
    }

    /**
     * The item of a config section, as {@link ConfigItemCreator} reads it (type, name, lore, ...); paper when the
     * section names no material.
     */
    public ItemBuilder(ConfigurationSection section) {
        ItemStack created = ConfigItemCreator.fromConfigSection(section, "", null, null);
        if (created == null) {
            Core.getInstance().getLogger().warning("No valid item type at " + section.getCurrentPath() + ".type");
            created = new ItemStack(Material.PAPER);
        }
        this.item = created;
    }

    private ItemBuilder meta(Consumer<ItemMeta> change) {
        ItemMeta meta = item.getItemMeta();
        change.accept(meta);
        item.setItemMeta(meta);
        return this;
    }

    public ItemBuilder setName(String name) {
        return meta(m -> m.setDisplayName(ColorUtils.format(name)));
    }

    public ItemBuilder setLore(List<String> lore) {
        return meta(m -> m.setLore(ColorUtils.format(new ArrayList<>(lore))));
    }

    public ItemBuilder addLoreLine(String line) {
        return meta(m -> {
            List<String> lore = m.hasLore() ? m.getLore() : new ArrayList<>();
            lore.add(ColorUtils.format(line));
            m.setLore(lore);
        });
    }

    public ItemBuilder setUnbreakable(boolean unbreakable) {
        return meta(m -> m.setUnbreakable(unbreakable));
    }

    public ItemBuilder addUnsafeEnchantment(Enchantment enchantment, int level) {
        return meta(m -> m.addEnchant(enchantment, level, true));
    }

    /**
     * Puts a custom enchantment with its lore on the item, as {@link AEAPI#applyEnchant(String, int, ItemStack)}.
     */
    public ItemBuilder addCustomEnchantment(String enchantment, int level) {
        item.setItemMeta(AEAPI.applyEnchant(enchantment, level, item.clone()).getItemMeta());
        return this;
    }

    public ItemBuilder addAttribute(Attribute attribute, AttributeModifier modifier) {
        return meta(m -> m.addAttributeModifier(attribute, modifier));
    }

    public ItemBuilder setCustomModelData(int data) {
        return meta(m -> m.setCustomModelData(data));
    }

    public ItemBuilder addPDC(String key, String value) {
        return meta(m -> PDCHandler.setString(m, key, value));
    }

    /**
     * Makes the item shine: a hidden enchantment.
     */
    public ItemBuilder setGlowing(boolean glowing) {
        if (glowing) AManager.makeItemGlow(item);
        return this;
    }

    public ItemBuilder addItemFlag(ItemFlag flag) {
        return meta(m -> m.addItemFlags(flag));
    }

    public ItemBuilder setItemFlags(ItemFlag... flags) {
        return meta(m -> m.addItemFlags(flags));
    }

    /**
     * Dyes leather armour; other items stay as they are.
     */
    public ItemBuilder setColor(Color color) {
        return meta(m -> {
            if (m instanceof LeatherArmorMeta leather) leather.setColor(color);
        });
    }

    /**
     * Gives a player head the skin of a player (a name) or of a base64 texture value (longer than a name can be).
     */
    public ItemBuilder setSkullOwner(String owner) {
        if (owner == null) return this;
        return meta(m -> {
            if (!(m instanceof SkullMeta skull)) return;
            if (owner.length() > 16) {
                skull.setOwnerProfile(((SkullMeta) SkullCreator.itemFromBase64(owner).getItemMeta()).getOwnerProfile());
            } else {
                skull.setOwner(owner);
            }
        });
    }

    /**
     * Adds a value as {@link NBTapi} reads it.
     */
    public ItemBuilder addNBTTag(String key, String value) {
        item.setItemMeta(NBTapi.addNBTTag(key, value, item).getItemMeta());
        return this;
    }

    public ItemStack toItemStack() {
        return item;
    }
}
