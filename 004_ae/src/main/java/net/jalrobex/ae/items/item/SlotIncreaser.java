package net.jalrobex.ae.items.item;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import net.jalrobex.ae.Core;
import net.jalrobex.ae.enchanthandler.enchantments.AdvancedGroup;
import net.jalrobex.ae.features.groups.GroupsFile;
import net.jalrobex.ae.items.AEItem;
import net.jalrobex.ae.utils.AManager;
import net.jalrobex.ae.utils.ColorUtils;
import net.jalrobex.ae.utils.ItemBuilder;
import net.jalrobex.ae.utils.configs.YamlFile;
import net.jalrobex.ae.utils.lang.Lang;
import net.jalrobex.ae.utils.nbt.NBTapi;

import org.bukkit.configuration.ConfigurationSection;
import org.bukkit.entity.Player;
import org.bukkit.event.inventory.InventoryClickEvent;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;

public class SlotIncreaser extends AEItem {

    protected final ConfigurationSection section;
    protected ItemStack item;
    private static final String[] STRINGS;

    // Decodes the class's string table from its encoded chunks.
    static {
        String[] decoded = new String[8];
        int index = 0;
        String data = "";
        int dataLength = "".length();
        char chunkLength = '\u0007';
        int offset = -1;
        outer: while (true) {
            int key = 92;
            offset++;
            String chunk = data.substring(offset, offset + chunkLength);
            int pass = -1;
            while (true) {
                String value = decode(key, toChars(chunk));
                switch (pass) {
                    case 0:
                        decoded[index++] = value;
                        if ((offset += chunkLength) < dataLength) {
                            chunkLength = data.charAt(offset);
                            break;
                        }
                        STRINGS = decoded;
                        break outer;
                    default:
                        decoded[index++] = value;
                        if ((offset += chunkLength) < dataLength) {
                            chunkLength = data.charAt(offset);
                            continue outer;
                        }
                        data = "";
                        dataLength = "".length();
                        chunkLength = '\u0015';
                        offset = -1;
                        break;
                }
                key = 114;
                offset++;
                chunk = data.substring(offset, offset + chunkLength);
                pass = 0;
            }
        }
    }

    public SlotIncreaser(ConfigurationSection section) {
        this.section = section;
    }

    @Override
    public void onItemInventoryMerge(InventoryClickEvent event) {
        ItemStack clickedItem = event.getCurrentItem();
        ItemStack clickedWithItem = event.getCursor();
        Player player = (Player)event.getWhoClicked();
        if (!NBTapi.contains(STRINGS[1], clickedWithItem)) return;
        int size = Integer.parseInt(NBTapi.get(STRINGS[1], clickedWithItem));
        if (!Core.canApplyTo(clickedItem.getType(), clickedItem)) return;

        if (!NBTapi.canSlotsBeChanged(clickedItem, size)) {
            event.setCancelled(true);
            Lang.sendMessage(player, STRINGS[3]);
            return;
        }
        ItemStack newItem = NBTapi.freeUpSlots(clickedItem, size);
        if (newItem == null) {
            event.setCancelled(true);
            Lang.sendMessage(player, STRINGS[3]);
            return;
        }
        player.setItemOnCursor(null);
        event.setCurrentItem(newItem);
        event.setCancelled(true);
        if (clickedWithItem.getAmount() > 1) {
            clickedWithItem.setAmount(clickedWithItem.getAmount() - 1);
            AManager.giveItem(player, clickedWithItem);
        }
        this.getSuccessMessages(size).forEach(player::sendMessage);
    }

    @Override
    public ItemStack build() {
        if (this.item != null) {
            return this.item;
        }
        ItemStack itemStack = new ItemBuilder(this.section).toItemStack();
        this.item = itemStack;
        return this.item;
    }

    public ItemStack buildFor(AdvancedGroup aePlayerGroup) {
        ItemStack itemStack = this.build().clone();
        ItemMeta itemMeta = itemStack.getItemMeta();
        int n = GroupsFile.getInstance().getInt(STRINGS[4] + aePlayerGroup.getName() + STRINGS[6]);
        String string = GroupsFile.getInstance().replace(itemMeta.getDisplayName(), aePlayerGroup).replace(STRINGS[0], Integer.toString(n));
        ArrayList<String> arrayList = new ArrayList<>();
        for (String string2 : itemMeta.getLore()) {
            arrayList.add(ColorUtils.format(GroupsFile.getInstance().replace(string2.replace(STRINGS[0], Integer.toString(n)), aePlayerGroup)));
        }
        itemMeta.setLore(arrayList);
        itemMeta.setDisplayName(string);
        itemStack.setItemMeta(itemMeta);
        itemStack = NBTapi.addNBTTag(STRINGS[2], aePlayerGroup.getName(), itemStack);
        itemStack = NBTapi.addNBTTag(STRINGS[1], Integer.toString(n), itemStack);
        return itemStack;
    }

    protected List<String> getSuccessMessages(int n) {
        return AManager.replace(YamlFile.CONFIG.getStringList(STRINGS[5], Collections.singletonList(STRINGS[7])), STRINGS[0], n + "");
    }

    private static char[] toChars(String value) {
        char[] chars = value.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 0x73;
        }
        return chars;
    }

    private static String decode(int key, char[] chars) {
        for (int position = 0; position < chars.length; position++) {
            int mask;
            switch (position % 7) {
                case 0:
                    mask = 11;
                    break;
                case 1:
                    mask = 26;
                    break;
                case 2:
                    mask = 10;
                    break;
                case 3:
                    mask = 91;
                    break;
                case 4:
                    mask = 117;
                    break;
                case 5:
                    mask = 46;
                    break;
                default:
                    mask = 115;
                    break;
            }
            chars[position] = (char) (chars[position] ^ (key ^ mask));
        }
        return new String(chars).intern();
    }

}
