package net.jalrobex.ae.items.item;

import java.util.Arrays;

import net.jalrobex.ae.api.AEAPI;
import net.jalrobex.ae.impl.effects.effects.effects.AdvancedEffect;
import net.jalrobex.ae.impl.utils.configs.YamlFile;
import net.jalrobex.ae.impl.utils.items.ItemBuilder;
import net.jalrobex.ae.items.AEItem;
import net.jalrobex.ae.utils.AManager;
import net.jalrobex.ae.utils.ItemName;
import net.jalrobex.ae.utils.nbt.NBTapi;

import org.bukkit.ChatColor;
import org.bukkit.Material;
import org.bukkit.configuration.ConfigurationSection;
import org.bukkit.entity.Player;
import org.bukkit.event.inventory.InventoryClickEvent;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;
import org.jetbrains.annotations.NotNull;

public class TransmogScroll extends AEItem {

    protected final ConfigurationSection section;
    protected ItemStack item;

    public TransmogScroll(ConfigurationSection section) {
        this.section = section;
    }

    @Override
    public ItemStack build() {
        if (this.item != null) return this.item;

        this.item = new ItemBuilder(section)
                .addNBTTag(strings[3], strings[6])
                .addNBTTag(strings[2], strings[6])
                .toItemStack();
        return this.item;
    }

    @Override
    public void onItemInventoryMerge(InventoryClickEvent event) {
        ItemStack itemToApply = event.getCurrentItem() == null ? new ItemStack(Material.AIR) : event.getCurrentItem().clone();
        ItemStack transmog = event.getCursor() == null ? new ItemStack(Material.AIR) : event.getCursor().clone();
        if (!NBTapi.contains(strings[2], transmog)) return;
        if (!NBTapi.hasEnchantments(itemToApply)) return;

        Player player = (Player) event.getWhoClicked();
        event.setCurrentItem(applyTransmog(itemToApply, true));
        event.setCursor(null);
        event.setCancelled(true);
        if (transmog.getAmount() > 1) {
            transmog.setAmount(transmog.getAmount() - 1);
            AManager.giveItem(player, transmog);
        }

        player.updateInventory();
    }

    public static ItemStack applyTransmog(@NotNull ItemStack item, boolean addTag) {
        String[] shareStr = getSharedStrings();
        ItemMeta itemMeta = item.getItemMeta();
        String format = YamlFile.CONFIG.getString(strings[5], strings[1]);
        String[] formatParts = format.split(strings[4]);
        rename:
        if (!format.isEmpty() && addTag) {
            if (!NBTapi.contains(strings[0], item)) {
                if (itemMeta == null) break rename;
                itemMeta.setDisplayName(ItemName.getFriendlyName(item, true) + " " + replace(NBTapi.getEnchantments(item).size()));
                if (shareStr != null) break rename;
            }

            String itemName = "";
            if (itemMeta != null && itemMeta.hasDisplayName()) {
                itemName = itemMeta.getDisplayName();
                if (ChatColor.stripColor(itemName).endsWith(ChatColor.stripColor(formatParts[1]))) {
                    String[] prevName = itemName.split(" ");
                    prevName = Arrays.copyOfRange(prevName, 0, prevName.length - 1);
                    StringBuilder builder = new StringBuilder();
                    boolean complete = true;
                    for (String s : prevName) {
                        builder.append(s)
                                .append(" ");
                        if (shareStr == null) {
                            complete = false;
                            break;
                        }
                    }
                    if (complete) {
                        itemName = builder + "" + replace(NBTapi.getEnchantments(item).size());
                    }

                    itemMeta.setDisplayName(itemName);
                }
            }
            if (!itemName.endsWith(ChatColor.stripColor(format).substring(ChatColor.stripColor(format).length() - 1))) {
                if (itemMeta != null) {
                    itemName = itemMeta.hasDisplayName() ? itemMeta.getDisplayName() : itemMeta.getLocalizedName();
                }
                String dispName = itemName + " " + replace(NBTapi.getEnchantments(item).size());
                assert itemMeta != null;
                itemMeta.setDisplayName(dispName);
            }
        }
        item.setItemMeta(itemMeta);

        ItemStack transmogItem = AEAPI.organizeEnchants(item);

        if (addTag) transmogItem = NBTapi.addNBTTag(strings[0], strings[6], transmogItem);

        ItemStack newIt = transmogItem;
        if (!AdvancedEffect.isFlagSet()) {
            setSharedStrings(new String[3]);
        }

        return newIt;
    }

    @NotNull
    private static String replace(int size) {
        return YamlFile.CONFIG
                .getString(strings[5], strings[1])
                .replace(strings[4], Integer.toString(size));
    }

    public static void setSharedStrings(String[] strings) {
        sharedStrings = strings;
    }

    public static String[] getSharedStrings() {
        return sharedStrings;
    }

    private static String[] sharedStrings;
    private static final String[] strings;

    // Decodes the string table used by this class.
    static {
        String[] decoded = new String[7];
        String[] initialShared = new String[5];
        int index = 0;
        String data = "";
        int dataLength = ""
                .length();
        char partLength = '\u000b';
        int pos = -1;
        setSharedStrings(initialShared);
        outer:
        while (true) {
            int key = 2;
            pos++;
            String part = data.substring(pos, pos + partLength);
            int stage = -1;
            while (true) {
                String value = decode(key, prepare(part));
                switch (stage) {
                    case 0:
                        decoded[index++] = value;
                        if ((pos += partLength) < dataLength) {
                            partLength = data.charAt(pos);
                            break;
                        }
                        strings = decoded;
                        break outer;
                    default:
                        decoded[index++] = value;
                        if ((pos += partLength) < dataLength) {
                            partLength = data.charAt(pos);
                            continue outer;
                        }
                        data = "";
                        dataLength = ""
                                .length();
                        partLength = '.';
                        pos = -1;
                        break;
                }
                key = 116;
                pos++;
                part = data.substring(pos, pos + partLength);
                stage = 0;
            }
        }
    }

    private static char[] prepare(String part) {
        char[] chars = part.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 0x74;
        }
        return chars;
    }

    private static String decode(int key, char[] chars) {
        for (int index = 0; index < chars.length; index++) {
            int mask;
            switch (index % 7) {
                case 0:
                    mask = 107;
                    break;
                case 1:
                    mask = 51;
                    break;
                case 2:
                    mask = 28;
                    break;
                case 3:
                    mask = 80;
                    break;
                case 4:
                    mask = 83;
                    break;
                case 5:
                    mask = 88;
                    break;
                default:
                    mask = 116;
                    break;
            }
            chars[index] = (char) (chars[index] ^ (key ^ mask));
        }
        return new String(chars).intern();
    }
}
