/*
 * Adds enchantment slots to an item when a slot increaser stack on the cursor is clicked onto it.
 * The number of slots is stored under nbtKey on the increaser itself. Only buildFor(group) writes
 * that value; build() returns an untagged base item that buildFor clones and fills with
 * group-specific name, lore, model data and count. The merge handler fires ItemApplyEvent, checks
 * applicability and the slot limit, and frees the slots through NBTapi. It then fires
 * SlotIncreaseEvent and only after that replaces the item and consumes one increaser.
 */
package net.jalrobex.ae.items.item;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import net.jalrobex.ae.Core;
import net.jalrobex.ae.api.AEAPI;
import net.jalrobex.ae.api.ItemApplyEvent;
import net.jalrobex.ae.api.SlotIncreaseEvent;
import net.jalrobex.ae.enchanthandler.enchantments.AdvancedGroup;
import net.jalrobex.ae.features.groups.GroupsFile;
import net.jalrobex.ae.utils.ColorUtils;
import net.jalrobex.ae.impl.utils.items.ItemBuilder;
import net.jalrobex.ae.impl.utils.items.ItemFlagFix;
import net.jalrobex.ae.items.AEItem;
import net.jalrobex.ae.utils.AManager;
import net.jalrobex.ae.impl.utils.configs.YamlFile;
import net.jalrobex.ae.utils.lang.Lang;
import net.jalrobex.ae.utils.nbt.NBTapi;

import org.bukkit.Bukkit;
import org.bukkit.configuration.ConfigurationSection;
import org.bukkit.entity.Player;
import org.bukkit.event.inventory.InventoryClickEvent;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class SlotIncreaser extends AEItem {

    protected ItemStack item;

    public SlotIncreaser(ConfigurationSection section) {
        super(section, "slotIncreaser");
    }


    @Override
    public void onItemInventoryMerge(InventoryClickEvent e) {
        ItemStack current = e.getCurrentItem();
        ItemStack cursor = e.getCursor();
        Player p = (Player) e.getWhoClicked();

        // Stacks from build() carry no nbtKey value and are ignored here; only buildFor stacks
        // pass.
        if (!NBTapi.contains(nbtKey, cursor)) return;

        // Call ItemApplyEvent
        ItemApplyEvent event = new ItemApplyEvent(p, current, e.getRawSlot(), this, cursor);
        Bukkit.getPluginManager().callEvent(event);
        if (event.isCancelled()) return;

        // The value was written by buildFor with Integer.toString, so a stack from that path
        // parses back to the group's slot count.
        int slots = Integer.parseInt(NBTapi.get(nbtKey, cursor));
        assert current != null;

        // Check if the item can be modified
        if(!Core.canApplyTo(current.getType(), current)) return;

        // Check if the item is full
        if(!NBTapi.canSlotsBeChanged(current, slots)) {
            e.setCancelled(true);
            if(NBTapi.hasEnchantments(current))
                Lang.sendMessage(p, "slots.limit-reached");
            return;
        }

        // Increase item slots
        ItemStack freeUpped = NBTapi.freeUpSlots(current, slots);

        // Check if freeUpped is null
        if (freeUpped == null) {
            e.setCancelled(true);
            Lang.sendMessage(p, "slots.limit-reached");
            return;
        }

        // The event carries the resulting total slot count; if a listener cancels it, nothing has
        // been changed and the click is not cancelled.
        SlotIncreaseEvent slotEvent = new SlotIncreaseEvent(freeUpped, p, AEAPI.getTotalSlots(freeUpped));
        Bukkit.getPluginManager().callEvent(slotEvent);
        if (slotEvent.isCancelled()) return;

        // Clear the cursor
        p.setItemOnCursor(null);

        // Set result item
        e.setCurrentItem(freeUpped);
        e.setCancelled(true);


        // Make sure current cursor has more items than one.
        assert cursor != null;
        // cursor is still the event's original stack object, so after the cursor is cleared the
        // remainder is given back: a stack of 5 clears the cursor and returns 4.
        if(cursor.getAmount() > 1) {
            // Remove one and give the rest back
            cursor.setAmount(cursor.getAmount() - 1);
            AManager.giveItem(p, cursor);
        }

        // The message shows the slots added by this increaser, not the item's new total.
        getSuccessMessages(slots).forEach(p::sendMessage);
    }

    @Override
    public ItemStack build() {
        if(item != null) return item;

        item = new ItemBuilder(section)
                .addItemFlag(ItemFlagFix.hideAllAttributes())
                .toItemStack();
        return item;
    }

    @Nullable
    public ItemStack buildFor(@NotNull AdvancedGroup advancedGroup) {
        int slots = GroupsFile.getInstance().getInt("groups." + advancedGroup.getName() + ".slot-increaser.slots");
        List<String> lore = new ArrayList<>();
        ItemMeta meta = build().getItemMeta();
        // Without meta there is nothing to copy a name or lore from, so the method returns null,
        // as its annotation allows.
        if(meta == null) return null;
        if (meta.hasLore()) {
            for(String lore_ : meta.getLore()) {
                // Each base lore line has %count% filled first, then the group placeholders, then
                // colour formatting.
                lore.add(ColorUtils.format(GroupsFile.getInstance().replace(lore_.replace("%count%", Integer.toString(slots)), advancedGroup)));
            }
        }
        GroupsFile f = GroupsFile.getInstance();

        // A force-glow set for the group takes priority; otherwise the global slot-increaser
        // setting is used.
        boolean forceGlow = f.contains("groups." + advancedGroup.getName() + ".slot-increaser.force-glow")
                ? f.getBoolean("groups." + advancedGroup.getName() + ".slot-increaser.force-glow")
                : YamlFile.CONFIG.getBoolean("items.slot-increaser.force-glow");

        return new ItemBuilder(build().clone())
                .setName(GroupsFile.getInstance().replace(meta.getDisplayName(), advancedGroup).replace("%count%", Integer.toString(slots)))
                .setLore(lore.stream()
                        .map(s -> s.replace("%count%", Integer.toString(slots)))
                        .toList()
                )
                .setCustomModelData(
                        YamlFile.CONFIG.getInt("items.slot-increaser.custom-model-data") != 0
                                ? YamlFile.CONFIG.getInt("items.slot-increaser.custom-model-data")
                                : GroupsFile.getInstance().getInt("groups." + advancedGroup.getName() + ".slot-increaser.custom-model-data")
                )
                .addPDC("groupType", advancedGroup.getName())
                .addPDC(nbtKey, Integer.toString(slots))
                .setGlowing(forceGlow)
                .addItemFlag(ItemFlagFix.hideAllAttributes())
                .toItemStack();
    }


    // Getters
    protected List<String> getSuccessMessages(int count) {
        return AManager.replace(YamlFile.CONFIG.getStringList("items.slot-increaser.messages.success",
                Collections.singletonList("&7You have successfully increased maximum slots by %count%!")),
                "%count%", count + "");
    }
}
