/*
 * Gives items a kill counter. Dropping a stattrak item onto an untracked item adds a "stattrak"
 * NBT value of 0 and appends a lore line made from the configured template. onPlayerKillEntity
 * then increments that value whenever the holder kills another player, and rewrites the matching
 * lore line. The line is found by comparing the colour-stripped template, filled with the stored
 * count, against each lore line.
 */
package net.jalrobex.ae.items.item;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import net.jalrobex.ae.Core;
import net.jalrobex.ae.api.ItemApplyEvent;
import net.jalrobex.ae.impl.effects.effects.actions.utils.ItemInHand;
import net.jalrobex.ae.impl.utils.items.ItemBuilder;
import net.jalrobex.ae.impl.utils.items.ItemFlagFix;
import net.jalrobex.ae.items.AEItem;
import net.jalrobex.ae.utils.AManager;
import net.jalrobex.ae.utils.ColorUtils;
import net.jalrobex.ae.impl.utils.configs.YamlFile;
import net.jalrobex.ae.utils.nbt.NBTapi;

import org.bukkit.Bukkit;
import org.bukkit.configuration.ConfigurationSection;
import org.bukkit.entity.Player;
import org.bukkit.event.entity.EntityDeathEvent;
import org.bukkit.event.inventory.InventoryClickEvent;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;

public class StatTrack extends AEItem {

    protected ItemStack item;

    public StatTrack(ConfigurationSection section) {
        super(section, "stattrak-item");
    }

    @Override
    public ItemStack build() {
        if(item != null) return item;

        item = new ItemBuilder(section)
                .addPDC(nbtKey, "true")
                .addItemFlag(ItemFlagFix.hideAllAttributes())
                .toItemStack();
        return item;
    }

    @Override
    public void onItemInventoryMerge(InventoryClickEvent e) {
        // Both stacks are cloned, so the click's items change only through the setCurrentItem and
        // setCursor calls below.
        ItemStack current = e.getCurrentItem().clone();
        ItemMeta itemMeta = current.getItemMeta();
        ItemStack cursor = e.getCursor().clone();

        // Items that are already tracked are skipped, so applying again never resets the counter.
        if(NBTapi.contains("stattrak", current)) return;

        if(!Core.canApplyTo(current.getType(), current)) return;

        Player p = (Player) e.getWhoClicked();
        // Call ItemApplyEvent
        ItemApplyEvent event = new ItemApplyEvent(p, current, e.getRawSlot(), this, cursor);
        Bukkit.getPluginManager().callEvent(event);
        if(event.isCancelled()) return;


        e.setCancelled(true);

        String fn = getNewAppliedLoreString().replace("%stats%", "0");

        // Check if the item has lore
        List<String> lore;
        if(itemMeta.hasLore())
            lore = itemMeta.getLore();
        else
            lore = new ArrayList<>();

        lore.add(fn);
        itemMeta.setLore(lore);

        current.setItemMeta(itemMeta);
        // The NBT tag is added after the meta is set, and the returned stack is the one placed in
        // the slot.
        current = NBTapi.addNBTTag("stattrak", "0", current);

        e.setCurrentItem(current);

        // Make sure current cursor has more items than one.
        if(cursor.getAmount() > 1) {
            // Remove one and give the rest back
            cursor.setAmount(cursor.getAmount() - 1);
            AManager.giveItem(p, cursor);
        }
        e.setCursor(null);

        getNewSuccessMessages().forEach(p::sendMessage);
    }


    @Override
    public void onPlayerKillEntity(EntityDeathEvent e) {
        // Only player deaths count; the next check also excludes killing oneself.
        if (!(e.getEntity() instanceof Player)) {
            return;
        }
        Player p = e.getEntity().getKiller();
        if (p.getUniqueId().equals(e.getEntity().getUniqueId())) {
            return;
        }
        ItemInHand itemInHand = new ItemInHand(p);
        ItemStack item = itemInHand.get();
        if (!AManager.isValid(item)) {
            return;
        }
        if (!item.hasItemMeta()) {
            return;
        }
        if (!item.getItemMeta().hasLore()) {
            return;
        }
        if (!NBTapi.contains("stattrak", item)) {
            return;
        }
        int timesKilled = Integer.parseInt(NBTapi.get("stattrak", item));
        String string = getNewAppliedLoreString();
        ItemMeta meta = item.getItemMeta();
        ArrayList<String> newlore = new ArrayList<>();
        meta.getLore().forEach(lore -> {
            // With a stored count of 4, the line whose stripped text equals the template filled
            // with 4 is replaced by the template filled with 5. If the configured template differs
            // from the one originally applied, no line matches and only the NBT count rises.
            if (ColorUtils.stripColor(string.replace("%stats%", timesKilled + ""))
                                .equalsIgnoreCase(ColorUtils.stripColor(lore))) {
                newlore.add(string.replace("%stats%", timesKilled + 1 + ""));
                return;
            }
            newlore.add(lore);
        });
        meta.setLore(newlore);
        item.setItemMeta(meta);
        // The counter stored in NBT is raised to match the rewritten lore.
        itemInHand.set(NBTapi.addNBTTag("stattrak", timesKilled + 1 + "", item));
    }

    protected List<String> getNewSuccessMessages() {
        return YamlFile.CONFIG.getStringList("items.stattrak.messages.success",
                Collections.singletonList("&7You successfully applied &eStatTrak Creator"));
    }


    public String getNewAppliedLoreString() {
        return YamlFile.CONFIG.getString("items.stattrak.settings.lore-display", "&eStatTrak Kills: &6%stats%");
    }
}
