package net.jalrobex.ae.features.gkits.editor;

import java.util.Arrays;
import java.util.List;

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
        ItemMeta m = g.getItemMeta();
        m.setDisplayName(" ");
        g.setItemMeta(m);
        for(int i : slotsWhite) {
            inv.setItem(i, g);
        }
        inv.setItem(10, getCurrentlyEditing());
        inv.setItem(13, getEditContent());
        inv.setItem(14, getEditSettings());
        inv.setItem(15, getDeleteGKit());

        for(int i=0;i<27;i++) {
            if(inv.getItem(i) == null) {
                inv.setItem(i,g);
            }
        }

        player.openInventory(inv);
        GListeners.inventoryMap.put(player.getUniqueId(), inv);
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
        String k = "\u00d8lgs3:\u0019\u00124~d3!\u0008_,au{h\u0008\u0017>(sv,\u000f\u000b4fd3*\u0010\u00108c\u0017\u00d8liowh\u001d\u00137(hg;\\\u000c>|uz&\u001b\u000cu\u000b\u00d8>ODw!\u0008E\u00fc>!&\u00d8lZd~'\n\u001a((u{!\u000f_0au3.\u000e\u00106(u{-\\\u00180au`h\u001a\u00167m(\u00d8lKir&\u001b\u001a{|ivh\u0017\u0016//r3+\u0013\u00107lnd&\\\u001e5l!w!\u000f\u000f7ix=\r\u00d88Ld\u007f-\u0008\u001a{OJz<\u0018=\u0017IBX\u0017/+\u001aAOV\u000c#8\u0017IR@\u0017,>\u0015M\u000f\u00d8:Mez<\\,>|uz&\u001b\u000c";
        int l = "\u00d8lgs3:\u0019\u00124~d3!\u0008_,au{h\u0008\u0017>(sv,\u000f\u000b4fd3*\u0010\u00108c\u0017\u00d8liowh\u001d\u00137(hg;\\\u000c>|uz&\u001b\u000cu\u000b\u00d8>ODw!\u0008E\u00fc>!&\u00d8lZd~'\n\u001a((u{!\u000f_0au3.\u000e\u00106(u{-\\\u00180au`h\u001a\u00167m(\u00d8lKir&\u001b\u001a{|ivh\u0017\u0016//r3+\u0013\u00107lnd&\\\u001e5l!w!\u000f\u000f7ix=\r\u00d88Ld\u007f-\u0008\u001a{OJz<\u0018=\u0017IBX\u0017/+\u001aAOV\u000c#8\u0017IR@\u0017,>\u0015M\u000f\u00d8:Mez<\\,>|uz&\u001b\u000c".length();
        char c = '\u0026';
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
            k = "\u00b1\u0005.\u0018\u001fO5\u007fF\u0012H\u0013Up{AA\u001f\u0013U}6F\u0009\rZD{rW\u0013H\u0019IpeFM\u0014\u00b1\u0005\u0008\u001c\u001fL5p@\u000e\u0005ZU}s\u0012\n\u0001\u000e\u000f,\u00b1\u00052\u0000\u0015Vf6F\u0009\rZJ|b\u0015\u0012H\u0013Up{AZH\u0019M|uYA\u0007\u0014D5b]A\u001a\u001fLz`W\u001f\u00b1\u00055\u0000\u001f\u0001~\u007fFA\u001c\u0012Hf6W\u0005\u0001\u000eNg6E\u000e\u001a\u0011R5y\\O\u000e\u00b1S$\u000c\u0013U5U]\u000f\u001c\u001fOa#\u00b1\u0005\"\u0004\u0015Rp6F\u0009\rZLpxGA\u001f\u0012D{6K\u000e\u001dZ@gs\u0012\u0005\u0007\u0014D;\u0017\u00b1W\"\u001d\u0008SpxF\r\u0011ZDq\u007fF\u0008\u0006\u001d\u001b\u00b2 \u0012";
            l = "\u00b1\u0005.\u0018\u001fO5\u007fF\u0012H\u0013Up{AA\u001f\u0013U}6F\u0009\rZD{rW\u0013H\u0019IpeFM\u0014\u00b1\u0005\u0008\u001c\u001fL5p@\u000e\u0005ZU}s\u0012\n\u0001\u000e\u000f,\u00b1\u00052\u0000\u0015Vf6F\u0009\rZJ|b\u0015\u0012H\u0013Up{AZH\u0019M|uYA\u0007\u0014D5b]A\u001a\u001fLz`W\u001f\u00b1\u00055\u0000\u001f\u0001~\u007fFA\u001c\u0012Hf6W\u0005\u0001\u000eNg6E\u000e\u001a\u0011R5y\\O\u000e\u00b1S$\u000c\u0013U5U]\u000f\u001c\u001fOa#\u00b1\u0005\"\u0004\u0015Rp6F\u0009\rZLpxGA\u001f\u0012D{6K\u000e\u001dZ@gs\u0012\u0005\u0007\u0014D;\u0017\u00b1W\"\u001d\u0008SpxF\r\u0011ZDq\u007fF\u0008\u0006\u001d\u001b\u00b2 \u0012".length();
            c = '\u0026';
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
