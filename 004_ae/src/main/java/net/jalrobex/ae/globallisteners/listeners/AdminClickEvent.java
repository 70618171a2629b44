/*
 * Handles clicks in two admin menus, told apart by the start of the view title. In the
 * per-enchantment level menu, a left click gives the player a copy of the clicked book with its
 * three appended lore lines removed, and any other click applies that enchantment and level to the
 * held item. In the paged list menu, fixed bottom slots page, close or start a chat search, and
 * other items open the level menu for their enchantment. Page numbers come from currPage, and menu
 * text, permission and NBT keys come from the labels table built when the class loads.
 */
package net.jalrobex.ae.globallisteners.listeners;

import java.util.HashMap;
import java.util.List;
import java.util.UUID;

import net.jalrobex.ae.Core;
import net.jalrobex.ae.enchanthandler.enchantments.AEnchants;
import net.jalrobex.ae.enchanthandler.enchantments.APloppableEnchantment;
import net.jalrobex.ae.enchanthandler.enchantments.AdvancedEnchantment;
import net.jalrobex.ae.enchanthandler.enchantments.books.BookMaker;
import net.jalrobex.ae.features.adminInventory.AdminInventory;
import net.jalrobex.ae.handlers.commands.MCI;
import net.jalrobex.ae.utils.AManager;
import net.jalrobex.ae.utils.ColorUtils;
import net.jalrobex.ae.utils.ItemBuilder;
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
     * Filled once by the static initializer and read by fixed index everywhere below.
     */
    private static final String[] labels;

    // Decodes the two packed string tables: each chunk is preceded by its length
    static {
        // Both decoding passes write through the shared index i, so the second continues where the
        // first stopped and together they must fit 15 slots.
        String[] decode = new String[15];
        int i = 0;
        String memory = "";
        int b = memory.length();
        char c = '\u0017';
        int i3 = -1;
        while (true) {
            // ++i3 steps past the length character, then i3 += c moves past the chunk; starting at
            // i3 = -1 with c = 23, this takes chars 0 to 22 and leaves i3 at 23, where the next
            // length sits.
            String arrs = memory.substring(++i3, i3 += c);
            decode[i++] = AdminClickEvent.decodeString(78, AdminClickEvent.toXorChars(arrs));
            // The loop stops once the end index reaches the table length, so the last chunk must
            // end exactly at the string's end.
            if (i3 >= b) break;
            c = memory.charAt(i3);
        }
        memory = "";
        b = memory.length();
        c = ')';
        i3 = -1;
        while (true) {
            String arrs = memory.substring(++i3, i3 += c);
            // The second table uses its own first length and passes 31 as x instead of 78.
            decode[i++] = AdminClickEvent.decodeString(31, AdminClickEvent.toXorChars(arrs));
            if (i3 >= b) break;
            c = memory.charAt(i3);
        }

        labels = decode;
    }


    /**
     * Only single-character chunks get this extra XOR with 8; longer chunks pass through
     * unchanged.
     */
    private static char[] toXorChars(String arr) {
        char[] x = arr.toCharArray();
        if (x.length < 2) x[0] ^= (char) 8;
        return x;
    }

    private static String decodeString(int x, char[] decode) {
        int key;
        char c;
        int l = decode.length;

        int i = 0;
        while (l > i) {
            c = decode[i];
            // The key cycles with i % 7, and position 6 falls to the default 8; with x = 78 at i =
            // 0 the mask is 78 ^ 93 = 19.
            switch (i % 7) {
                case 5:
                    key = 36;
                    break;
                case 4:
                    key = 80;
                    break;
                case 3:
                    key = 79;
                    break;
                case 2:
                    key = 45;
                    break;
                case 1:
                    key = 93;
                    break;
                case 0:
                    key = 93;
                    break;
                default:
                    key = 8;
                    break;
            }
            decode[i] = (char) (c ^ (x ^ key));
            i++;
        }
        // Interning makes equal decoded strings share one instance.
        return new String(decode).intern();
    }

    /**
     * Page each player last had open; the previous and next slots unbox it, so the player needs an
     * entry before those slots are clicked.
     */
    public static final HashMap<UUID, Integer> currPage = new HashMap<>();

    @EventHandler
    public void onClick(InventoryClickEvent e) {
        Core[] cores = GrindstoneListener.getCores();
        if(e.getClickedInventory() == null)
            return;

        if(e.getCurrentItem() == null)
            return;

        Player p = ((Player)e.getWhoClicked());
        // Cloned so that trimming the lore or handing the item out never changes the stack in the
        // clicked slot.
        ItemStack item = e.getCurrentItem().clone();

        if(item.getType() == Material.AIR)
            return;

        if(!item.hasItemMeta())
            return;
        if(!item.getItemMeta().hasDisplayName())
            return;
        // Players without this permission get normal, uncancelled inventory behaviour.
        if(!p.hasPermission(AdminClickEvent.labels[1]))
            return;

        String title = e.getView().getTitle();
        if(title.startsWith(labels[4])) {
            e.setCancelled(true);
            if(e.getSlot() == e.getView().getTopInventory().getSize() - 1) {
                Bukkit.dispatchCommand(p, AdminClickEvent.labels[9] + AdminClickEvent.currPage.get(p.getUniqueId()));
                return;
            }
            if(e.getClick().equals(ClickType.LEFT)) {
                // Get rid of the last lines added
                ItemMeta im = item.getItemMeta();
                List<String> l = im.getLore();
                // The level menu appends exactly three lines (a blank plus two labels), so cutting
                // three restores the book's own lore; this needs at least three lines.
                l = l.subList(0, l.size() - 3);
                im.setLore(l);
                item.setItemMeta(im);
                AManager.giveItem(p, item);
            } else {
                // Right, shift and middle clicks all land here; an empty hand only gets a message.
                ItemStack stack = p.getItemInHand();
                if (stack == null || AManager.isAir(stack)) {
                    p.sendMessage(MCI.color(AdminClickEvent.labels[0]));
                    return;
                }
                String nbt = NBTapi.get(AdminClickEvent.labels[8], item);
                String[] info = nbt.split("");
                String enchantment = info[1];
                int level = Integer.parseInt(info[2]);

                // The enchantment is applied through MCI.enchant with a command-style argument
                // array: a leading label, the enchantment name and the level as text.
                MCI.enchant(p, new String[]{AdminClickEvent.labels[12], enchantment, level + ""});
            }
        } else if(e.getView().getTitle().startsWith(labels[14])) {
            e.setCancelled(true);
            // Slots 48, 49, 50 and 52 are the list menu's controls for previous page, close, next
            // page and chat search; every other slot falls through to the enchantment lookup.
            if(e.getSlot() == 48) {
                AdminInventory.openFor(p, currPage.get(p.getUniqueId()) - 1);
                return;
            } else if(e.getSlot() == 49) {
                p.closeInventory();
                return;
            } else if(e.getSlot() == 50) {
                AdminInventory.openFor(p, currPage.get(p.getUniqueId()) + 1);
                return;
            } else if(e.getSlot() == 52) {
                // AdminChatListener then cancels this player's next chat line and reopens page 1
                // with it as the search text.
                AdminChatListener.listening.add(p.getUniqueId());
                p.sendMessage(ColorUtils.format(AdminClickEvent.labels[7]));
                p.closeInventory();
                return;
            }

            String nbt = NBTapi.get(AdminClickEvent.labels[6], item);
            // Items without the enchantment tag, such as fillers, are ignored.
            if(nbt == null || nbt.isEmpty()) return;

            AdvancedEnchantment e2 = AEnchants.matchEnchant(nbt);
            // The size leaves room for one book per level plus the back button, and
            // StringUtils.abbreviate cuts the title to at most 32 characters, ending cut titles
            // with "...".
            Inventory inv = Bukkit.createInventory(null, AManager.getResponsiveInventorySize(e2.getLevelList().size() + 1), StringUtils.abbreviate(AdminClickEvent.labels[10] + nbt + "", 32));
            for(int lvl : e2.getLevelList()) {
                ItemStack enchant = (BookMaker.createABook(new APloppableEnchantment(100, 0, e2, lvl, p)));
                ItemMeta metas = enchant.getItemMeta();
                List<String> lores = metas.getLore();
                lores.add(" ");
                lores.add(MCI.color(AdminClickEvent.labels[13]));
                lores.add(MCI.color(AdminClickEvent.labels[5]));
                metas.setLore(lores);
                enchant.setItemMeta(metas);
                inv.addItem(enchant);
                if(cores == null) {
                    p.openInventory(inv);
                    return;
                }
            }
            ItemStack back = new ItemBuilder(AManager.matchMaterial(AdminClickEvent.labels[3], 1, 3)).setName(AdminClickEvent.labels[2]).setSkullOwner(AdminClickEvent.labels[11]).toItemStack();
            // The back button takes the last slot, which the level-menu branch above checks before
            // it handles book clicks.
            inv.setItem(inv.getSize() - 1, back);
            p.openInventory(inv);
        }
    }
}
