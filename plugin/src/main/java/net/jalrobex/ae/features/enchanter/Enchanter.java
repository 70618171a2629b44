/*
 * Builds and opens the configurable Enchanter menu described in enchanter.yml. openForPlayer
 * checks that the plugin is enabled and that the player's world is not disabled. updateInventory
 * then builds a fresh inventory on every call: it sizes the menu, and each key under
 * inventory.items becomes an item placed at one slot or a slot range. Each item carries per-player
 * placeholder values such as the amount still missing and the player's experience. The opened
 * inventory is stored per player UUID in inventoryMap, and onInventoryClose removes it when that
 * same inventory closes.
 */
package net.jalrobex.ae.features.enchanter;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;

import lombok.Getter;

import net.jalrobex.ae.Core;
import net.jalrobex.ae.enchanthandler.enchantments.AEnchants;
import net.jalrobex.ae.enchanthandler.enchantments.AdvancedGroup;
import net.jalrobex.ae.impl.effects.effects.EffectsHandler;
import net.jalrobex.ae.utils.ExperienceManager;
import net.jalrobex.ae.impl.utils.MathUtils;
import net.jalrobex.ae.impl.utils.economy.AdvancedEconomy;
import net.jalrobex.ae.impl.utils.items.ConfigItemCreator;
import net.jalrobex.ae.impl.utils.text.Text;
import net.jalrobex.ae.utils.AManager;
import net.jalrobex.ae.impl.utils.configs.YamlFile;
import net.jalrobex.ae.utils.lang.Lang;

import org.bukkit.Bukkit;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.inventory.InventoryCloseEvent;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.InventoryHolder;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;
import org.jetbrains.annotations.NotNull;

public class Enchanter implements Listener {

    /**
     * Maps the field names ConfigItemCreator reads to paths relative to each item's section. For
     * example, "type" is read from inventory.items.<key>.item.type.
     */
    private static final HashMap<String, String> itemBuilderPaths = new HashMap<>();
    static {
        itemBuilderPaths.put("type", "item.type");
        itemBuilderPaths.put("id", "item.id");
        itemBuilderPaths.put("amount", "item.amount");
        itemBuilderPaths.put("name", "name");
        itemBuilderPaths.put("lore", "lore");
        itemBuilderPaths.put("item-flags", "item.item-flags");
        itemBuilderPaths.put("custom-model-data", "item.custom-model-data");
        itemBuilderPaths.put("force-glow", "item.force-glow");
        itemBuilderPaths.put("enchantments", "enchantments");
        itemBuilderPaths.put("custom-enchantments", "custom-enchantments");
        itemBuilderPaths.put("rgb-color", "item.rgb-color");
    }

    @Getter
    private static final Map<UUID, Inventory> inventoryMap = new HashMap<>();

    public static void openForPlayer(Player player) {
        if (!Core.getInstance().isEnabled()) return;
        // The default list applies only when the config has no disabled-in-worlds entry.
        if (YamlFile.ENCHANTER.getStringList("disabled-in-worlds", Collections.singletonList("bad_world")).contains(player.getWorld().getName())) {
            Lang.sendMessage(player, "enchanter.disabled-in-world");
            return;
        }

        Inventory toOpen = updateInventory(player);
        inventoryMap.put(player.getUniqueId(), toOpen);
        player.openInventory(toOpen);
    }

    private static Inventory updateInventory(Player player) {
        ArrayList<Integer> possibleSizes = new ArrayList<>(Arrays.asList(9, 27, 36, 45, 54));
        // The configured size goes through MathUtils.clamp with bounds 9 and 54. A result not
        // divisible by 9 is replaced by MathUtils.getClosestInt over the listed sizes, and that
        // list leaves out 18.
        int size = MathUtils.clamp(YamlFile.ENCHANTER.getInt("inventory.size", 27), 9, 54);
        if (size % 9 != 0) size = MathUtils.getClosestInt(size, possibleSizes); // if it's not div by 9
        String invName = YamlFile.ENCHANTER.getString("inventory.name") == null ? "Enchanter" :
                YamlFile.ENCHANTER.getString("inventory.name");
        Inventory inventory = Bukkit.createInventory(new Holder(), size, Text.modify(invName));
        for (String key : YamlFile.ENCHANTER.getKeys("inventory.items")) {
            // Numeric keys outside 0..size-1 are logged and skipped. Range keys such as "10-15"
            // are not integers, so they pass this check and are bounds-checked slot by slot below.
            if (MathUtils.isInteger(key)) {
                if (inventory.getSize() <= Integer.parseInt(key) || Integer.parseInt(key) < 0) {
                    Core.getInstance().getLogger().warning("Enchanter item is outside of the inventory! (slot: "+Integer.parseInt(key)+", size: "+inventory.getSize()+") This item won't be accessible. " +
                            "To fix, go to the \"enchanter.yml\", then \"inventory.items\" and edit the slots so they are inside the inventory.");
                    continue;
                }
            }

            // The price string has the form "TYPE:amount", so "money:500" gives pType MONEY and
            // price 500. A missing value, a missing colon or a non-number keeps the defaults of 0
            // and EXP.
            int price = 0;
            String pType = "EXP";
            try {
                String priceRaw = YamlFile.ENCHANTER.getString("inventory.items."+key+".price");
                String[] split = priceRaw.split(":");
                price = Integer.parseInt(split[1]); // throws exception if wrong value
                pType = split[0].toUpperCase(Locale.ROOT);
            } catch (Exception ignored) {
            }
            AdvancedEconomy econ = EffectsHandler.getEconomyHandler().getEcon(pType);
            // %left% is the price minus the balance, for example 500 - 320 = 180, and it shows 0
            // once the player can afford the item. If pType has no economy, the balance counts as
            // 0 and %left% equals the price.
            double bal = (price - (econ == null ? 0 : econ.getBalance(player)));
            HashMap<String, String> replacements = new HashMap<>();
            replacements.put("%left%", bal <= 0 ? "0" : AManager.formatNumber((int) bal));
            replacements.put("%price%", AManager.formatNumber(price));
            replacements.put("%player%", player.getName());
            replacements.put("%exp%", AManager.formatNumber(new ExperienceManager(player).getTotalExperience()));
            // Number of enchantments in the group named by this item's enchant-group entry.
            replacements.put("%group-enchant-count%", "" + AEnchants.getGroupList(AdvancedGroup.matchGroup(YamlFile.ENCHANTER.getString("inventory.items."+key+".enchant-group"))).size());

            ItemStack item = ConfigItemCreator.fromConfigSection(YamlFile.ENCHANTER.getConfig(), "inventory.items."+key, replacements, itemBuilderPaths);
            // Items that ConfigItemCreator cannot build are skipped, and their slots stay empty.
            if (item == null) continue;

            // After the config replacements, the name and lore are passed through Text.parsePapi
            // for this player.
            ItemMeta meta = item.getItemMeta();
            if (meta != null) {
                meta.setDisplayName(Text.parsePapi(meta.getDisplayName(), player));
                if (meta.hasLore()) meta.setLore(Text.parsePapi(meta.getLore(), player));
                item.setItemMeta(meta);
            }

            // a key is either a single slot or a "from-to" slot range
            String[] raw = key.split("-");
            if (raw.length == 1) {// it's single
                inventory.setItem(Integer.parseInt(key), item);
            } else { // it's within multiple slots
                // The upper bound is exclusive, so "0-3" fills slots 0, 1 and 2. A slot already
                // filled by an earlier key keeps that item, and each new slot gets its own clone.
                for (int i = Integer.parseInt(raw[0]); i < Integer.parseInt(raw[1]); i++) {
                    // continue rather than break, so every out-of-range slot in the range is
                    // logged.
                    if (i >= inventory.getSize()) {
                        Core.getInstance().getLogger().warning("Enchanter item is outside of the inventory! (slot: "+i+", size: "+inventory.getSize()+") This item won't be accessible. " +
                                "To fix, go to the \"config.yml\", then \"enchanter.inventory.items\" and edit the slots so they are inside the inventory.");
                        continue;
                    }
                    if (inventory.getItem(i) == null) {
                        inventory.setItem(i, item.clone());
                    }
                }
            }
        }

        return inventory;
    }

    @EventHandler
    public void onInventoryClose(InventoryCloseEvent event) {
        Player player = (Player) event.getPlayer();
        Inventory inventory = event.getInventory();
        // The entry is removed only when the stored menu itself closes, so closing some other
        // inventory keeps the player's current menu registered.
        if (!inventory.equals(inventoryMap.get(player.getUniqueId()))) return;
        inventoryMap.remove(player.getUniqueId());
    }

    /**
     * Holder given to each Enchanter inventory. This class identifies its menus through
     * inventoryMap.
     */
    public static class Holder implements InventoryHolder {
        @Override
        public @NotNull Inventory getInventory() {
            return null;
        }
    }
}
