/*
 * Cancels right-clicks with whitescroll items and custom enchant books. For a book, unless the
 * message is switched off in config, it sends the player a description built from the commands
 * config's lore template. Each template line is filled with the enchantment's variables. Lines
 * with `%list-of-items%` become one line per material, and a long `%desc%` line is wrapped by
 * words.
 */
package net.jalrobex.ae.enchanthandler.enchantments.books;

import java.util.ArrayList;
import java.util.List;

import net.jalrobex.ae.api.AEAPI;
import net.jalrobex.ae.enchanthandler.enchantments.AEnchants;
import net.jalrobex.ae.enchanthandler.enchantments.AdvancedEnchantment;
import net.jalrobex.ae.features.usercommands.EnchantmentInfo;
import net.jalrobex.ae.features.usercommands.UserEnchantmentsHandler;
import net.jalrobex.ae.utils.ColorUtils;
import net.jalrobex.ae.utils.AManager;
import net.jalrobex.ae.impl.utils.configs.YamlFile;
import net.jalrobex.ae.utils.nbt.NBTapi;

import org.bukkit.entity.Player;
import org.bukkit.event.Event;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.player.PlayerInteractEvent;
import org.bukkit.inventory.ItemStack;

public class BookRightClick implements Listener {

    @EventHandler
    public void onPlayerInteract(PlayerInteractEvent e) {
        ItemStack item = e.getItem();
        if (item == null) return;
        if (!AManager.isValid(item)) {
            return;
        }
        if (!item.hasItemMeta()) return;
        Player p = e.getPlayer();
        // Whitescroll items are cancelled before the book check, so they never show a message.
        if (NBTapi.contains("whitescroll-item", item)) {
            e.setCancelled(true);
            return;
        }

        if (!AEAPI.isCustomEnchantBook(item)) {
            return;
        }

        e.setCancelled(true);
        // Denies using the held item as well as cancelling, so the book is not used as a normal
        // item.
        e.setUseItemInHand(Event.Result.DENY);

        if (!YamlFile.CONFIG.getBoolean("enchanter-books.display-right-click-message", true)) {
            return;
        }
        AdvancedEnchantment enchantment = AEnchants.matchEnchant(item);
        // Items with no matching or a disabled enchantment are still cancelled above but get no
        // message.
        if (enchantment == null) {
            return;
        }
        if (!enchantment.isEnabled()) {
            return;
        }

        List<String> list = new ArrayList<>();
        for (String string : YamlFile.COMMANDS.getStringList("enchantments.group-enchantment-inventory.item.lore")) {
            // Compared after formatting and stripping colour, so colour codes inside the
            // placeholder still match; the rest of that template line is dropped.
            if (ColorUtils.stripColor(ColorUtils.format(string)).contains("%list-of-items%")) {
                List<String> materials = enchantment.getMaterialsNiceList();
                for (String str : materials) {
                    // Each material line keeps the last colour used in the template line.
                    String s = (ColorUtils.getLastColor(ColorUtils.format(string))) + str;
                    list.add(s);
                }
                continue;
            }

            String parsed = EnchantmentInfo.parseVariables(string, enchantment);
            parsed = UserEnchantmentsHandler.parseVariables(parsed, enchantment);
            // Checks the raw template, since `%desc%` is still present after both `parseVariables`
            // calls and is replaced just below.
            if (string.contains("%desc%")) {
                String ogStr = parsed;
                String enchantDesc = String.valueOf(enchantment.getDescription()).replaceAll("\n", " ");
                ogStr = ogStr.replace("%desc%", enchantDesc);

                String[] split = ogStr.split(" ");
                int strLen = ogStr.length();
                int i = 0;
                String lastColor = AManager.color("&f");
                // Lines of 32 characters or fewer are sent whole; longer ones are split into
                // chunks that end once they pass 42 characters.
                if (strLen > 32) {
                    StringBuilder builder = new StringBuilder();
                    for (String word : split) {
                        i++;
                        // Each word starts with the colour carried from the previous words, and
                        // that prefix counts toward the 42-character limit.
                        builder.append(lastColor).append(word).append(" ");
                        lastColor = ColorUtils.getLastColor(builder.toString());
                        if (builder.length() > 42) {
                            list.add(builder.toString());
                            builder.setLength(0);
                        } else if (i == split.length) {
                            // Flushes the last partial chunk when the final word has been appended
                            // without passing 42 characters.
                            list.add(builder.toString());
                        }
                    }
                    if (builder.length() - builder.toString().replace(".", "").length() > 1) {
                        list.add(builder.toString());
                    }
                    continue;
                } else {
                    list.add(ogStr);
                    continue;
                }
            }
            list.add(parsed);
        }
        for (String str : list) {
            p.sendMessage(str);
        }
    }
}
