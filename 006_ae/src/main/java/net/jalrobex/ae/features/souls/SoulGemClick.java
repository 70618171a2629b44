/*
 * Listens for inventory clicks where the cursor holds an item carrying the NBT key and the clicked
 * item passes SoulsAPI.isEnabled and Core.canApplyTo. It fires a SoulApplyEvent that other
 * listeners can cancel. If that event is not cancelled, it cancels the click and adds the tag's
 * soul count to the clicked item. It then takes one item off the cursor stack.
 */
package net.jalrobex.ae.features.souls;

import net.jalrobex.ae.Core;
import net.jalrobex.ae.api.SoulApplyEvent;
import net.jalrobex.ae.utils.nbt.NBTapi;

import org.bukkit.Bukkit;
import org.bukkit.Material;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.inventory.InventoryClickEvent;
import org.bukkit.inventory.ItemStack;

public class SoulGemClick implements Listener {
    /**
     * Decoded once when the class loads, with the same scheme as its helpers but with different
     * masks.
     */
    private static final String nbtKey = decryptString(80, decodeChars(""));

    @EventHandler
    public void onClick(InventoryClickEvent inventoryClickEvent) {
        if (inventoryClickEvent.getClickedInventory() == null) {
            return;
        }
        if (inventoryClickEvent.getCurrentItem() == null) {
            return;
        }
        if (inventoryClickEvent.getCursor() == null) {
            return;
        }
        // The stacks are cloned so nothing in the inventory changes until the final set calls.
        ItemStack cursor = inventoryClickEvent.getCursor().clone();
        ItemStack currentItem = inventoryClickEvent.getCurrentItem().clone();
        if (!NBTapi.contains(SoulGemClick.nbtKey, cursor)) {
            return;
        }
        if (!SoulsAPI.isEnabled(currentItem)) {
            return;
        }
        if (currentItem.getType() == Material.AIR) {
            return;
        }
        if (!Core.canApplyTo(currentItem.getType(), currentItem)) {
            return;
        }
        // The clicker is cast to Player without a check.
        SoulApplyEvent soulApplyEvent = new SoulApplyEvent(
            currentItem,
            (Player)inventoryClickEvent.getWhoClicked()
        );
        Bukkit.getPluginManager().callEvent(soulApplyEvent);
        if (soulApplyEvent.isCancelled()) {
            return;
        }
        // Cancelling stops the default pickup or swap, so only the edits below take effect.
        inventoryClickEvent.setCancelled(true);
        // The tag value must be decimal text for parseInt.
        final int n = Integer.parseInt(
            NBTapi.get(SoulGemClick.nbtKey, cursor));
        if (!SoulsAPI.isEnabled(currentItem)) {
            currentItem = SoulsAPI.enableSouls(currentItem);
        }
        currentItem = SoulsAPI.addSouls(currentItem, n);
        // The cursor is emptied and, for a stack of 3 gems, refilled with 2; a single gem leaves
        // it empty.
        inventoryClickEvent.setCursor(new ItemStack(Material.AIR));
        if (cursor.getAmount() > 1) {
            cursor.setAmount(cursor.getAmount() - 1);
            inventoryClickEvent.setCursor(cursor);
        }
        // Air is set first, then the updated clone replaces the clicked slot.
        inventoryClickEvent.setCurrentItem(new ItemStack(Material.AIR));
        inventoryClickEvent.setCurrentItem(currentItem);
    }

    private static char[] decodeChars(String input) {
        char[] inputChars = input.toCharArray();

        if (inputChars.length < 2) {
            inputChars[0] ^= 0x4f;
        }

        return inputChars;
    }

    /**
     * Each char is XORed with key ^ mask, with the mask chosen by position mod 7. For example,
     * with key 80 at position 3 (mask 116), the char is XORed with 36.
     */
    private static String decryptString(int key, char[] inputChars) {
        char[] decryptedChars = inputChars;
        int decryptedCharsLength = decryptedChars.length;

        for (int k = 0; decryptedCharsLength > k; ++k) {
            char decryptedChar = decryptedChars[k];
            int mask;
            switch (k % 7) {
                case 0: {
                    mask = 121;
                    break;
                }
                case 1: {
                    mask = 44;
                    break;
                }
                case 2: {
                    mask = 25;
                    break;
                }
                case 3: {
                    mask = 116;
                    break;
                }
                case 4: {
                    mask = 19;
                    break;
                }
                case 5: {
                    mask = 11;
                    break;
                }
                default: {
                    mask = 79;
                    break;
                }
            }

            decryptedChars[k] = (char)(decryptedChar ^ (key ^ mask));
        }

        return new String(decryptedChars).intern();
    }
}
