package net.jalrobex.ae.handlers.commands;

import java.util.Locale;

import net.jalrobex.ae.features.gkits.GKits;
import net.jalrobex.ae.features.gkits.Gapi;
import net.jalrobex.ae.features.gkits.editor.GEditorInventory;
import net.jalrobex.ae.utils.lang.Lang;

import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.player.PlayerCommandPreprocessEvent;

public class GEditCommand implements Listener {
    
    private final boolean enabled = false;

    @EventHandler
    public void onCommand(PlayerCommandPreprocessEvent e) {
        String msg = e.getMessage().toLowerCase(Locale.ROOT);
        if (!msg.startsWith(strings[0])) return;
        if (GKits.isEnabled()) {
            e.setCancelled(true);
            String[] args = e.getMessage().split(" ");
            if (args.length < 2 || !isKit(e.getPlayer(), args[1])) return;
            new GEditorInventory(e.getPlayer(), args[1]).openInventory();
        }
    }

    private boolean isKit(Player p, String kit) {
        if (!Gapi.isAKit(kit)) {
            Lang.sendMessage(p, strings[2], strings[1] + kit);
            return false;
        }
        return true;
    }
    
    private final static String[] strings;
    
    // Decodes the packed string table: chunks are length-prefixed
    static {
        String[] decoded = new String[3];
        int count = 0;
        String data = "M'F\u0008vw\u0007G'H\u0005k&P\u0012\u0005+J\u0018l-\u001e\u000c+M\u0003hmF\u0005+J\u0018";
        int dataLength = "M'F\u0008vw\u0007G'H\u0005k&P\u0012\u0005+J\u0018l-\u001e\u000c+M\u0003hmF\u0005+J\u0018".length();
        char chunkLength = '\u0006';
        int index = -1;
        while (true) {
            index++;
            String value = decodeString(46, prepareChars(data.substring(index, index + chunkLength)));
            decoded[count++] = value;
            if ((index += chunkLength) >= dataLength) {
                break;
            }
            chunkLength = data.charAt(index);
        }
        
        strings = decoded;
    }
    
    private static char[] prepareChars(String s) {
        char[] tempCharArray = s.toCharArray();
        
        int len = tempCharArray.length;
        if (len < 2) tempCharArray[0] ^= 0x45;
        return tempCharArray;
    }
    
    private static String decodeString(int grn0, char[] tempCharArray) {
        int len = tempCharArray.length;
        int grn = grn0;
        for (int idx = 0; len > idx; idx++)
            tempCharArray[idx] = (char) (tempCharArray[idx] ^ grn ^ (idx % 7 == 0 ? 0x4c : idx % 7 == 1 ? 0x6e : idx % 7 == 2 ? 0xd : idx % 7 == 3 ? 0x42 : idx % 7 == 4 ? 0x31 : idx % 7 == 5 ? 0x2d : 0x45));
        return new String(tempCharArray).intern();
    }
}
