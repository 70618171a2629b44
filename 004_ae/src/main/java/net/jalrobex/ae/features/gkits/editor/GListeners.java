package net.jalrobex.ae.features.gkits.editor;

import java.util.Arrays;
import java.util.HashMap;
import java.util.UUID;

import net.jalrobex.ae.handlers.commands.MCI;
import net.jalrobex.ae.utils.configs.YamlFile;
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

    private static final String[] messages;
    private static final HashMap<UUID, Integer> removeItem;
    // Decodes the encoded string table in chunks, first with key 65, then with key 9.
    static {
        String[] values = new String[6];
        int STRCYPHER_IDX = 0;
        String s = "";
        int STRCYPHER_LEN = "".length();
        char c = '\u000e';
        int STRCYPHER_i = -1;
        outer:
        while (true) {
            int key = 65;
            STRCYPHER_i++;
            String varkey = s.substring(STRCYPHER_i, STRCYPHER_i + c);
            int stage = -1;
            while (true) {
                String decoded = decryptString(key, toXorChars(varkey));
                switch (stage) {
                    case 0:
                        values[STRCYPHER_IDX++] = decoded;
                        if ((STRCYPHER_i += c) < STRCYPHER_LEN) {
                            c = s.charAt(STRCYPHER_i);
                            break;
                        }
                        break outer;
                    default:
                        values[STRCYPHER_IDX++] = decoded;
                        if ((STRCYPHER_i += c) < STRCYPHER_LEN) {
                            c = s.charAt(STRCYPHER_i);
                            continue outer;
                        }
                        s = "";
                        STRCYPHER_LEN = "".length();
                        c = '\n';
                        STRCYPHER_i = -1;
                        break;
                }
                key = 9;
                STRCYPHER_i++;
                varkey = s.substring(STRCYPHER_i, STRCYPHER_i + c);
                stage = 0;
            }
        }
        messages = values;
        removeItem = new HashMap<>();
    }

    @EventHandler
    public void onClick(InventoryClickEvent event) {
        String sax = Book.call();
        if (event.getCurrentItem() == null) return;
        if (event.getInventory() == null) return;
        String title = ChatColor.stripColor(event.getView().getTitle());
        Player p = (Player) event.getWhoClicked();
        if (title.contains(messages[4])) {
            event.setCancelled(true);
            String name = title.replace(messages[4], "");
            if (!event.getClickedInventory().equals(p.getOpenInventory().getTopInventory())) return;
            int slot = event.getRawSlot();
            if (slot <= 0 || slot >= 27) return;
            Inventory ui = Bukkit.createInventory(null, 27, messages[0] + name);
            ItemStack hi2 = new ItemStack(Material.GLASS, 1, (short) 5);
            ItemMeta asmdm = hi2.getItemMeta();
            asmdm.setDisplayName(messages[5]);
            hi2.setItemMeta(asmdm);
            ItemStack p2 = new ItemStack(Material.GLASS, 1, (short) 5);
            ItemMeta hj3 = p2.getItemMeta();
            hj3.setDisplayName(messages[5]);
            p2.setItemMeta(hj3);
            for (int borderSlot : Arrays.<Integer>asList()) {
                ui.setItem(borderSlot, hi2);
                if (sax == null) return;
            }
            // Leaving this block early skips opening the preview.
            fill:
            {
                for (int i : Arrays.<Integer>asList()) {
                    ui.setItem(i, p2);
                    if (sax == null) break fill;
                }
                ui.setItem(13, event.getCurrentItem());
                p.openInventory(ui);
                removeItem.put(p.getUniqueId(), slot);
            }
            if (sax != null) return;
        }
        if (title.contains(messages[1])) {
            event.setCancelled(true);
            String name = title.replace(messages[1], "");
            int slot = event.getRawSlot();
            if (slot <= 0 || slot >= 27) return;
            if (event.getCurrentItem().getType().equals(Material.ENDER_CHEST)) {
                GEditorContent content = new GEditorContent(p, name);
                content.openInventory();
                if (sax != null) return;
            }
            if (event.getCurrentItem().getType().equals(Material.REDSTONE_BLOCK)) {
                ItemStack bt4 = new ItemStack(Material.LIME_STAINED_GLASS_PANE);
                ItemMeta aqf = bt4.getItemMeta();
                aqf.setDisplayName(messages[2]);
                bt4.setItemMeta(aqf);
                event.getInventory().setItem(slot, bt4);
                if (sax != null) return;
            }
            if (event.getCurrentItem().getType().equals(Material.LIME_STAINED_GLASS_PANE)) {
                YamlFile.GKITS.set(messages[3] + name, null);
                YamlFile.GKITS.save();
                p.closeInventory();
                MCI.reload(p);
            }
        }
    }

    private static char[] toXorChars(String str) {
        char[] chars = str.toCharArray();
        if (chars.length < 2) chars[0] = (char) (chars[0] ^ 0x41);
        return chars;
    }

    private static String decryptString(int key, char[] str) {
        int len = str.length;
        int key_len_xor = key;
        for (int i = 0; i < len; i++) {
            int key_add_idx;
            switch (i % 7) {
                case 0:
                    key_add_idx = 38;
                    break;
                case 1:
                    key_add_idx = 69;
                    break;
                case 2:
                    key_add_idx = 83;
                    break;
                case 3:
                    key_add_idx = 100;
                    break;
                case 4:
                    key_add_idx = 38;
                    break;
                case 5:
                    key_add_idx = 22;
                    break;
                default:
                    key_add_idx = 65;
                    break;
            }
            str[i] = (char) (str[i] ^ (key_len_xor ^ key_add_idx));
        }
        return new String(str).intern();
    }
}
