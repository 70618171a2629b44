package net.jalrobex.ae.enchanthandler.enchantments.books;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import net.jalrobex.ae.Core;
import net.jalrobex.ae.enchanthandler.enchantments.AEnchants;
import net.jalrobex.ae.enchanthandler.enchantments.AdvancedEnchantment;
import net.jalrobex.ae.features.usercommands.EnchantmentInfo;
import net.jalrobex.ae.features.usercommands.UserEnchantmentsHandler;
import net.jalrobex.ae.utils.AManager;
import net.jalrobex.ae.utils.ColorUtils;
import net.jalrobex.ae.utils.configs.YamlFile;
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

    private static final String[] encodedStrings;

    // Decodes the packed string table
    static {
        String[] decoded = new String[7];
        int count = 0;
        String packed = "";
        int packedLength = "".length();
        char chunkLength = '+';
        int offset = -1;
        outer:
        while (true) {
            int key = 39;
            offset++;
            String chunk = packed.substring(offset, offset + chunkLength);
            int stage = -1;
            while (true) {
                String value = decodeString(key, toXorChars(chunk));
                switch (stage) {
                    case 0:
                        decoded[count++] = value;
                        if ((offset += chunkLength) < packedLength) {
                            chunkLength = packed.charAt(offset);
                            break;
                        }
                        break outer;
                    default:
                        decoded[count++] = value;
                        if ((offset += chunkLength) < packedLength) {
                            chunkLength = packed.charAt(offset);
                            continue outer;
                        }
                        packed = "";
                        packedLength = "".length();
                        chunkLength = '\u0004';
                        offset = -1;
                        break;
                }
                key = 83;
                offset++;
                chunk = packed.substring(offset, offset + chunkLength);
                stage = 0;
            }
        }
        encodedStrings = decoded;
    }

    @EventHandler
    public void onPlayerInteract(PlayerInteractEvent e) {
        int[] state = BookMaker.getState();
        if (e.getItem() == null) {
            return;
        }
        ItemStack clickedItem = e.getItem();
        if (clickedItem.getType().equals( Material.AIR)) return;
        if (!clickedItem.hasItemMeta()) {
            return;
        }
        ItemMeta clickedMeta = clickedItem.getItemMeta();
        if (!clickedMeta.hasLore()) {
            return;
        }
        Player clickedBy = e.getPlayer();
        if (clickedMeta.hasDisplayName() && clickedMeta.getDisplayName().equalsIgnoreCase(Core.getWhiteScrollName())) {
            e.setCancelled(true);
            clickedBy.updateInventory();
            return;
        }
        if (!isCustomEnchantBook(clickedItem)) {
            return;
        }
        e.setCancelled(true);
        e.setUseItemInHand(Event.Result.DENY);
        if (!YamlFile.CONFIG.getBoolean(encodedStrings[0], true)) return;
        String[] split = NBTapi.get(encodedStrings[5], clickedItem).split("");
        if (split.length < 3) return;
        AdvancedEnchantment customEnchant = AEnchants.matchEnchant(split[1]);
        if (customEnchant == null || !customEnchant.isEnabled()) return;
        List<String> toSend = new ArrayList<>();
        Iterator<String> commandLines = YamlFile.COMMANDS.getStringList(encodedStrings[1]).iterator();
        while (commandLines.hasNext()) {
            String key = commandLines.next();
            boolean containsMaterials = ChatColor.stripColor(ColorUtils.format(key)).contains(encodedStrings[3]);
            if (state == null) {
                if (containsMaterials) {
                    clickedBy.sendMessage(commandLines.next());
                }
                return;
            }
            if (containsMaterials) {
                for (String word : customEnchant.getMaterialsNiceList()) {
                    toSend.add(ColorUtils.getLastColor(ColorUtils.format(key)) + word);
                }
                continue;
            }
            String parsed = UserEnchantmentsHandler.parseVariables(EnchantmentInfo.parseVariables(key, customEnchant), customEnchant);
            if (key.contains(encodedStrings[2])) {
                String description = parsed.replace(encodedStrings[2], customEnchant.getDescription().replaceAll("\n", " "));
                String[] tempWords = description.split(" ");
                String thisLineColor = AManager.color(encodedStrings[6]);
                if (description.length() > 32) {
                    // Wrap the description into lines of limited length, carrying the last color over
                    StringBuilder lineBuilder = new StringBuilder();
                    int line = 0;
                    for (String word : tempWords) {
                        line++;
                        lineBuilder.append(thisLineColor).append(word).append(" ");
                        thisLineColor = ColorUtils.getLastColor(lineBuilder.toString());
                        if (lineBuilder.length() > 42) {
                            toSend.add(lineBuilder.toString());
                            lineBuilder.setLength(0);
                        } else if (line == tempWords.length) {
                            toSend.add(lineBuilder.toString());
                        }
                    }
                    if (lineBuilder.length() - lineBuilder.toString().replace("", "").length() > 1) {
                        toSend.add(lineBuilder.toString());
                    }
                } else {
                    toSend.add(description);
                }
            } else {
                toSend.add(parsed);
            }
        }
        for (String message : toSend) {
            clickedBy.sendMessage(message);
        }
    }

    public static boolean isCustomEnchantBook(ItemStack itemStack) {
        if (!NBTapi.contains(encodedStrings[5], itemStack)) {
            return false;
        }
        String[] split = NBTapi.get(encodedStrings[5], itemStack).split("");
        if (split.length < 3) {
            return false;
        }
        return split[0].equalsIgnoreCase(encodedStrings[4]);
    }

    private static char[] toXorChars(String passedArgument) {
        char[] __string = (passedArgument).toCharArray();
        if (__string.length < 2) {
            __string[0] ^= 0x13;
        }
        return __string;
    }

    private static String decodeString(int cryptKey, char[] encryptedChars) {
        char[] bar = encryptedChars;
        int key = cryptKey;
        for(int idxin = 0, len = bar.length; idxin < len; ++idxin)
        {
            int xorMask;

            final char c = bar[idxin];
            switch(idxin % 7)
            {
                case 1 : xorMask = 45;
                    break;
                case 2 : xorMask = 73;
                    break;
                case 3 : xorMask = 32;
                    break;
                case 4 : xorMask = 111;
                    break;
                case 5 : xorMask = 24;
                    break;
                case 0 : xorMask = 40;
                    break;
                default:
                    xorMask = 19;
            }
            bar[idxin] = ((char)(c ^ (key ^ xorMask)));
        }
        return new String(bar).intern();
    }
}
