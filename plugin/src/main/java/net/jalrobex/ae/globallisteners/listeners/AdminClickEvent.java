package net.jalrobex.ae.globallisteners.listeners;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.UUID;

import net.jalrobex.ae.api.AEAPI;
import net.jalrobex.ae.enchanthandler.enchantments.AEnchants;
import net.jalrobex.ae.enchanthandler.enchantments.APloppableEnchantment;
import net.jalrobex.ae.enchanthandler.enchantments.AdvancedEnchantment;
import net.jalrobex.ae.enchanthandler.enchantments.books.BookMaker;
import net.jalrobex.ae.features.adminInventory.AdminInventory;
import net.jalrobex.ae.handlers.commands.MCI;
import net.jalrobex.ae.impl.utils.items.ItemBuilder;
import net.jalrobex.ae.utils.AManager;
import net.jalrobex.ae.utils.ColorUtils;
import net.jalrobex.ae.utils.nbt.NBTapi;

import org.apache.commons.lang.StringUtils;
import org.bukkit.Bukkit;
import org.bukkit.Material;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.inventory.ClickType;
import org.bukkit.event.inventory.InventoryClickEvent;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;

public class AdminClickEvent implements Listener {

    public static final HashMap<UUID, Integer> currPage = new HashMap<>();

    @EventHandler
    public void onClick(InventoryClickEvent e) {
        if (e.getClickedInventory() == null)
            return;
        if (e.getCurrentItem() == null) return;
        Player player = ((Player) e.getWhoClicked());
        ItemStack clickedEnchant = e.getCurrentItem().clone();
        if (clickedEnchant.getType() == Material.AIR) return;
        if (!clickedEnchant.hasItemMeta()) return;
        if (!clickedEnchant.getItemMeta().hasDisplayName()) return;

        if (!player.hasPermission(labels[3])) return;

        String name = e.getView().getTitle();
        if (name.startsWith(labels[0])) {
            e.setCancelled(true);
            if (e.getClickedInventory() != e.getView().getTopInventory()) return;
            if (e.getSlot() == e.getView().getTopInventory().getSize() - 1) {
                Bukkit.dispatchCommand(player, labels[9] + currPage.get(player.getUniqueId()));
                return;
            }

            if (e.getClick().equals(ClickType.LEFT)) {
                ItemMeta enchantMeta = clickedEnchant.getItemMeta();
                List<String> lore = enchantMeta.getLore();
                enchantMeta.setLore(lore.subList(0, lore.size() - 3));
                clickedEnchant.setItemMeta(enchantMeta);
                AManager.giveItem(player, clickedEnchant);
                return;
            }

            // Call MCI to enchant itemStack
            ItemStack holding = player.getItemInHand();
            if (holding == null || AManager.isAir(holding)) {
                player.sendMessage(MCI.color(labels[6]));
                return;
            }
            String enchantName = AEAPI.getBookEnchantment(clickedEnchant);
            int level = AEAPI.getBookEnchantmentLevel(clickedEnchant);

            MCI.enchant(player, new String[]{labels[4], enchantName, level + ""});
        } else if (e.getView().getTitle().startsWith(labels[1])) {
            e.setCancelled(true);
            if (e.getSlot() == 48) {
                AdminInventory.openFor(player, currPage.get(player.getUniqueId()) - 1);
            } else if (e.getSlot() == 49) {
                player.closeInventory();
            } else if (e.getSlot() == 50) {
                AdminInventory.openFor(player, currPage.get(player.getUniqueId()) + 1);
            } else if (e.getSlot() == 52) {
                AdminChatListener.listening.add(player.getUniqueId());
                player.sendMessage(ColorUtils.format(labels[5]));
                player.closeInventory();
            } else {
                String enchantName = NBTapi.get(labels[13], clickedEnchant);
                if (enchantName == null || enchantName.isEmpty()) return;
                AdvancedEnchantment enchantment = AEnchants.matchEnchant(enchantName);
                Inventory inv = Bukkit.createInventory(
                        null, AManager.getResponsiveInventorySize(1 + enchantment.getLevelList().size()),
                        StringUtils.abbreviate(labels[12] + enchantName + "", 32)
                );
                Iterator<Integer> iterator = enchantment.getLevelList().iterator();
                fill:
                {
                    while (iterator.hasNext()) {
                        int i = iterator.next();

                        APloppableEnchantment ploppableEnchantment =
                                new APloppableEnchantment(100, 0, enchantment, i, player);
                        ItemStack book = BookMaker.createABook(ploppableEnchantment);
                        ItemMeta bookMeta = book.getItemMeta();
                        List<String> bookLore = bookMeta.getLore();
                        bookLore.add(" ");
                        bookLore.add(MCI.color(labels[2]));
                        bookLore.add(MCI.color(labels[8]));
                        bookMeta.setLore(bookLore);
                        book.setItemMeta(bookMeta);
                        inv.addItem(book);
                    }
                    ItemStack back = new ItemBuilder(AManager.matchMaterial(labels[7], 1, 3))
                            .setName(labels[10])
                            .setSkullOwner(labels[11]).toItemStack();
                    inv.setItem(inv.getSize() - 1, back);
                }
                player.openInventory(inv);
            }
        }
    }

    private static final String[] labels;

    // Decodes the string table from two sources, each chunk prefixed by its length
    static {
        String[] decoded = new String[14];
        int index = 0;
        String data = "\u0082\u0003?v\u00c3h\u0002gZ\u0011X\u0017\u000c\u0082\u0003?v\u00c3h\u0002dQ\u0013Z\n\u001f\u0003P2V\u0002}\u000fFY\u0017P\u000f)\u0004\u0012A\u0011\u0013\u0003lV\u0005A\u0016Z\u0017)@JZ\u0015\u0008DPPR\u0000dKK\u0007@[\u001d[\u0005gV<\u0003\u0003*J\u0014l\u0002Q]\u001b\u0013\u0001gAMT\u0010G\u0009lLQ\u0015\n\\DzGDG\u001d[DoMW\u0015\u0017]DjJDAR\u0013\u000b{\u0002\u0003V\u001dR\njGI\u0013H\u001d(\u0003V6\\\u0008m\u0002Q]\u001b\u0013\r}GH\u0015\n\\DlLF]\u001f]\u0010)KK\u0015\u0007\\\u0011{\u0002MT\u0010WJ\u000buy?j![}mp?w)\u0003P,Z\u0003aV\u0008V\u0012Z\u0007b\u0002\u0003\u0002\n\\DlLF]\u001f]\u0010)[J@\u000c\u0013\u000clNA\u0015\u0017G\u0001d\u0009DP^R\u0000dKK\u0015\u0006\u0003V<R\u0007b";
        int dataLength = "\u0082\u0003?v\u00c3h\u0002gZ\u0011X\u0017\u000c\u0082\u0003?v\u00c3h\u0002dQ\u0013Z\n\u001f\u0003P2V\u0002}\u000fFY\u0017P\u000f)\u0004\u0012A\u0011\u0013\u0003lV\u0005A\u0016Z\u0017)@JZ\u0015\u0008DPPR\u0000dKK\u0007@[\u001d[\u0005gV<\u0003\u0003*J\u0014l\u0002Q]\u001b\u0013\u0001gAMT\u0010G\u0009lLQ\u0015\n\\DzGDG\u001d[DoMW\u0015\u0017]DjJDAR\u0013\u000b{\u0002\u0003V\u001dR\njGI\u0013H\u001d(\u0003V6\\\u0008m\u0002Q]\u001b\u0013\r}GH\u0015\n\\DlLF]\u001f]\u0010)KK\u0015\u0007\\\u0011{\u0002MT\u0010WJ\u000buy?j![}mp?w)\u0003P,Z\u0003aV\u0008V\u0012Z\u0007b\u0002\u0003\u0002\n\\DlLF]\u001f]\u0010)[J@\u000c\u0013\u000clNA\u0015\u0017G\u0001d\u0009DP^R\u0000dKK\u0015\u0006\u0003V<R\u0007b".length();
        char chunkLength = '\u000c';
        int offset = -1;
        while (true) {
            offset++;
            decoded[index++] = decode(44, toChars(data.substring(offset, offset + chunkLength)));
            if ((offset += chunkLength) >= dataLength) break;
            chunkLength = data.charAt(offset);
        }
        data = "~k.z3mF\\T$@\u0014k\u000e\u0094\u0015)`\u00d5~\u0014qL\u0007N\u0001%\u0014\u0008Rf\u0006F\u001a~ZG";
        dataLength = "~k.z3mF\\T$@\u0014k\u000e\u0094\u0015)`\u00d5~\u0014qL\u0007N\u0001%\u0014\u0008Rf\u0006F\u001a~ZG".length();
        chunkLength = '\r';
        offset = -1;
        while (true) {
            offset++;
            decoded[index++] = decode(58, toChars(data.substring(offset, offset + chunkLength)));
            if ((offset += chunkLength) >= dataLength) break;
            chunkLength = data.charAt(offset);
        }
        labels = decoded;
    }

    private static char[] toChars(String s) {
        char[] chars = s.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 0xe;
        }
        return chars;
    }

    private static String decode(int key, char[] chars) {
        for (int i = 0; i < chars.length; i++) {
            int mask;
            switch (i % 7) {
                case 0:
                    mask = 9;
                    break;
                case 1:
                    mask = 25;
                    break;
                case 2:
                    mask = 82;
                    break;
                case 3:
                    mask = 31;
                    break;
                case 4:
                    mask = 72;
                    break;
                case 5:
                    mask = 37;
                    break;
                default:
                    mask = 14;
                    break;
            }
            chars[i] = (char) (chars[i] ^ (key ^ mask));
        }
        return new String(chars).intern();
    }

}
