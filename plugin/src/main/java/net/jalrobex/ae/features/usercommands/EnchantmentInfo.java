package net.jalrobex.ae.features.usercommands;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import net.jalrobex.ae.enchanthandler.enchantments.AdvancedEnchantment;
import net.jalrobex.ae.impl.utils.items.ItemBuilder;

import org.bukkit.Bukkit;
import org.bukkit.Material;
import org.bukkit.entity.Player;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.ItemStack;

/**
 * The detail view of one enchantment: its book, with its group, what it applies to, its top level and description.
 */
public class EnchantmentInfo {
    private final Player player;
    private final AdvancedEnchantment enchantment;

    public EnchantmentInfo(Player player, AdvancedEnchantment enchantment) {
        this.player = player;
        this.enchantment = enchantment;
    }

    public void open() {
        List<String> lore = new ArrayList<>();
        for (String line : Arrays.asList("&7Group: %group-color%%group%", "&7Applies to: &f%applies-to%",
                "&7Max level: &f%max-lvl-roman%", "")) {
            lore.add(UserEnchantmentsHandler.parseVariables(line, enchantment));
        }
        for (String line : enchantment.getDescription().split("\n")) {
            lore.add(UserEnchantmentsHandler.parseVariables("&f" + line, enchantment));
        }
        ItemStack book = new ItemBuilder(new ItemStack(Material.ENCHANTED_BOOK))
                .setName(UserEnchantmentsHandler.parseVariables("%ench-colors%", enchantment)).setLore(lore).toItemStack();
        Inventory inventory = Bukkit.createInventory(null, 27, UserEnchantmentsHandler.parseVariables("%ench-colors%", enchantment));
        inventory.setItem(13, book);
        player.openInventory(inventory);
    }
}
