package net.jalrobex.ae.features.adminInventory;

import java.util.Collections;
import java.util.LinkedList;
import java.util.Locale;

import net.jalrobex.ae.Core;
import net.jalrobex.ae.enchanthandler.enchantments.AEnchants;
import net.jalrobex.ae.enchanthandler.enchantments.AdvancedEnchantment;
import net.jalrobex.ae.globallisteners.listeners.AdminClickEvent;
import net.jalrobex.ae.handlers.commands.MCI;
import net.jalrobex.ae.impl.utils.configs.YamlFile;
import net.jalrobex.ae.impl.utils.items.ItemBuilder;
import net.jalrobex.ae.utils.AManager;
import net.jalrobex.ae.utils.ColorUtils;
import net.jalrobex.ae.utils.nbt.NBTapi;

import org.apache.commons.lang.StringUtils;
import org.bukkit.Bukkit;
import org.bukkit.Material;
import org.bukkit.entity.Player;
import org.bukkit.event.Listener;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.ItemStack;

public class AdminInventory implements Listener {

    private final static int ENCHANTS_PER_PAGE = 45;
    private static final String[] messages;

    // Decodes the two packed message blocks.
    static {
        String[] stringArray = new String[21];
        int stringArrayIndex = 0;
        String encoded = "";
        int encodedLength = "".length();
        char partLength = '\u0010';
        setIntCache(null);
        int offset = -1;
        outer:
        while ( true ) {
            int key = 108;
            offset++;
            String part = encoded.substring(offset, offset + partLength);
            int stage = -1;
            while ( true ) {
                String decodedString = decodeString(key, decodeChars(part));
                switch (stage) {
                    case 0:
                        stringArray[stringArrayIndex++] = decodedString;
                        if ((offset += partLength) < encodedLength) {
                            partLength = encoded.charAt(offset);
                            break;
                        }
                        break outer;
                    default:
                        stringArray[stringArrayIndex++] = decodedString;
                        if ((offset += partLength) < encodedLength) {
                            partLength = encoded.charAt(offset);
                            continue outer;
                        }
                        // Continue with the second block.
                        encoded = "";
                        encodedLength = "".length();
                        partLength = '!';
                        offset = -1;
                        break;
                }
                key = 59;
                offset++;
                part = encoded.substring(offset, offset + partLength);
                stage = 0;
            }
        }
        messages = stringArray;
    }

    public static void openFor(Player player, int page) {
        openFor(player,page,null);
    }

    /**
     * Open the list of enchants for the player.
     *
     * @param player The player.
     * @param page The page they're looking at.
     *
     */
    public static void openFor(Player player, int page, String search) {
        LinkedList<String> localEnchants = AEnchants.getEnchants();
        Collections.sort(localEnchants);

        int enchantsCreated = 0;
        int[] cache = getIntCache();
        page--;

        // If the page is less than zero somehow, return.
        if (page < 0 ) return;

        // If the page being opened is too big, return, saves on unneeded computing.
        if (((double)localEnchants.size() / ENCHANTS_PER_PAGE) < page ) {
            player.sendMessage(ColorUtils.format(messages[16]));
            return;
        }

        if(search != null) {
            search = search.toLowerCase(Locale.ROOT);
            String finalSearch = search;
            localEnchants.removeIf(p -> !p.contains(finalSearch));
        }

        // Store what page they're currently browsing
        AdminClickEvent.currPage.put(player.getUniqueId(), page + 1);

        // Create the inventory with the colored page title.
        Inventory inventory = Bukkit.createInventory(null, 54, AManager.color(messages[9] + (page + 1) + ""));

        // Start the loop through creating the items.
        // Loop starts at page * 45 (to support multiple inventory pages)
        // loop goes up to (page + 1) * 45 (to end when the page is full)
        for(int i = page * ENCHANTS_PER_PAGE; i < ENCHANTS_PER_PAGE * (page + 1); i++) {

            // With a cache set, stop right away; the empty check below then uses the list size.
            if (cache != null) {
                enchantsCreated = localEnchants.size();
                break;
            }

            // If the list size equals the index to check, then we can end the loop since no enchants are left.
            if (localEnchants.size() <= i) break;

            try {
                AdvancedEnchantment ae = AEnchants.matchEnchant(localEnchants.get(i));
                // Skip the enchant if it is disabled.
                if (!ae.isEnabled()) continue;

                // Create a builder with the material for the item (from the enchant's group)
                ItemBuilder builder = new ItemBuilder(ae.getGroup().getItem());
                // Set the display name as the enchants name
                builder.setName(ColorUtils.format(messages[0] + StringUtils.capitalize(MCI.color(ae.getDisplay()))));

                // Set the custom model data as the one set in the config (or zero).
                builder.setCustomModelData(YamlFile.CONFIG.getInt(messages[19], 0));

                // Start looping through the descriptions lines.
                for (String str : ae.getDescription().split("\n")) {
                    // Add each line to the lore, if the description has color codes, add those.
                    builder.addLoreLine(AManager.color(messages[15] + str));
                }

                // Set the item's name to the enchant's name. (From earlier)
                builder.setName(AManager.color(messages[0] + StringUtils.capitalize(MCI.color(ae.getDisplay()))));
                // Add an empty lore to the lore.
                builder.addLoreLine("");
                // Add the enchant's types.
                builder.addLoreLine(AManager.color(messages[11] + String.join(messages[17], ae.getTypes())));
                // Add the item types the enchant applies to.
                builder.addLoreLine(AManager.color(messages[18] + ae.getAppliesTo()));
                // Add the max level.
                builder.addLoreLine(AManager.color(messages[2] + ae.getLevelList().size() + ""));
                // Add empty lore line
                builder.addLoreLine(" ");
                builder.addLoreLine(AManager.color(messages[1]));

                // Convert the builder to an item
                ItemStack p = builder.toItemStack();
                // Set the NBT showing which enchant the item refers to.
                p = NBTapi.addNBTTag(messages[10], ae.getPath(), p);
                // Add the item to the inventory
                inventory.addItem(p);
                enchantsCreated++;
            } catch (Exception esxsce) {
                esxsce.printStackTrace();
                Core.getInstance().getLogger().info(messages[12] + localEnchants.get(i) + messages[7]);
            }

        }
        if (enchantsCreated == 0) {
            // Set an item so the player knows there aren't any enchants for this inventory.
            inventory.setItem(22,new ItemBuilder(AManager.matchMaterial(messages[14],1,0)).setName(AManager.color(messages[5])).toItemStack());
        }

        // If the page is not the first, set the previous page item.
        if (page != 0)
            inventory.setItem(48, new ItemBuilder(AManager.matchMaterial(messages[20], 1, 0)).setName(AManager.color(messages[4])).toItemStack());

        // Set the anvil item, with the page number as its amount.
        inventory.setItem(49,new ItemBuilder(Material.ANVIL,page + 1).setName(AManager.color(messages[3])).toItemStack());

        // If there are more enchants than available spots, add the next page item.
        if ((((double)localEnchants.size() / ENCHANTS_PER_PAGE) >= page + 1))
            inventory.setItem(50,new ItemBuilder(AManager.matchMaterial(messages[20],1,0)).setName(AManager.color(messages[8])).toItemStack());

        inventory.setItem(52,new ItemBuilder(AManager.matchMaterial(messages[13],1,0)).setName(AManager.color(messages[6])).toItemStack());

        // Open the inventory for the player.
        player.openInventory(inventory);
    }

    private static int[] intCache;

    public static void setIntCache(int[] intCache2) {
        intCache = intCache2;
    }

    public static int[] getIntCache() {
        return intCache;
    }

    private static char[] decodeChars(String encoded) {
        char[] chars = encoded.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 0x40;
        }
        return chars;
    }

    private static String decodeString(int key, char[] chars) {
        int i = 0;
        int j = chars.length;
        while (j > i) {
            char current = chars[i];
            char mask;
            switch (i % 7) {
                case 0:
                    mask = 'j';
                    break;
                case 1:
                    mask = 'H';
                    break;
                case 2:
                    mask = '.';
                    break;
                case 3:
                    mask = 'h';
                    break;
                case 4:
                    mask = '1';
                    break;
                case 5:
                    mask = 'u';
                    break;
                default:
                    mask = '@';
            }
            chars[i] = ((char) (current ^ key ^ mask));
            i++;
        }
        return new String(chars).intern();
    }
}
