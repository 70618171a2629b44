/*
 * Builds the holy white scroll item from the "items.holywhitescroll" config section. As an
 * inventory click listener, it applies the scroll when the scroll on the cursor is clicked onto an
 * item in the player's own inventory. The constructor must run before get(), because it fills the
 * static template that get() clones. The constructor also pushes the display lore into
 * KeepOnDeathEffect, so both places look for the same marker line. A successful click tags the
 * target with "holywhitescrolled", appends the marker lore, takes one scroll off the cursor and
 * sends the configured messages.
 */
package net.jalrobex.ae.items;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import net.jalrobex.ae.Core;
import net.jalrobex.ae.api.AEAPI;
import net.jalrobex.ae.features.enchanter.RightClickBook;
import net.jalrobex.ae.globallisteners.listeners.ClickListener;
import net.jalrobex.ae.impl.effects.effects.effects.internal.KeepOnDeathEffect;
import net.jalrobex.ae.utils.ColorUtils;
import net.jalrobex.ae.impl.utils.SkullCreator;
import net.jalrobex.ae.impl.utils.items.ItemBuilder;
import net.jalrobex.ae.utils.AManager;
import net.jalrobex.ae.impl.utils.configs.YamlFile;
import net.jalrobex.ae.utils.nbt.NBTapi;

import org.bukkit.Material;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.inventory.InventoryClickEvent;
import org.bukkit.inventory.ItemFlag;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;
import org.jetbrains.annotations.NotNull;

public class HolyWhiteScroll implements Listener {

    /**
     * Template built by the constructor and null until then; get() hands out clones of it, never
     * the instance itself.
     */
    private static ItemStack itemStack;
    /**
     * Unformatted marker lore line, rewritten by each constructor call and shared through
     * KeepOnDeathEffect.holyWhiteScrollDisplayLore.
     */
    public static String displayLore;

    public HolyWhiteScroll() {
        displayLore = YamlFile.CONFIG.getString("items.holywhitescroll.settings.lore-display", "&e&l*&f&lHOLY&e&l* &f&lPROTECTED");
        KeepOnDeathEffect.holyWhiteScrollDisplayLore = displayLore;

        List<String> lore = YamlFile.CONFIG.getStringList("items.holywhitescroll.lore", Arrays.asList(
                "&eA legendary reward that can",
                "&ebe applied to armor/weapons,",
                "&egives a 100% chance of not losing",
                "&ethe blessed item on death."
        ));

        itemStack = new ItemBuilder(
                AManager.matchMaterial(
                        YamlFile.CONFIG.getString("items.holywhitescroll.type", "PAPER"),
                        1,
                        YamlFile.CONFIG.getInt("items.holywhitescroll.id", 0)
                )
        )
        .setName(YamlFile.CONFIG.getString("items.holywhitescroll.name", "&6&lHoly White Scroll"))
        .setLore(lore)
        .setCustomModelData(YamlFile.CONFIG.getInt("items.holywhitescroll.custom-model-data", 0))
        .addPDC("ae_scroll", "true")
        .addPDC("holywhitescroll", "true")
        .setGlowing(YamlFile.CONFIG.getBoolean("items.holywhitescroll.force-glow", false))
        .setItemFlags(ItemFlag.HIDE_ATTRIBUTES, ItemFlag.HIDE_ENCHANTS)
        .toItemStack();

        // The base64 owner texture is applied only when the configured material resolved to a
        // player head; with any other material the owner key is ignored.
        if (YamlFile.CONFIG.getString("items.holywhitescroll.owner") != null && itemStack.getType() == Material.PLAYER_HEAD) {
            itemStack = SkullCreator.itemWithBase64(
                    itemStack,
                    YamlFile.CONFIG.getString("items.holywhitescroll.owner")
            );
        }
    }

    @NotNull
    public static ItemStack get(int amount) {
        // Cloning keeps the amount change and any later edits by the caller off the shared
        // template; get(3), for example, returns a three-item copy.
        ItemStack item = itemStack.clone();
        item.setAmount(amount);
        return item;
    }

    @EventHandler
    public void onClick(InventoryClickEvent e) {
        if (e.getCurrentItem() == null || e.getCursor() == null) {
            return;
        }

        // Cursor and slot items are cloned, so the checks and tag edits below work on copies and
        // the slot only changes through setCurrentItem.
        Player player = (Player) e.getWhoClicked();
        ItemStack handItem = e.getCursor().clone();
        ItemStack inventoryItem = e.getCurrentItem().clone();

        // Check if items are valid
        if (!NBTapi.contains("holywhitescroll", handItem)) {
            // Hand item is not a Holy White Scroll
            return;
        }
        if (NBTapi.contains("holywhitescrolled", inventoryItem)) {
            // Item is already protected
            return;
        }
        if (NBTapi.contains("holywhitescroll", inventoryItem)) {
            // Target item is a Holy White Scroll itself
            return;
        }
        if (handItem.getType() == Material.AIR || inventoryItem.getType() == Material.AIR) {
            // Player is trying to click AIR
            return;
        }
        // This limits application to the player's own bottom inventory, not a chest or other
        // container shown above it.
        if (e.getClickedInventory().equals(e.getWhoClicked().getOpenInventory().getTopInventory())) {
            // Clicked inside the top inventory
            return;
        }

        if(!Core.canApplyTo(inventoryItem.getType(), inventoryItem)) {
            // Can't apply to this item
            return;
        }

        if (RightClickBook.isRightClickBook(inventoryItem)) {
            // Is enchantment "book", apparently
            return;
        }

        if (AEAPI.isCustomEnchantBook(inventoryItem)) {
            // Same as above
            return;
        }

        if (NBTapi.contains("worth", inventoryItem)) {
            // Item carries a worth tag
            return;
        }

        // ClickListener.canTake gates the whole application; when it returns false the player gets
        // the enchanter's inventory-full messages instead.
        if (ClickListener.canTake(player)) {
            List<String> itemLore = new ArrayList<>();

            if (inventoryItem.hasItemMeta() && inventoryItem.getItemMeta().hasLore())
                itemLore = inventoryItem.getItemMeta().getLore();

            // Prevent applying the scroll twice to the item
            String beforeLore = ColorUtils.format(displayLore);
            String strippedLore = ColorUtils.stripColor(beforeLore);
            // Each existing lore line is compared with the marker with colour codes stripped and
            // case ignored, so an item already showing the marker in other colours is skipped even
            // without the NBT tag.
            if (itemLore.stream().map(ColorUtils::stripColor).anyMatch(loreLine -> loreLine.equalsIgnoreCase(strippedLore)))
                return;

            ItemStack newItem = NBTapi.addNBTTag("holywhitescrolled", "true", inventoryItem);
            itemLore.add(beforeLore);
            ItemMeta meta = newItem.getItemMeta();
            meta.setLore(itemLore);
            newItem.setItemMeta(meta);
            e.setCurrentItem(newItem);
            // Cancelling stops the default click from swapping cursor and slot, and clearing the
            // cursor removes the used scroll.
            e.setCancelled(true);
            player.setItemOnCursor(null);

            // Reduce scroll amount by 1 if there's any left
            if (handItem.getAmount() > 1) {
                handItem.setAmount(handItem.getAmount() - 1);
                e.setCursor(handItem);
            }

            // Send message to player
            List<String> messages = YamlFile.CONFIG.getStringList("items.holywhitescroll.messages.applied");
            for (String message : messages)
                player.sendMessage(ColorUtils.format(message));
        }
        else {
            List<String> failMessages = YamlFile.ENCHANTER.getStringList("messages.inventory-is-full",
                    Collections.singletonList("&c&l(!) &cYour inventory is full!"));

            for (String failMessage : failMessages)
                player.sendMessage(failMessage);
        }
    }
}
