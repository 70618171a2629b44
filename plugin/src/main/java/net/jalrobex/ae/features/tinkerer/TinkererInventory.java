package net.jalrobex.ae.features.tinkerer;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import net.jalrobex.ae.api.AEAPI;
import net.jalrobex.ae.api.TinkererTradeEvent;
import net.jalrobex.ae.impl.utils.configs.YamlFile;
import net.jalrobex.ae.impl.utils.items.ConfigItemCreator;
import net.jalrobex.ae.impl.utils.text.Text;
import net.jalrobex.ae.utils.AManager;
import net.jalrobex.ae.utils.lang.Lang;
import net.jalrobex.ae.utils.nbt.NBTapi;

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

/**
 * The tinkerer: books and enchanted items clicked in the player's inventory go to the trade side (the four left
 * columns), the reward for each shows opposite (five slots to the right), the accept item takes them and gives the
 * rewards, and closing gives back what was put in.
 */
public class TinkererInventory implements Listener {

    private static final int SIZE = 54;
    private static final int ACCEPT_SLOT = 49;
    private static final int REWARD_OFFSET = 5;

    private static final Map<UUID, Inventory> inventoryMap = new HashMap<>();

    public static void open(Player player) {
        String name = YamlFile.TINKERER.getString("inventory.name") == null ? "Tinkerer" :
                YamlFile.TINKERER.getString("inventory.name");
        Inventory inventory = Bukkit.createInventory(new Holder(), SIZE, Text.modify(name));
        ItemStack divider = ConfigItemCreator.fromConfigSection(YamlFile.TINKERER.getConfig(), "inventory.divider-item", null, null, player);
        for (int slot = 4; slot < SIZE; slot += 9) {
            inventory.setItem(slot, divider);
        }
        inventory.setItem(ACCEPT_SLOT, ConfigItemCreator.fromConfigSection(YamlFile.TINKERER.getConfig(), "inventory.accept-item", null, null, player));

        player.openInventory(inventory);
        inventoryMap.put(player.getUniqueId(), inventory);
    }

    public static void onClick(InventoryClickEvent e) {
        Player player = (Player) e.getWhoClicked();
        Inventory inventory = inventoryMap.get(player.getUniqueId());
        if (inventory == null || !e.getView().getTopInventory().equals(inventory)) return;
        e.setCancelled(true);
        if (e.getClickedInventory() == null) return;

        if (!e.getClickedInventory().equals(inventory)) {
            ItemStack item = e.getCurrentItem();
            if (!AManager.isValid(item)) return;
            if (!AEAPI.isCustomEnchantBook(item) && !NBTapi.hasEnchantments(item)) {
                Lang.sendMessage(player, "tinkerer.non-tradeable-item");
                return;
            }
            int slot = inventory.firstEmpty();
            if (slot == -1 || slot % 9 > 3) return;

            ItemStack traded = item.clone();
            traded.setAmount(1);
            item.setAmount(item.getAmount() - 1);
            e.getClickedInventory().setItem(e.getSlot(), item.getAmount() > 0 ? item : null);
            inventory.setItem(slot, traded);
            inventory.setItem(slot + REWARD_OFFSET, TinkererItems.output(player, traded));
            return;
        }

        if (e.getRawSlot() != ACCEPT_SLOT) return;
        List<ItemStack> items = new ArrayList<>();
        List<ItemStack> rewards = new ArrayList<>();
        for (int slot = 0; slot < SIZE; slot++) {
            if (slot % 9 > 3 || inventory.getItem(slot) == null) continue;
            items.add(inventory.getItem(slot));
            rewards.add(inventory.getItem(slot + REWARD_OFFSET));
        }
        if (items.isEmpty()) return;

        Bukkit.getPluginManager().callEvent(new TinkererTradeEvent(player, items));
        inventoryMap.remove(player.getUniqueId());
        player.closeInventory();
        AManager.giveItem(player, rewards);
        Lang.sendMessage(player, "tinkerer.trade-accepted");
    }

    @EventHandler
    public void onInventoryClose(InventoryCloseEvent event) {
        Player player = (Player) event.getPlayer();
        Inventory inventory = event.getInventory();
        if (!inventory.equals(inventoryMap.get(player.getUniqueId()))) return;
        inventoryMap.remove(player.getUniqueId());
        for (int slot = 0; slot < SIZE; slot++) {
            if (slot % 9 <= 3 && inventory.getItem(slot) != null) AManager.giveItem(player, inventory.getItem(slot));
        }
    }

    public static class Holder implements InventoryHolder {
        @Override
        public @NotNull Inventory getInventory() {
            return null;
        }
    }
}
