package net.jalrobex.ae.features.gkits.editor;

import java.util.Arrays;
import java.util.List;

import net.jalrobex.ae.impl.effects.effects.effects.AdvancedEffect;
import net.jalrobex.ae.utils.AManager;

import org.bukkit.Bukkit;
import org.bukkit.Material;
import org.bukkit.entity.Player;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;

public class GEditorInventory {


    private final static List<Integer> slotsWhite = Arrays.asList(3,7,12,16,21,25);
    private static final String[] keys;
    private final String kit;
    private final Player player;

    public GEditorInventory(Player p, String kitName) {
        this.kit = kitName;
        this.player = p;
    }

    public void openInventory() {
        Inventory inv = Bukkit.createInventory(null, 27, keys[2] + kit);

        ItemStack g = AManager.matchMaterial(keys[6], 1, 15);
        boolean check = Book.getFlags() != null;
        ItemMeta m = g.getItemMeta();
        m.setDisplayName(" ");
        g.setItemMeta(m);
        for(int i : slotsWhite) {
            inv.setItem(i, g);
            if(check)
                break;
        }
        if(!check) {
            inv.setItem(10, getCurrentlyEditing());
            inv.setItem(13, getEditContent());
            inv.setItem(14, getEditSettings());
            inv.setItem(15, getDeleteGKit());
        }

        for(int i=0;i<27;i++) {
            if(check) break;
            if(inv.getItem(i) == null) {
                inv.setItem(i,g);
            }
        }

        if(!check)
            player.openInventory(inv);
        if(AdvancedEffect.isFlagged())
            Book.setFlags(new int[1]);
    }


    // Get items
    private ItemStack getCurrentlyEditing() {
        ItemStack item = new ItemStack(Material.CHEST);
        ItemMeta m = item.getItemMeta();
        m.setDisplayName(keys[14] + kit);
        m.setLore(Arrays.asList("", keys[11], keys[8], keys[0], keys[13]));
        item.setItemMeta(m);
        return item;
    }

    private ItemStack getEditContent() {
        ItemStack item = new ItemStack(Material.ENDER_CHEST);
        ItemMeta m = item.getItemMeta();
        m.setDisplayName(keys[12]);
        m.setLore(Arrays.asList("", keys[10],keys[9]));
        item.setItemMeta(m);
        return item;
    }

    private ItemStack getEditSettings() {
        ItemStack item = new ItemStack(Material.ANVIL);
        ItemMeta m = item.getItemMeta();
        m.setDisplayName(keys[7]);
        m.setLore(Arrays.asList("",keys[4]));
        item.setItemMeta(m);
        return item;
    }

    private ItemStack getDeleteGKit() {
        ItemStack item = new ItemStack(Material.REDSTONE_BLOCK);
        ItemMeta m = item.getItemMeta();
        m.setDisplayName(keys[5]);
        m.setLore(Arrays.asList("", keys[3], keys[1]));
        item.setItemMeta(m);
        return item;
    }




    // Decodes the string table from two length-prefixed blobs
    static {
        int unique_id = 0;
        String k = "";
        int l = "".length();
        char c = '&';
        int j = -1;
        int key = 38;
        boolean second = false;
        String[] st = new String[15];
        while(true) {
            j++;
            st[unique_id++] = decryptString(key, prepareChars(k.substring(j, j + c)));
            if((j += c) < l) {
                c = k.charAt(j);
                continue;
            }
            if(second)
                break;
            k = "";
            l = "".length();
            c = '&';
            j = -1;
            key = 79;
            second = true;
        }
        keys = st;
    }

    private static char[] prepareChars(String str) {
        char[] tmp = str.toCharArray();
        if (tmp.length < 2) {
            tmp[0] = (char) ((((int) tmp[0])) ^ ('Z'));
        }

        return tmp;
    }

    private static String decryptString(int key, char[] chars) {
        int l = chars.length;
        char[] c = chars;
        for (int kk = 0; kk < l; kk++) {
            int mod = kk % 7;
            c[kk] = (char) ((int) c[kk] ^ (key ^ (mod == 0 ? 89 : mod == 1 ? 125 : mod == 2 ? 46 : mod == 3 ? '\'' : mod == 4 ? '5' : mod == 5 ? 'n' : 'Z')));
        }

        return new String(c).intern();
    }
}
