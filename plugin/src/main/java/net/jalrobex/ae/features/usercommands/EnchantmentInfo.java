package net.jalrobex.ae.features.usercommands;

import java.util.ArrayList;
import java.util.List;

import net.jalrobex.ae.enchanthandler.enchantments.AdvancedEnchantment;
import net.jalrobex.ae.features.enchanter.OpenReason;
import net.jalrobex.ae.impl.effects.effects.EffectsHandler;
import net.jalrobex.ae.impl.effects.effects.abilities.AdvancedAbility;
import net.jalrobex.ae.impl.utils.items.ItemBuilder;
import net.jalrobex.ae.utils.ColorUtils;

import org.bukkit.Bukkit;
import org.bukkit.Material;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.HandlerList;
import org.bukkit.event.Listener;
import org.bukkit.event.inventory.InventoryClickEvent;
import org.bukkit.event.inventory.InventoryCloseEvent;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.ItemStack;

/**
 * The detail view of one enchantment (opened from the /enchants list): a book a level with its chance, cooldown and
 * description; the last row's middle item goes back to the enchantment's group list.
 */
public class EnchantmentInfo implements Listener {

    private final Player player;
    private final AdvancedEnchantment enchantment;
    private Inventory inventory;
    private int goBackSlot;

    public EnchantmentInfo(final Player player, final AdvancedEnchantment enchantment) {
        this.player = player;
        this.enchantment = enchantment;
        Bukkit.getPluginManager().registerEvents(this, EffectsHandler.getInstance());
    }

    /**
     * Replaces the variables of an enchantment that {@link UserEnchantmentsHandler#parseVariables} leaves:
     * %type% (its triggers) and %levels% (how many levels it has).
     */
    public static String parseVariables(String s, final AdvancedEnchantment anEnchantment) {
        return s.replace("%type%", String.join(", ", anEnchantment.getTypes()))
                .replace("%levels%", Integer.toString(anEnchantment.getLevels()));
    }

    private static String parse(String s, final AdvancedEnchantment anEnchantment) {
        return UserEnchantmentsHandler.parseVariables(parseVariables(s, anEnchantment), anEnchantment);
    }

    public void open() {
        int rows = Math.min(5, (enchantment.getLevelList().size() + 8) / 9);
        inventory = Bukkit.createInventory(null, rows * 9 + 9, parse("%ench-colors% &7(%group%)", enchantment));
        for (int level : enchantment.getLevelList()) {
            if (level > rows * 9) break;
            AdvancedAbility ability = enchantment.getAbility(level);
            List<String> lore = new ArrayList<>();
            lore.add(parse("&7Type: &f%type%", enchantment));
            lore.add(parse("&7Applies to: &f%applies-to%", enchantment));
            lore.add(ColorUtils.format("&7Chance: &f" + ability.getChance() + "%"));
            lore.add(ColorUtils.format("&7Cooldown: &f" + ability.getCooldown() + "s"));
            for (String line : enchantment.getLevelDescriptionOrFallback(level).split("\n")) {
                lore.add(ColorUtils.format("&f" + line));
            }
            inventory.setItem(level - 1, new ItemBuilder(new ItemStack(Material.ENCHANTED_BOOK))
                    .setName(ColorUtils.format(enchantment.getDisplay(level))).setLore(lore).toItemStack());
        }
        goBackSlot = rows * 9 + 4;
        inventory.setItem(goBackSlot, new ItemBuilder(new ItemStack(Material.NETHER_STAR))
                .setName(ColorUtils.format("&c&lGo Back")).toItemStack());
        player.openInventory(inventory);
    }

    @EventHandler
    public void onInventoryClick(final InventoryClickEvent event) {
        if (!event.getInventory().equals(inventory)) return;
        event.setCancelled(true);
        if (event.getRawSlot() != goBackSlot) return;
        new UserEnchantmentsHandler(player).open(player, enchantment.getGroup().getName(), OpenReason.CUSTOMCOMMAND, 1);
    }

    @EventHandler
    public void onInventoryClose(final InventoryCloseEvent event) {
        if (event.getInventory().equals(inventory)) HandlerList.unregisterAll(this);
    }
}
