/*
 * Builds a nine-slot confirmation menu for an Enchanter purchase and acts on clicks in it.
 * openConfirmation stores a ConfirmationInfo and the exact Inventory it opens, both keyed by
 * player UUID. onClick only handles a view whose top inventory equals that stored instance. A
 * click on the left sends the stored slot to PaymentHandler.buyForEnchanter, and a click on the
 * right reopens the Enchanter. The info entry is removed when it is used, and onInventoryClose
 * drops the inventory entry. Both maps are static, so calling openConfirmation again replaces any
 * earlier pending purchase for that player.
 */
package net.jalrobex.ae.features.enchanter;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;

import net.jalrobex.ae.impl.utils.items.ItemBuilder;
import net.jalrobex.ae.impl.utils.text.Text;
import net.jalrobex.ae.utils.AManager;
import net.jalrobex.ae.impl.utils.configs.YamlFile;
import net.jalrobex.ae.utils.lang.Lang;

import org.apache.commons.lang3.StringUtils;
import org.bukkit.Bukkit;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.inventory.InventoryClickEvent;
import org.bukkit.event.inventory.InventoryCloseEvent;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.InventoryHolder;
import org.bukkit.inventory.ItemStack;
import org.jetbrains.annotations.NotNull;

public class ConfirmInventory implements Listener {

    /**
     * Pending purchase per player. The first accepting click removes it, so one confirmation can
     * reach PaymentHandler only once.
     */
    private static final Map<UUID, ConfirmationInfo> confirmationInfoMap = new HashMap<>();
    /**
     * The menu instance opened for each player. Clicks and closes are matched against it with
     * equals, not by holder or title.
     */
    private static final Map<UUID, Inventory> inventoryMap = new HashMap<>();

    public static void openConfirmation(Player player, ItemStack display,
                                        int slot, int price, String paymentMethod) {
        confirmationInfoMap.remove(player.getUniqueId());
        confirmationInfoMap.put(player.getUniqueId(), new ConfirmationInfo(player.getUniqueId(),
                display, slot, price, paymentMethod));
        Inventory inventory = Bukkit.createInventory(new ConfirmInvHolder(), 9,
                Text.modify(YamlFile.ENCHANTER.getString("confirmation-inventory.name",
                        "&aConfirmation Inventory")));
        // Accept pane. The damage value is cast to byte, so configured numbers outside -128..127
        // wrap. In the lore, %price% is formatted and %paymentType% is lowercased and then
        // capitalised, so "EXP" shows as "Exp".
        ItemStack acceptItem = new ItemBuilder(
                AManager.matchMaterial(
                        YamlFile.ENCHANTER.getString("confirmation-inventory.accept.material",
                                "STAINED_GLASS_PANE"),
                        1, (byte) YamlFile.ENCHANTER.getInt("confirmation-inventory.accept" +
                                ".damage", 5))
        )
                .setName(YamlFile.ENCHANTER.getString("confirmation-inventory.accept.name",
                        "&aAccept Transaction"))
                .setCustomModelData(YamlFile.ENCHANTER.getInt("confirmation-inventory.accept.custom-model-data"))
                .setLore(
                        AManager.replaceInList(
                                YamlFile.ENCHANTER.getStringList("confirmation-inventory.accept" +
                                        ".lore", Collections.singletonList("&7Click this to pay %price%" +
                                        " with %paymentType%")
                                ),
                                "%price%;" + AManager.formatNumber(price),
                                "%paymentType%;" + StringUtils.capitalize(paymentMethod.toLowerCase(Locale.ROOT)),
                                "%test%;%test%"
                        )
                )
                .toItemStack();
        ItemStack cancelItem = new ItemBuilder(
                AManager.matchMaterial(
                        YamlFile.ENCHANTER.getString("confirmation-inventory.cancel.material",
                                "STAINED_GLASS_PANE"),
                        1, (byte) YamlFile.ENCHANTER.getInt("confirmation-inventory.cancel" +
                                ".damage", 14))
        )
                .setCustomModelData(YamlFile.ENCHANTER.getInt("confirmation-inventory.cancel.custom-model-data"))
                .setName(YamlFile.ENCHANTER.getString("confirmation-inventory.cancel.name",
                        "&cClick to cancel"))
                .setLore(YamlFile.ENCHANTER.getStringList("confirmation-inventory.cancel.lore", new ArrayList<>()))
                .toItemStack();
        // Slots 0-3 hold accept, slot 4 the display item and slots 5-8 cancel. onClick depends on
        // this layout because it compares the clicked slot with 4.
        for (int i = 0; i < 4; i++) {
            inventory.setItem(i, acceptItem);
        }
        for (int i = 5; i < 9; i++) {
            inventory.setItem(i, cancelItem);
        }
        inventory.setItem(4, display);
        inventoryMap.put(player.getUniqueId(), inventory);
        player.openInventory(inventory);
    }

    @EventHandler(ignoreCancelled = true)
    public void onClick(InventoryClickEvent event) {
        // Clicks on empty slots and clicks outside any inventory are ignored.
        if (event.getCurrentItem() == null) return;
        if (event.getClickedInventory() == null) return;
        Player player = (Player) event.getWhoClicked();
        Inventory top = event.getView().getTopInventory();
        // Any view whose top inventory is not this player's recorded menu passes through
        // untouched.
        if (!top.equals(inventoryMap.get(player.getUniqueId()))) return;
        // Every click in the view is cancelled, including clicks in the player's own inventory, so
        // no item can move while the player is confirming.
        event.setCancelled(true);

        // Clicks in the bottom inventory, or on the display item in slot 4, stop here once they
        // are cancelled.
        if (!top.equals(event.getClickedInventory()) || event.getSlot() == 4) return;

        // Slots 5-8 cancel the purchase by opening the Enchanter menu in place of this one.
        if (event.getSlot() > 4) {
            Enchanter.openForPlayer(player);
            return;
        }

        // No stored info means this menu was already accepted once. The player is told to buy
        // again and the menu closes.
        if (!confirmationInfoMap.containsKey(player.getUniqueId())) {
            Lang.sendMessage(player, "enchanter.re-buy");
            player.closeInventory();
            return;
        }

        // remove returns the info and clears it in one step, so a quick second click falls into
        // the re-buy branch above. Only the stored Enchanter slot is handed on.
        ConfirmationInfo confirmationInfo = confirmationInfoMap.remove(player.getUniqueId());
        PaymentHandler.buyForEnchanter(player, confirmationInfo.getSlot());
    }

    @EventHandler
    public void onInventoryClose(InventoryCloseEvent event) {
        Player player = (Player) event.getPlayer();
        // The menu is forgotten only when the recorded instance closes. The pending info stays
        // until it is accepted or replaced.
        if (!event.getInventory().equals(inventoryMap.get(player.getUniqueId()))) return;
        inventoryMap.remove(player.getUniqueId());
    }

    /**
     * Holder passed to createInventory. This class finds its menus through inventoryMap, not
     * through the holder.
     */
    private static class ConfirmInvHolder implements InventoryHolder {
        @Override
        public @NotNull Inventory getInventory() {
            return null;
        }
    }
}
