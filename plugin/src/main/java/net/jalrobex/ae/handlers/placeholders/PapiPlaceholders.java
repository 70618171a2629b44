/*
 * Answers PlaceholderAPI requests registered under the advancedenchantments identifier, always
 * replying with text. onRequest tests the parameter in a fixed order. First come totals across all
 * registered enchants or within one group. Then come counts of enchants on the held item of an
 * online player, either all of them or only those in one group. Group names taken from a prefix
 * are resolved through AdvancedGroup.matchGroup. Failures are returned as the strings "invalid
 * group" or "invalid item".
 */
package net.jalrobex.ae.handlers.placeholders;

import me.clip.placeholderapi.expansion.PlaceholderExpansion;

import net.jalrobex.ae.enchanthandler.enchantments.AEnchants;
import net.jalrobex.ae.enchanthandler.enchantments.AdvancedGroup;
import net.jalrobex.ae.utils.nbt.NBTapi;

import org.bukkit.OfflinePlayer;
import org.bukkit.inventory.ItemStack;
import org.jetbrains.annotations.NotNull;

public class PapiPlaceholders extends PlaceholderExpansion {

    @Override
    public @NotNull String getIdentifier(){
        return "advancedenchantments";
    }

    @Override
    public @NotNull String getAuthor(){
        return "ExampleDev";
    }

    @Override
    public @NotNull String getVersion(){
        return "1.0.0";
    }

    @Override
    public String onRequest(OfflinePlayer player, String params){
        // The exact keywords are compared ignoring case, but the prefix branches use startsWith,
        // which is case-sensitive.
        if (params.equalsIgnoreCase("total")) {
            return AEnchants.getEnchants().size() + "";
        } else if (params.startsWith("total_")) {
            // The group name is the text after the prefix, so "total_x" passes "x" to matchGroup.
            AdvancedGroup enchantGroup = AdvancedGroup.matchGroup(params.split("total_")[1]);
            if (enchantGroup == null) {
                return "invalid group";
            }
            return AEnchants.getGroupList(enchantGroup).size() + "";
        } else if (params.equalsIgnoreCase("item_enchants_total")) {
            // get count of all enchants on the held item
            if (player == null || !player.isOnline()) return "invalid item";
            // The online check above must run first, because an offline player has no live
            // inventory to read. The item is taken from the main hand.
            ItemStack hand = player.getPlayer().getInventory().getItemInHand();
            // An empty hand is detected by the AIR material name as well as by null.
            if (hand == null || hand.getType().name().equalsIgnoreCase("AIR")) {
                return "invalid item";
            }
            return NBTapi.getEnchantments(hand).size() + "";
        } else if (params.startsWith("item_enchants_total_")) {
            // get items total enchants at group
            if (player == null || !player.isOnline()) return "invalid item";
            ItemStack hand = player.getPlayer().getInventory().getItemInHand();
            if (hand == null || hand.getType().name().equalsIgnoreCase("AIR")) {
                return "invalid item";
            }
            // This branch must stay ahead of the plain item_enchants_ branch, because that prefix
            // also matches these parameters and would take them.
            AdvancedGroup enchantGroup = AdvancedGroup.matchGroup(params.split("item_enchants_total_")[1]);
            if (enchantGroup == null) {
                return "invalid group";
            }
            // Here the group filtering is done by NBTapi, which is given the group's name.
            return NBTapi.getEnchantments(hand, enchantGroup.getName()).size() + "";
        } else if (params.startsWith("item_enchants_")) {
            // get items enchants from group
            if (player == null || !player.isOnline()) return "invalid item";
            AdvancedGroup enchantGroup = AdvancedGroup.matchGroup(params.split("item_enchants_")[1]);
            if (enchantGroup == null) {
                return "invalid group";
            }
            ItemStack hand = player.getPlayer().getInventory().getItemInHand();
            if (hand == null || hand.getType().name().equalsIgnoreCase("AIR")) {
                return "invalid item";
            }
            // Each enchant on the item is resolved to its registered definition and is kept when
            // its group name matches the requested one, ignoring case.
            long count = NBTapi.getEnchantments(hand).stream().filter(enchant ->
                AEnchants.matchEnchant(
                    enchant
                ).getGroup().getName().equalsIgnoreCase(
                    enchantGroup.getName()
                )
            ).count();

            return (int) count + "";
        }
        // Parameters that match no branch are echoed back unchanged.
        return params;
    }
}
