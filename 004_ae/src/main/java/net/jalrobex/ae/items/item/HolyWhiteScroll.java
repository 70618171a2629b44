package net.jalrobex.ae.items.item;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import net.jalrobex.ae.Core;
import net.jalrobex.ae.globallisteners.listeners.ClickListener;
import net.jalrobex.ae.items.AEItem;
import net.jalrobex.ae.utils.AManager;
import net.jalrobex.ae.utils.ItemBuilder;
import net.jalrobex.ae.utils.configs.YamlFile;
import net.jalrobex.ae.utils.nbt.NBTapi;

import org.bukkit.configuration.ConfigurationSection;
import org.bukkit.entity.Player;
import org.bukkit.event.inventory.InventoryClickEvent;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;

public class HolyWhiteScroll extends AEItem {

    protected final ConfigurationSection section;
    protected ItemStack item;
    private static final String[] strings;

    // Decodes the packed string table in two passes with different keys
    static {
        String[] decoded = new String[10];
        int count = 0;
        String packed = "";
        int packedLength = "".length();
        char chunkLength = ' ';
        int position = -1;
        outer: while (true) {
            int key = 88;
            position++;
            String chunk = packed.substring(position, position + chunkLength);
            int stage = -1;
            while (true) {
                String value = decode(key, toChars(chunk));
                switch (stage) {
                    case 0:
                        decoded[count++] = value;
                        if ((position += chunkLength) < packedLength) {
                            chunkLength = packed.charAt(position);
                            break;
                        }
                        strings = decoded;
                        break outer;
                    default:
                        decoded[count++] = value;
                        if ((position += chunkLength) < packedLength) {
                            chunkLength = packed.charAt(position);
                            continue outer;
                        }
                        packed = "";
                        packedLength = "".length();
                        chunkLength = '\u0005';
                        position = -1;
                        break;
                }
                key = 56;
                position++;
                chunk = packed.substring(position, position + chunkLength);
                stage = 0;
            }
        }
    }

    public HolyWhiteScroll(ConfigurationSection section) {
        this.section = section;
    }


    @Override
    public ItemStack build() {
        if (item != null) return item;
        item = new ItemBuilder(section).toItemStack();
        return item;
    }

    @Override
    public void onItemInventoryMerge(InventoryClickEvent event) {
        ItemStack clickedWith = event.getCurrentItem().clone();
        ItemStack cursorItem = event.getCursor().clone();
        Player player = (Player) event.getWhoClicked();

        if (NBTapi.contains(strings[2], clickedWith)) return;

        // Make sure it can be applied
        if (isValidForApplication(clickedWith)) return;

        // Check if the player may take the item
        if (!ClickListener.canTake(player)) {
            YamlFile.CONFIG.getStringList(strings[5], Collections.singletonList(strings[3]))
                    .forEach(player::sendMessage);
            return;
        }
        clickedWith = NBTapi.addNBTTag(strings[2], strings[4], clickedWith);
        // Get item meta
        ItemMeta meta = clickedWith.getItemMeta();
        // Get item lore
        List<String> lore = meta.hasLore() ? meta.getLore() : new ArrayList<>();
        // Add stuff to lore
        lore.add(newLoreDisplayName());
        // Set new lore
        meta.setLore(lore);
        // Set item meta
        clickedWith.setItemMeta(meta);

        event.setCurrentItem(clickedWith);
        event.setCancelled(true);

        player.setItemOnCursor(null);
        if (cursorItem.getAmount() > 1) {
            cursorItem.setAmount(cursorItem.getAmount() - 1);
            AManager.giveItem(player, cursorItem);
        }
        player.updateInventory();

        getSuccessMessages().forEach(player::sendMessage);
    }

    protected String newLoreDisplayName() {
        return YamlFile.CONFIG.getString(strings[9], strings[0]);
    }

    protected boolean isValidForApplication(ItemStack clickedWith) {
        if(Core.canApplyTo(clickedWith.getType(), clickedWith)) {
            return NBTapi.contains(strings[1], clickedWith)  || NBTapi.contains(strings[6], clickedWith) || NBTapi.contains(strings[8], clickedWith) ||
                    NBTapi.contains(strings[6], clickedWith);
        }
        return true;
    }


    protected List<String> getSuccessMessages() {
        return YamlFile.CONFIG.getStringList(strings[7]);
    }

    private static char[] toChars(String value) {
        char[] chars = value.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 0x29;
        }
        return chars;
    }

    private static String decode(int key, char[] chars) {
        for (int index = 0; index < chars.length; index++) {
            int mask;
            switch (index % 7) {
                case 0:
                    mask = 127;
                    break;
                case 1:
                    mask = 34;
                    break;
                case 2:
                    mask = 24;
                    break;
                case 3:
                    mask = 12;
                    break;
                case 4:
                    mask = 41;
                    break;
                case 5:
                    mask = 5;
                    break;
                default:
                    mask = 41;
                    break;
            }
            chars[index] = (char) (chars[index] ^ (key ^ mask));
        }
        return new String(chars).intern();
    }
}
