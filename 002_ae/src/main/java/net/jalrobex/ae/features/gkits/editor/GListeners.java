/*
 * Handles clicks in the gkit editor menus, telling them apart by which decoded key string the
 * colour-stripped view title contains. In the first menu, a click on a top-inventory slot opens a
 * new 27-slot menu showing that item in its centre and records the clicked slot per player in
 * removeItem. In the second menu, an ender chest opens GEditorContent, and a redstone block starts
 * a two-click delete that removes the kit's config path and saves the file. The keys table is
 * filled once by the static initializer before any event runs.
 */
package net.jalrobex.ae.features.gkits.editor;

import java.util.Arrays;
import java.util.HashMap;
import java.util.UUID;

import net.jalrobex.ae.handlers.commands.MCI;
import net.jalrobex.ae.impl.utils.configs.YamlFile;
import net.md_5.bungee.api.ChatColor;

import org.bukkit.Bukkit;
import org.bukkit.Material;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.inventory.InventoryClickEvent;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;

public class GListeners implements Listener {

    /**
     * Maps a player's UUID to the raw slot they last picked in the first menu; a repeat pick
     * overwrites the old entry.
     */
    private final static HashMap<UUID, Integer> removeItem = new HashMap<>();
    private static final String[] keys;

    @EventHandler
    public void onClick(InventoryClickEvent e) {
        boolean flag = Book.getFlags() != null;
        // A null current item means the click hit an empty slot or landed outside the window, so
        // there is nothing to act on.
        if(e.getCurrentItem() == null) return;
        if(e.getInventory() == null) return;

        String title = ChatColor.stripColor(e.getView().getTitle());
        Player p = (Player) e.getWhoClicked();

        if(title.contains(keys[2])) {
            e.setCancelled(true);
            // The kit name is whatever text of the title is left once the marker key is removed.
            String kit = title.replace(keys[2], "");
            if(!e.getClickedInventory().equals(p.getOpenInventory().getTopInventory())) return;
            int slot = e.getRawSlot();
            // Raw slots 0 to 26 belong to the 27-slot top inventory; slot 0 and any higher raw
            // slot are ignored.
            if(slot <= 0 || slot >= 27) return;
            Inventory inv = Bukkit.createInventory(null, 27, keys[0]+kit);
            ItemStack glassIndex = new ItemStack(Material.GLASS, 1, (short) 5);
            ItemMeta glassIndexMeta = glassIndex.getItemMeta();
            glassIndexMeta.setDisplayName(keys[1]);
            glassIndex.setItemMeta(glassIndexMeta);

            ItemStack glass = new ItemStack(Material.GLASS, 1, (short) 5);
            ItemMeta glassMeta = glass.getItemMeta();
            glassMeta.setDisplayName(keys[1]);
            glass.setItemMeta(glassMeta);
            for(int i : Arrays.asList(new Integer[0])) {
                inv.setItem(i, glassIndex);
                if(flag)
                    return;
            }
            for(int i : Arrays.asList(new Integer[0])) {
                inv.setItem(i, glass);
                if(flag)
                    break;
            }
            // Slot 13 is the centre of the 3×9 grid, so the clicked item is shown in the middle of
            // the new menu.
            inv.setItem(13, e.getCurrentItem());
            p.openInventory(inv);
            removeItem.put(p.getUniqueId(), slot);
            // Unless flag is set, handling ends here and the second title check is not reached.
            if(!flag)
                return;
        }

        if(title.contains(keys[5])) {
            e.setCancelled(true);
            String kit = title.replace(keys[5], "");

            int slot = e.getRawSlot();
            if(slot <= 0 || slot >= 27) return;

            if(e.getCurrentItem().getType().equals(Material.ENDER_CHEST)) {
                new GEditorContent(p, kit).openInventory();
                if(!flag)
                    return;
            }
            // This is the first step of delete: the redstone block is swapped in place for a named
            // lime pane, and the kit is only removed when that pane is clicked.
            if(e.getCurrentItem().getType().equals(Material.REDSTONE_BLOCK)) {
                ItemStack dark = new ItemStack(Material.LIME_STAINED_GLASS_PANE);
                ItemMeta darkM = dark.getItemMeta();
                darkM.setDisplayName(keys[4]);
                dark.setItemMeta(darkM);
                e.getInventory().setItem(slot, dark);
                if(!flag)
                    return;
            }
            if(e.getCurrentItem().getType().equals(Material.LIME_STAINED_GLASS_PANE)) {
                // Setting the path keys[3]+kit to null drops the kit's section, and saving writes
                // this to disk before the menu closes.
                YamlFile.GKITS.set(keys[3]+kit, null);
                YamlFile.GKITS.save();
                p.closeInventory();
                MCI.reload(p);
            }
        }

    }

    // Decodes the string table from two length-prefixed blobs
    static {
        int unique_id = 0;
        String k = "";
        int l = "".length();
        char c = 14;
        int j = -1;
        int key = 103;
        boolean second = false;
        String[] st = new String[6];
        while(true) {
            j++;
            // j is first moved past the length char; the next c chars are decoded with the current
            // key.
            st[unique_id++] = decryptString(key, prepareChars(k.substring(j, j + c)));
            if((j += c) < l) {
                // The char right after an entry gives the length of the next one.
                c = k.charAt(j);
                continue;
            }
            if(second)
                break;
            // The second blob is read with its own first length and key, and the loop stops after
            // it.
            k = "";
            l = "".length();
            c = 24;
            j = -1;
            key = 77;
            second = true;
        }
        keys = st;
    }

    private static char[] prepareChars(String str) {
        char[] tmp = str.toCharArray();
        if (tmp.length < 2) {
            // Single-char entries get an extra XOR with '>' before the shared decoding step.
            tmp[0] = (char) ((((int) tmp[0])) ^ ('>'));
        }

        return tmp;
    }

    private static String decryptString(int key, char[] chars) {
        int l = chars.length;
        char[] c = chars;
        for (int kk = 0; kk < l; kk++) {
            int mod = kk % 7;
            // Each char is XORed with the key combined with one of seven constants, picked by
            // position mod 7; the array is changed in place.
            c[kk] = (char) ((int) c[kk] ^ (key ^ (mod == 0 ? 8 : mod == 1 ? 7 : mod == 2 ? '\'' : mod == 3 ? '4' : mod == 4 ? 19 : mod == 5 ? 'y' : '>')));
        }

        return new String(c).intern();
    }
}
