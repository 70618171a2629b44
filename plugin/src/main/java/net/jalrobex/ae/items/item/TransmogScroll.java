/*
 * Applies a transmog scroll to an enchanted item. applyTransmog appends the enchantment count, in
 * the configured format, to the display name, reorders the enchantments through
 * AEAPI.organizeEnchants and tags the stack "transmogged". On a stack already tagged, it replaces
 * the old count suffix instead of adding a second one. Called with addTranmoggedNBT false, it
 * leaves the name alone and only reorders the enchantments.
 */
package net.jalrobex.ae.items.item;

import java.util.Arrays;

import net.jalrobex.ae.api.AEAPI;
import net.jalrobex.ae.api.ItemApplyEvent;
import net.jalrobex.ae.utils.ColorUtils;
import net.jalrobex.ae.impl.utils.items.ItemBuilder;
import net.jalrobex.ae.impl.utils.items.ItemFlagFix;
import net.jalrobex.ae.items.AEItem;
import net.jalrobex.ae.utils.AManager;
import net.jalrobex.ae.utils.ItemName;
import net.jalrobex.ae.impl.utils.configs.YamlFile;
import net.jalrobex.ae.utils.nbt.NBTapi;

import org.bukkit.Bukkit;
import org.bukkit.Material;
import org.bukkit.configuration.ConfigurationSection;
import org.bukkit.entity.Player;
import org.bukkit.event.inventory.InventoryClickEvent;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;
import org.jetbrains.annotations.NotNull;

public class TransmogScroll extends AEItem {

    protected ItemStack item;

    public TransmogScroll(ConfigurationSection section) {
        super(section, "transmog");
    }


    @Override
    public ItemStack build() {
        if(item != null) return item;

        item = new ItemBuilder(section)
                .addPDC("ae_scroll", "true")
                .addPDC(nbtKey, "true")
                .addItemFlag(ItemFlagFix.hideAllAttributes())
                .toItemStack();
        return item;
    }

    @Override
    public void onItemInventoryMerge(InventoryClickEvent e) {
        // Missing stacks are replaced with air so the NBT checks below always receive a stack.
        ItemStack current = e.getCurrentItem() == null ? new ItemStack(Material.AIR) : e.getCurrentItem().clone();
        ItemStack cursor = e.getCursor() == null ? new ItemStack(Material.AIR) : e.getCursor().clone();

        // Check if scroll is valid
        if(!NBTapi.contains(nbtKey, cursor)) return;

        // Check if item has enchants
        if(!NBTapi.hasEnchantments(current)) return;
        Player p = (Player) e.getWhoClicked();

        // Call ItemApplyEvent
        ItemApplyEvent event = new ItemApplyEvent(p, current, e.getRawSlot(), this, cursor);
        Bukkit.getPluginManager().callEvent(event);
        if(event.isCancelled()) return;

        // Apply transmog
        ItemStack result = applyTransmog(current, true);

        // Set result item
        e.setCurrentItem(result);
        // The cursor is cleared and any extra scrolls are given back through giveItem, so exactly
        // one scroll is used.
        e.setCursor(null);

        e.setCancelled(true);

        // Make sure current cursor has more items than one.
        if(cursor.getAmount() > 1) {
            // Remove one and give the rest back
            cursor.setAmount(cursor.getAmount() - 1);
            AManager.giveItem(p, cursor);
        }
        // Sends the changed inventory to the client.
        p.updateInventory();
    }


    public static ItemStack applyTransmog(@NotNull ItemStack final_, boolean addTranmoggedNBT) {
        ItemMeta meta = final_.getItemMeta();
        String prefix = YamlFile.CONFIG.getString("items.transmogscroll.enchants-count-formatting", "&d[&b&n%count%&d]");
        // The limit of -1 keeps a trailing empty piece, so the last element is always the text
        // after %count%; for the default format it is "&d]", which strips to "]".
        String[] prefix_split = prefix.split("%count%", -1);

        // Skip renaming when the count formatting is empty
        if(!prefix.isEmpty()) {

            if(addTranmoggedNBT) {
                // Check if item already has the Transmogged tag
                if(!NBTapi.contains("transmogged", final_)) {
                    // Item is being transmogged for the first time
                    if(meta != null)
                        meta.setDisplayName(ItemName.getFriendlyName(final_, true) + " " + replace(NBTapi.getEnchantments(final_).size()));
                } else {
                    // Item has been transmogged before
                    String displayName = "";

                    if(meta != null && meta.hasDisplayName()) {
                        displayName = meta.getDisplayName();
                        // If the name ends with the format's suffix, its last space-separated word
                        // is taken as the old count and replaced. A name ending "[2]" on an item
                        // that now has 3 enchantments ends "[3]".
                        if(ColorUtils.stripColor(displayName).endsWith(ColorUtils.stripColor(prefix_split[prefix_split.length - 1]))) {
                            String[] split = displayName.split(" ");
                            String[] new_split = Arrays.copyOfRange(split, 0, split.length - 1);

                            // Remove last word
                            StringBuilder to_remove = new StringBuilder();
                            for(String s : new_split) {
                                // Each kept word is followed by a space, so the new count is
                                // joined with a single space.
                                to_remove.append(s).append(" ");
                            }
                            displayName = to_remove + replace(NBTapi.getEnchantments(final_).size());
                            meta.setDisplayName(displayName);
                        }
                    }

                    // If the name still doesn't end with the current count (no display name, or a
                    // different suffix), the count is appended to the display name, or to the
                    // translation key when there is none.
                    boolean displayNameHasCount = displayName.endsWith(replace(NBTapi.getEnchantments(final_).size()));

                    if(!displayNameHasCount) {
                        if(meta != null)
                            displayName = meta.hasDisplayName() ? meta.getDisplayName() : final_.getTranslationKey();
                        displayName += " " + replace(NBTapi.getEnchantments(final_).size());
                        assert meta != null;
                        meta.setDisplayName(displayName);
                    }
                }
            }
        }

        final_.setItemMeta(meta);
        ItemStack final_2 = AEAPI.organizeEnchants(final_);


        // The tag goes onto the stack returned by organizeEnchants, after reordering.
        if(addTranmoggedNBT)
            final_2 = NBTapi.addNBTTag("transmogged", "true", final_2);
        return final_2;
    }

    @NotNull
    private static String replace(int enchantsLoreCount) {
        // Reads the format from config on every call and fills in the given count.
        return YamlFile.CONFIG.getString("items.transmogscroll.enchants-count-formatting", "&d[&b&n%count%&d]")
                .replace("%count%", Integer.toString(enchantsLoreCount));
    }
}
