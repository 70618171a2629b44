package net.jalrobex.ae.enchanthandler.enchantments.books;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import net.jalrobex.ae.Core;
import net.jalrobex.ae.api.AEAPI;
import net.jalrobex.ae.enchanthandler.enchantments.AEnchants;
import net.jalrobex.ae.enchanthandler.enchantments.AdvancedEnchantment;
import net.jalrobex.ae.features.usercommands.EnchantmentInfo;
import net.jalrobex.ae.features.usercommands.UserEnchantmentsHandler;
import net.jalrobex.ae.impl.utils.configs.YamlFile;
import net.jalrobex.ae.utils.AManager;
import net.jalrobex.ae.utils.ColorUtils;

import org.bukkit.Material;
import org.bukkit.entity.Player;
import org.bukkit.event.Event;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.player.PlayerInteractEvent;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;

public class BookRightClick implements Listener {

    private static final String[] lookupKeys;

    static {
        String[] keys = new String[5];
        int index = 0;
        String data = "";
        int dataLength = ""
                .length();
        char chunkLength = '\u000f';
        int position = -1;
        outer:
        while (true) {
            int seed = 4;
            position++;
            String chunk = data.substring(position, position + chunkLength);
            int stage = -1;
            while (true) {
                String decoded = decode(seed, toChars(chunk));
                switch (stage) {
                    case 0:
                        keys[index++] = decoded;
                        if ((position += chunkLength) < dataLength) {
                            chunkLength = data.charAt(position);
                            break;
                        }
                        lookupKeys = keys;
                        break outer;
                    default:
                        keys[index++] = decoded;
                        if ((position += chunkLength) < dataLength) {
                            chunkLength = data.charAt(position);
                            continue outer;
                        }
                        data = "";
                        dataLength = ""
                                .length();
                        chunkLength = '2';
                        position = -1;
                        break;
                }
                seed = 6;
                position++;
                chunk = data.substring(position, position + chunkLength);
                stage = 0;
            }
        }
    }

    @EventHandler
    public void onPlayerInteract(PlayerInteractEvent e) {
        String flag = BookMaker.getFlag();

        if (e.getItem() == null) {
            return;
        }
        ItemStack item = e.getItem();
        if (item.getType().equals(Material.AIR)) {
            return;
        }
        if (!item.hasItemMeta()) {
            return;
        }
        ItemMeta meta = item.getItemMeta();
        if (!meta.hasLore()) {
            return;
        }

        Player player = e.getPlayer();
        if (meta.hasDisplayName() && meta.getDisplayName().equalsIgnoreCase(Core.getWhiteScrollName())) {
            e.setCancelled(true);
            player.updateInventory();
            return;
        }

        if (!AEAPI.isCustomEnchantBook(item)) return;

        e.setCancelled(true);
        e.setUseItemInHand(Event.Result.DENY);

        if (!YamlFile.CONFIG.getBoolean(lookupKeys[2], true)) {
            return;
        }

        AdvancedEnchantment enchantment = AEnchants.matchEnchant(item);
        if (enchantment == null) return;

        if (!enchantment.isEnabled()) return;
        List<String> messages = new ArrayList<>();
        Iterator<String> endMessage = YamlFile.COMMANDS.getStringList(lookupKeys[3]).iterator();
        while (endMessage.hasNext()) {
            String line = endMessage.next();
            boolean checkMaterials = ColorUtils.stripColor(ColorUtils.format(line)).contains(lookupKeys[0]);
            if (flag != null) {
                // a set flag sends the following raw line and stops
                if (checkMaterials) {
                    player.sendMessage(endMessage.next());
                }
                return;
            }
            if (checkMaterials) {
                for (String material : enchantment.getMaterialsNiceList()) {
                    messages.add(ColorUtils.getLastColor(ColorUtils.format(line)) + material);
                }
                continue;
            }

            String parsed = UserEnchantmentsHandler.parseVariables(EnchantmentInfo.parseVariables(line, enchantment), enchantment);
            String descriptionKey = lookupKeys[1];
            if (line.contains(descriptionKey)) {
                String described = parsed.replace(descriptionKey, enchantment.getDescription().replaceAll("\n", " "));
                String[] words = described.split(" ");
                int wordCount = 0;
                String color = AManager.color(lookupKeys[4]);
                if (described.length() > 32) {
                    // wrap the description into lines, carrying the last color over
                    StringBuilder lineBuilder = new StringBuilder();
                    for (String s : words) {
                        wordCount++;
                        lineBuilder.append(color).append(s).append(" ");
                        color = ColorUtils.getLastColor(lineBuilder.toString());
                        int MAX_LENGTH = 42;
                        if (lineBuilder.length() > MAX_LENGTH) {
                            messages.add(lineBuilder.toString());
                            lineBuilder.setLength(0);
                        } else if (wordCount == words.length) {
                            messages.add(lineBuilder.toString());
                        }
                    }

                    if (lineBuilder.length() - lineBuilder.toString().replace("", "").length() > 1) {
                        messages.add(lineBuilder.toString());
                    }
                } else {
                    messages.add(described);
                }
            } else {
                messages.add(parsed);
            }
        }
        for (String message : messages) {
            player.sendMessage(message);
        }
    }

    private static char[] toChars(String s) {
        char[] chars = s.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 0x68;
        }
        return chars;
    }

    private static String decode(int seed, char[] chars) {
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 7) {
                case 0:
                    key = 74;
                    break;
                case 1:
                    key = 114;
                    break;
                case 2:
                    key = 28;
                    break;
                case 3:
                    key = 105;
                    break;
                case 4:
                    key = 91;
                    break;
                case 5:
                    key = 48;
                    break;
                default:
                    key = 104;
                    break;
            }
            chars[i] = (char) (chars[i] ^ (seed ^ key));
        }
        return new String(chars).intern();
    }
}
