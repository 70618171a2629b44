package net.jalrobex.ae.enchanthandler.enchantments.books;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import net.jalrobex.ae.Core;
import net.jalrobex.ae.enchanthandler.enchantments.AEnchants;
import net.jalrobex.ae.enchanthandler.enchantments.AdvancedEnchantment;
import net.jalrobex.ae.features.usercommands.EnchantmentInfo;
import net.jalrobex.ae.features.usercommands.UserEnchantmentsHandler;
import net.jalrobex.ae.impl.utils.configs.YamlFile;
import net.jalrobex.ae.utils.AManager;
import net.jalrobex.ae.utils.ColorUtils;
import net.jalrobex.ae.utils.nbt.NBTapi;

import org.bukkit.ChatColor;
import org.bukkit.Material;
import org.bukkit.entity.Player;
import org.bukkit.event.Event;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.player.PlayerInteractEvent;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;

public class BookRightClick implements Listener {
    /**
     * This class is used to display enchantments to obtain info about individual enchantments
     * Triggered when a player interacts with a custom enchantment book.
     */

    // Decoded string table
    private static final String[] lookupStrings;

    static {
        // Decodes the string table in two chunked segments
        String[] lookup = new String[7];
        int i = 0;

        String k = "";
        int offset = "".length();
        int length = 4;

        int j = -1;
        while (true) {
            j++;
            lookup[i++] = decodeString(51, toKeyChars(k.substring(j, j + length)));
            if ((j += length) >= offset) break;
            length = k.charAt(j);
        }

        k = "";
        offset = "".length();
        length = 50;
        j = -1;
        while (true) {
            j++;
            lookup[i++] = decodeString(122, toKeyChars(k.substring(j, j + length)));
            if ((j += length) >= offset) break;
            length = k.charAt(j);
        }

        lookupStrings = lookup;
    }
    @EventHandler
    public void onPlayerInteract(PlayerInteractEvent event) {
        int[] cachedInts = BookMaker.getCachedInts();
        if (event.getItem() == null) return;
        ItemStack item = event.getItem();
        if (item.getType().equals(Material.AIR)) return;
        if (!item.hasItemMeta()) return;
        ItemMeta itmmeta = item.getItemMeta();
        if (!itmmeta.hasLore()) return;
        Player p = event.getPlayer();

        if (itmmeta.hasDisplayName() && itmmeta.getDisplayName().equalsIgnoreCase(Core.getWhiteScrollName())) {
            event.setCancelled(true);
            p.updateInventory();
            return;
        }
        if(!isCustomEnchantBook(item)) return;

        event.setCancelled(true);
        event.setUseItemInHand(Event.Result.DENY);

        if (!YamlFile.CONFIG.getBoolean(lookupStrings[1], true)) return;
        String itemNBT = NBTapi.get(lookupStrings[0], item);
        String[] splitInfo = itemNBT.split("");
        if (splitInfo.length < 3) return;
        String customEnchant = splitInfo[1];
        AdvancedEnchantment ae = AEnchants.matchEnchant(customEnchant);
        if(!ae.isEnabled()) return;
        List<String> infoMessages = new ArrayList<>();

        Iterator<String> infoLines = YamlFile.COMMANDS.getStringList(lookupStrings[5]).iterator();
        while (infoLines.hasNext()) {
            String customEnchantInfo = infoLines.next();
            boolean check = ChatColor.stripColor(ColorUtils.format(customEnchantInfo)).contains(lookupStrings[3]);
            if (cachedInts == null) {
                // Without the cached table only the following raw line is sent
                if (check) p.sendMessage(infoLines.next());
                return;
            }
            if (check) {
                for (String approved : ae.getMaterialsNiceList()) {
                    infoMessages.add(ColorUtils.getLastColor(ColorUtils.format(customEnchantInfo)) + approved);
                }
                continue;
            }
            String customEnchantInfoParsedPart1 = EnchantmentInfo.parseVariables(customEnchantInfo, ae);
            String customEnchantInfoParsed = UserEnchantmentsHandler.parseVariables(customEnchantInfoParsedPart1, ae);
            if (customEnchantInfo.contains(lookupStrings[2])) {
                customEnchantInfoParsed = customEnchantInfoParsed.replace(lookupStrings[2],
                        ae.getDescription().replaceAll("\n", " "));
                String[] words = customEnchantInfoParsed.split(" ");
                int words_n = 0;
                String col = AManager.color(lookupStrings[6]);
                if (customEnchantInfoParsed.length() > 32) {
                    // Wrap the description into lines, carrying the last color over
                    StringBuilder sb = new StringBuilder();
                    for (String word : words) {
                        words_n++;
                        sb.append(col).append(word).append(" ");
                        col = ColorUtils.getLastColor(sb.toString());
                        if (sb.length() > 42) {
                            infoMessages.add(sb.toString());
                            sb.setLength(0);
                        } else if (words_n == words.length) {
                            infoMessages.add(sb.toString());
                        }
                    }
                    if (sb.length() - sb.toString().replace("", "").length() > 1)
                        infoMessages.add(sb.toString());
                } else infoMessages.add(customEnchantInfoParsed);
            } else infoMessages.add(customEnchantInfoParsed);
        }


        for (String str : infoMessages)
            p.sendMessage(str);
    }

    public static boolean isCustomEnchantBook(ItemStack item){
        if(!NBTapi.contains(lookupStrings[0], item)) return false;
        String itemNBT = NBTapi.get(lookupStrings[0], item);
        String[] splitInfo = itemNBT.split("");
        if (splitInfo.length < 3) return false;
        return (splitInfo[0].equalsIgnoreCase(lookupStrings[4]));
    }

    private static char[] toKeyChars(String s) {
        char[] chars = s.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= '%';
        }
        return chars;
    }

    // XOR-decodes the chunk with the key and a repeating 7-value pattern
    private static String decodeString(final int key, char[] chars) {
        int key2 = key;

        for(int i = 0; i < chars.length; i++) {
            chars[i] ^= (key2 ^ (i % 7 == 0 ? 'x' : (i % 7 == 1 ? '^' : (i % 7 == 2 ? 'A' : (i % 7 == 3 ? '-' : (i % 7 == 4 ? '\u0006' : (i % 7 == 5 ? '@' : '%')))))));
        }


        return new String(chars).intern();
    }
}
