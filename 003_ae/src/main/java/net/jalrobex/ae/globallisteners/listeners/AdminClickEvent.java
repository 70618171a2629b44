/*
 * Handles clicks in two admin chest menus, for players who hold the permission in messages[3]. In
 * the list view (title prefix messages[10]), fixed slots page through AdminInventory using the
 * page stored in currPage, close the menu, or arm AdminChatListener for a search; any other tagged
 * item opens a level view with one book per level. In the view titled with prefix messages[4], a
 * left click hands out a copy of the clicked book, other clicks enchant the held item through MCI,
 * and the last slot dispatches a page command. All strings come from a table built once at class
 * load.
 */
package net.jalrobex.ae.globallisteners.listeners;

import java.util.HashMap;
import java.util.List;
import java.util.UUID;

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
    /**
     * Keyed by player UUID. This class only reads it, so an entry for the player must already
     * exist when a paging slot or the last-slot command is used.
     */
    public static final HashMap<UUID, Integer> currPage;
    /**
     * Entries are read by fixed index, so the order in which the initializer fills them must stay
     * as it is.
     */
    private static final String[] messages;

    static {
        // Unpacks the two encoded message tables
        final String[] decoded = new String[15];
        int count = 0;
        String packed = "";
        int packedLength = "".length();
        char chunkLength = ',';
        int pos = -1;
        // Each chunk is preceded by one char that holds its length. The position moves past that
        // char, the chunk is decoded with key 21, and the next length is read right after the
        // chunk.
        table:
        while (true) {
            int key = 21;
            pos++;
            String chunk = packed.substring(pos, pos + chunkLength);
            int stage = -1;
            while (true) {
                final String value = decode(key, toChars(chunk));
                if (stage == 0) {
                    decoded[count++] = value;
                    if ((pos += chunkLength) >= packedLength) {
                        break table;
                    }
                    chunkLength = packed.charAt(pos);
                } else {
                    decoded[count++] = value;
                    if ((pos += chunkLength) < packedLength) {
                        chunkLength = packed.charAt(pos);
                        continue table;
                    }
                    // When the first packed string runs out, the state is reset to the start of
                    // the second one. Decoding then goes on with key 54 and stage 0, so these
                    // entries follow the first string's entries in the array.
                    packed = "";
                    packedLength = "".length();
                    chunkLength = 'f';
                    pos = -1;
                }
                key = 54;
                pos++;
                chunk = packed.substring(pos, pos + chunkLength);
                stage = 0;
            }
        }
        messages = decoded;
        currPage = new HashMap<>();
    }

    @EventHandler
    public void onClick(final InventoryClickEvent clickEvent) {
        // Used only at the fill loop below, where it decides whether the loop goes on past the
        // first book.
        final String[] flowKey = GrindstoneListener.getStringTable();
        // Clicks outside an inventory, on empty slots, or on items without a display name are
        // dropped before the permission check.
        if (clickEvent.getClickedInventory() == null) {
            return;
        }
        if (clickEvent.getCurrentItem() == null) {
            return;
        }
        final Player p = (Player) clickEvent.getWhoClicked();
        // Cloned so that trimming the lore for the giveaway leaves the item shown in the menu
        // unchanged.
        final ItemStack clicked = clickEvent.getCurrentItem().clone();
        if (clicked.getType() == Material.AIR) {
            return;
        }
        if (!clicked.hasItemMeta()) {
            return;
        }
        if (!clicked.getItemMeta().hasDisplayName()) {
            return;
        }
        if (!p.hasPermission(AdminClickEvent.messages[3])) {
            return;
        }
        if (clickEvent.getView().getTitle().startsWith(AdminClickEvent.messages[4])) {
            // The click is cancelled before the top-inventory test, so items in the player's own
            // inventory can't be moved while this view is open.
            clickEvent.setCancelled(true);
            if (clickEvent.getClickedInventory() != clickEvent.getView().getTopInventory()) {
                return;
            }
            // The last slot dispatches, as the player, messages[12] followed by that player's page
            // from currPage; for example, page 2 appends "2".
            if (clickEvent.getSlot() == clickEvent.getView().getTopInventory().getSize() - 1) {
                Bukkit.dispatchCommand(p, AdminClickEvent.messages[12] + AdminClickEvent.currPage.get(p.getUniqueId()));
                return;
            }
            if (clickEvent.getClick().equals(ClickType.LEFT)) {
                final ItemMeta meta = clicked.getItemMeta();
                final List<String> lore = meta.getLore();
                // Removes the last three lore lines, which is the number the level-view fill
                // appends to each book, so at least three lines must be present.
                meta.setLore(lore.subList(0, lore.size() - 3));
                clicked.setItemMeta(meta);
                AManager.giveItem(p, clicked);
                return;
            }
            // Any click other than a plain left click needs a non-air item in hand; otherwise
            // messages[14] is sent.
            final ItemStack itemInHand = p.getItemInHand();
            if (itemInHand == null || AManager.isAir(itemInHand)) {
                p.sendMessage(MCI.color(AdminClickEvent.messages[14]));
                return;
            }
            // Elements 1 and 2 of the split tag value become the enchantment name and level for
            // MCI.enchant. parseInt throws if element 2 is not a number.
            final String key = AdminClickEvent.messages[1];
            final String NBT = NBTapi.get(key, clicked);
            final String[] data = NBT.split("");
            final String ench = data[1];
            final int level = Integer.parseInt(data[2]);
            MCI.enchant(p, new String[]{AdminClickEvent.messages[11], ench, level + ""});
        } else if (clickEvent.getView().getTitle().startsWith(AdminClickEvent.messages[10])) {
            clickEvent.setCancelled(true);
            // Fixed list-view slots: 48 is the previous page, 49 closes, 50 is the next page and
            // 52 starts a chat search.
            if (clickEvent.getSlot() == 48) {
                AdminInventory.openFor(p, AdminClickEvent.currPage.get(p.getUniqueId()) - 1);
                return;
            }
            if (clickEvent.getSlot() == 49) {
                p.closeInventory();
                return;
            }
            if (clickEvent.getSlot() == 50) {
                AdminInventory.openFor(p, AdminClickEvent.currPage.get(p.getUniqueId()) + 1);
                return;
            }
            if (clickEvent.getSlot() == 52) {
                // Adding the UUID makes AdminChatListener cancel this player's next chat line and
                // open page 1 with it. The menu is closed so the player can type.
                AdminChatListener.listening.add(p.getUniqueId());
                p.sendMessage(ColorUtils.format(AdminClickEvent.messages[13]));
                p.closeInventory();
                return;
            }
            // Only items tagged with an enchantment name under messages[7] open a level view; all
            // other items are ignored.
            final String NBT2 = NBTapi.get(AdminClickEvent.messages[7], clicked);
            if (NBT2 == null || NBT2.isEmpty()) {
                return;
            }
            final AdvancedEnchantment aenchant = AEnchants.matchEnchant(NBT2);
            // The size comes from the level count plus one, which leaves room for the last-slot
            // item. The title is cut to 32 chars by StringUtils.abbreviate.
            final Inventory inv = Bukkit.createInventory(null, AManager.getResponsiveInventorySize(aenchant.getLevelList().size() + 1), StringUtils.abbreviate(AdminClickEvent.messages[5] + NBT2 + "", 32));
            fill:
            {
                for (final int lvl : aenchant.getLevelList()) {
                    final ItemStack book = BookMaker.createABook(new APloppableEnchantment(100, 0, aenchant, lvl, p));
                    final ItemMeta meta2 = book.getItemMeta();
                    final List<String> lore2 = meta2.getLore();
                    // One blank line and two instruction lines are added. This count of three must
                    // match the trim done on left click.
                    lore2.add(" ");
                    lore2.add(MCI.color(AdminClickEvent.messages[9]));
                    lore2.add(MCI.color(AdminClickEvent.messages[0]));
                    meta2.setLore(lore2);
                    book.setItemMeta(meta2);
                    inv.addItem(new ItemStack[]{book});
                    // When the table is null, the labelled block is left after the first book,
                    // which skips the remaining levels and the last-slot item.
                    if (flowKey == null) {
                        break fill;
                    }
                }
                // This item sits in the last slot, so in a view titled with prefix messages[4] a
                // click on it reaches the command dispatch above.
                inv.setItem(inv.getSize() - 1, new ItemBuilder(AManager.matchMaterial(AdminClickEvent.messages[2], 1, 3)).setName(AdminClickEvent.messages[6]).setSkullOwner(AdminClickEvent.messages[8]).toItemStack());
            }
            p.openInventory(inv);
        }
    }

    /**
     * Only one-char strings get their char pre-masked with 0x1a. toCharArray gives a fresh array,
     * so decode can change it in place.
     */
    private static char[] toChars(final String str) {
        final char[] chars = str.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 0x1a;
        }
        return chars;
    }

    /**
     * Each char is XORed with key ^ mask, and the mask repeats every seven indices. For example,
     * at index 8 the mask is 5, so with key 21 the char is XORed with 16. The result is interned.
     */
    private static String decode(final int key, final char[] chars) {
        for (int j = 0; j < chars.length; j++) {
            final int mask;
            switch (j % 7) {
                case 0:
                    mask = 64;
                    break;
                case 1:
                    mask = 5;
                    break;
                case 2:
                    mask = 76;
                    break;
                case 3:
                    mask = 75;
                    break;
                case 4:
                    mask = 126;
                    break;
                case 5:
                    mask = 125;
                    break;
                default:
                    mask = 26;
                    break;
            }
            chars[j] = (char) (chars[j] ^ (key ^ mask));
        }
        return new String(chars).intern();
    }
}
