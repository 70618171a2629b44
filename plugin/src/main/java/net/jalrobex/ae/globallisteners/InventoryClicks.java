package net.jalrobex.ae.globallisteners;

import net.jalrobex.ae.features.enchanter.InventoryEvent;
import net.jalrobex.ae.features.gkits.GClick;
import net.jalrobex.ae.features.gkits.Gpreview;
import net.jalrobex.ae.features.tinkerer.TinkererInventory;
import net.jalrobex.ae.handlers.netbackend.PremadeCommandHandler;

import org.bukkit.Bukkit;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.inventory.InventoryClickEvent;

public class InventoryClicks implements Listener {

    private static final String clickErrorMessage = decodeString(38, toXorChars("Ahe3\u0002(i !h\u007f\n%\"A,p>\u0005(gd\rh<\u0003*lt%c1\u001f8\"m-h*K-ci$c;Q"));

    @EventHandler(ignoreCancelled = true)
    public void onInvClix(InventoryClickEvent e) {
        if (e.getView().getTitle() == null) return;
        try {
            TinkererInventory.onClick(e);
            InventoryEvent.onClick(e);
            GClick.onChooseGKit(e);
            Gpreview.onInventoryClick(e);
            PremadeCommandHandler.onClick(e);
        } catch (Exception ea) {
            Bukkit.getLogger().info(clickErrorMessage);
            ea.printStackTrace();
        }
    }

    private static char[] toXorChars(String s) {
        char[] chars = s.toCharArray();
        if (chars.length < 2) chars[0] ^= 0x24;
        return chars;
    }

    private static String decodeString(int keyStart, char[] ans) {
        int key = keyStart;
        char[] arr = ans;
        int arrLength = arr.length;
        int i = 0;
        while (arrLength > i) {
            int xor = key;
            switch (i % 7) {
                case 0: {
                    xor ^= 0x26;
                    break;
                }
                case 1: {
                    xor ^= 0x6E;
                    break;
                }
                case 2: {
                    xor ^= 0x20;
                    break;
                }
                case 3: {
                    xor ^= 0x79;
                    break;
                }
                case 4: {
                    xor ^= 0x4D;
                    break;
                }
                case 5: {
                    xor ^= 0x6D;
                    break;
                }
                default: {
                    xor ^= 0x24;
                    break;
                }
            }
            arr[i] = (char) (arr[i] ^ xor);
            ++i;
        }
        return new String(arr).intern();
    }
}
