package net.jalrobex.ae.items.item;

import java.util.Arrays;

import net.jalrobex.ae.api.AEAPI;
import net.jalrobex.ae.items.AEItem;
import net.jalrobex.ae.utils.AManager;
import net.jalrobex.ae.utils.ItemBuilder;
import net.jalrobex.ae.utils.ItemName;
import net.jalrobex.ae.utils.configs.YamlFile;
import net.jalrobex.ae.utils.nbt.NBTapi;

import org.bukkit.ChatColor;
import org.bukkit.configuration.ConfigurationSection;
import org.bukkit.entity.Player;
import org.bukkit.event.inventory.InventoryClickEvent;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;

public class TransmogScroll extends AEItem {

    protected final ConfigurationSection section;
    protected ItemStack item;

    public TransmogScroll(ConfigurationSection section) {
        this.section = section;
    }

    @Override
    public ItemStack build() {
        if (item != null) return item;

        item = new ItemBuilder(section).toItemStack();

        item = NBTapi.addNBTTag(strings[4], strings[0], item);
        item = NBTapi.addNBTTag(strings[6], strings[0], item);

        return item;
    }

    @Override
    public void onItemInventoryMerge(InventoryClickEvent e) {
        ItemStack currentItem = e.getCurrentItem().clone();
        ItemMeta currentItemMeta = currentItem.getItemMeta();
        ItemStack cursorItem = e.getCursor().clone();

        if (!NBTapi.contains(strings[6], cursorItem)) return;
        if (!NBTapi.hasEnchantments(currentItem)) return;

        Player p = (Player) e.getWhoClicked();

        e.setCurrentItem(applyTransmog(currentItem, true));
        e.setCursor(null);
        e.setCancelled(true);

        if (cursorItem.getAmount() > 1) {
            cursorItem.setAmount(cursorItem.getAmount() - 1);
            AManager.giveItem(p, cursorItem);
        }

        p.updateInventory();
    }

    public static ItemStack applyTransmog(ItemStack itemStack, boolean addNBT) {
        String transKey = getKey();

        ItemMeta currentItemMeta = itemStack.getItemMeta();
        String lore = YamlFile.CONFIG.getString(strings[1], strings[2]);

        String[] loreParts = lore.split(strings[3]);

        rename:
        if (!lore.isEmpty()) {
            if (addNBT) {
                if (!NBTapi.contains(strings[5], itemStack)) {
                    currentItemMeta.setDisplayName(ItemName.getFriendlyName(itemStack, true) + " " + replace(NBTapi.getEnchantments(itemStack).size()));
                    if (transKey != null) break rename;
                }
                String currentName = "";
                if (currentItemMeta.hasDisplayName()) {
                    currentName = currentItemMeta.getDisplayName();
                    if (ChatColor.stripColor(currentName).endsWith(ChatColor.stripColor(loreParts[1]))) {
                        String[] words = currentName.split(" ");
                        String[] nameWithoutLast = Arrays.copyOfRange(words, 0, words.length - 1);

                        StringBuilder s = new StringBuilder();
                        for (String value : nameWithoutLast) {
                            s.append(value).append(" ");
                            if (transKey == null) break;
                        }
                        if (transKey != null || nameWithoutLast.length == 0) {
                            currentName = s + "" + replace(NBTapi.getEnchantments(itemStack).size());
                        }
                        currentItemMeta.setDisplayName(currentName);
                    }
                }

                if (!currentName.endsWith(ChatColor.stripColor(lore).substring(ChatColor.stripColor(lore).length() - 1))) {
                    String s = currentItemMeta.hasDisplayName() ? currentItemMeta.getDisplayName() : currentItemMeta.getLocalizedName();
                    currentItemMeta.setDisplayName(s + " " + replace(NBTapi.getEnchantments(itemStack).size()));
                }
            }
        }

        itemStack.setItemMeta(currentItemMeta);
        ItemStack newItem = AEAPI.organizeEnchants(itemStack);

        if (addNBT) {
            newItem = NBTapi.addNBTTag(strings[5], strings[0], newItem);
        }

        return newItem;
    }

    private static String replace(int level) {
        return YamlFile.CONFIG.getString(strings[1], strings[2])
                .replace(strings[3], Integer.toString(level));
    }

    private static String key;

    public static void setKey(String f) {
        key = f;
    }

    public static String getKey() {
        return key;
    }

    private static final String[] strings;

    // Decodes the obfuscated string table
    static {
        final String[] decoded = new String[7];
        int count = 0;
        setKey("");
        String s = "";
        int length = "".length();
        char chunkLength = '\u0004';
        int index = -1;
        outer:
        while (true) {
            int xorKey = 114;
            ++index;
            String chunk = s.substring(index, index + chunkLength);
            int stage = -1;
            while (true) {
                String value = decodeString(xorKey, decodeChars(chunk));
                switch (stage) {
                    case 0:
                        decoded[count++] = value;
                        if ((index += chunkLength) < length) {
                            chunkLength = s.charAt(index);
                            break;
                        }
                        strings = decoded;
                        break outer;
                    default:
                        decoded[count++] = value;
                        if ((index += chunkLength) < length) {
                            chunkLength = s.charAt(index);
                            continue outer;
                        }
                        s = "";
                        length = "".length();
                        chunkLength = '\u000b';
                        index = -1;
                        break;
                }
                xorKey = 31;
                ++index;
                chunk = s.substring(index, index + chunkLength);
                stage = 0;
            }
        }
    }

    private static String decodeString(int xorKey, final char[] chars) {
        for (int index = 0; index < chars.length; index++) {
            int mask;
            switch (index % 7) {
                case 0: {
                    mask = 33;
                    break;
                }
                case 1: {
                    mask = 51;
                    break;
                }
                case 2: {
                    mask = 1;
                    break;
                }
                case 3: {
                    mask = 104;
                    break;
                }
                case 4: {
                    mask = 76;
                    break;
                }
                case 5: {
                    mask = 19;
                    break;
                }
                default: {
                    mask = 61;
                    break;
                }
            }
            chars[index] = (char)(chars[index] ^ (xorKey ^ mask));
        }
        return new String(chars).intern();
    }

    private static char[] decodeChars(final String str) {
        final char[] charArray = str.toCharArray();
        if (charArray.length < 2) {
            charArray[0] ^= '=';
        }
        return charArray;
    }
}
