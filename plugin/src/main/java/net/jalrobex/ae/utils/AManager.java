package net.jalrobex.ae.utils;

import java.util.ArrayList;
import java.util.List;

import net.jalrobex.ae.Core;

import org.bukkit.ChatColor;
import org.bukkit.Material;
import org.bukkit.entity.Player;
import org.bukkit.inventory.ItemStack;
import org.bukkit.plugin.java.JavaPlugin;

public final class AManager {

    private AManager() {
    }

    public static JavaPlugin getInstance() {
        return Core.getInstance();
    }

    public static String color(String text) {
        return ColorUtils.format(text);
    }

    public static boolean isValid(ItemStack item) {
        return item != null && !item.getType().isAir() && item.getAmount() > 0;
    }

    /**
     * @return an item of the named material, or null if no material has that name
     */
    public static ItemStack matchMaterial(String name, int amount, int data) {
        Material material = Material.matchMaterial(name);
        return material == null ? null : new ItemStack(material, amount);
    }

    /**
     * Gives the items, and drops at the player's feet what does not fit.
     */
    public static void giveItem(Player player, ItemStack... items) {
        player.getInventory().addItem(items).values()
                .forEach(left -> player.getWorld().dropItemNaturally(player.getLocation(), left));
    }

    /**
     * Replaces each line that reads like {@code old} (colours aside) with the coloured {@code replacement}.
     */
    public static List<String> replaceInList(List<String> list, String old, String replacement) {
        List<String> out = new ArrayList<>(list);
        String plainOld = ChatColor.stripColor(color(old));
        out.replaceAll(line -> ChatColor.stripColor(color(line)).equals(plainOld) ? color(replacement) : line);
        return out;
    }
}
