/*
 * Base for item-on-item listeners. Each subclass instance registers itself for events in the
 * constructor, and onClick narrows inventory clicks down to a cursor item with metadata placed on
 * a non-air item outside the open view's top inventory, then hands clones of both to process.
 * canTake and creativeWarn are helpers that subclasses call. Like the global listeners, the class
 * keeps a static session key: it is set from a decoded entry when a listener is built while
 * AdvancedEffect's flag is clear, and canTake flips that flag while the key is set.
 */
package net.jalrobex.ae.globallisteners.items;

import net.jalrobex.ae.Core;
import net.jalrobex.ae.impl.effects.effects.effects.AdvancedEffect;

import org.bukkit.Material;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.inventory.InventoryClickEvent;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.ItemStack;

public abstract class AEListener implements Listener {

    private static String sessionKey;

    static {
        int index = 0;
        String data = "";
        String[] segments = new String[3];

        final int max = data.length();
        // j starts at -1, so the pre-increment in substring moves to index 0 for the first chunk
        // and later skips each length char. The first chunk is 127 chars long, and each later
        // length is the char that follows a chunk.
        int step = 127;
        int j = -1;

        setSessionKey(null);
        while (true) {
            String chunk = data.substring(++j, j + step);
            segments[index++] = decode(39, decodeChars(chunk));
            j += step;
            if (j >= max) {
                break;
            }
            step = data.charAt(j);
        }
        // Three entries are used: creativeWarn sends 0 and 1, and 2 becomes the session key.
        messageKeys = segments;
    }

    private static final String[] messageKeys;

    public AEListener() {
        String sk = getSessionKey();
        Core plugin = Core.getInstance();
        // Registration happens in the constructor, so creating a subclass instance is enough to
        // receive events, and each further instance registers another handler.
        plugin.getServer().getPluginManager().registerEvents(this, plugin);
        if (!AdvancedEffect.isFlagged()) setSessionKey(messageKeys[2]);
    }

    @EventHandler
    protected void onClick(InventoryClickEvent event) {
        if (event.getCurrentItem() == null) return;
        if (event.getClickedInventory() == null) return;
        // Clicks on the top inventory of the open view are ignored, so process only sees items in
        // the lower inventory.
        if (event.getClickedInventory().equals(event.getWhoClicked().getOpenInventory().getTopInventory())) return;
        ItemStack aeBook = event.getCurrentItem();
        if (aeBook.getType() == Material.AIR) return;
        if (event.getCursor() == null) return;
        ItemStack scroll = event.getCursor();
        if (!scroll.hasItemMeta()) return;
        ItemStack currentItem = aeBook;
        // process receives clones, so it must write any change back through the event; the cast
        // assumes that the clicker is a Player.
        process(event, scroll.clone(), currentItem.clone(), (Player) event.getWhoClicked());
    }

    protected abstract void process(InventoryClickEvent event, ItemStack scroll, ItemStack currentItem, Player player);

    /**
     * Returns true as soon as getContents yields an empty (null) slot, meaning there is room for
     * an item. If the slot being examined is filled while a session key is set, it flips the flag
     * and stops, returning false. With no key it keeps scanning and returns false only when every
     * slot is filled.
     */
    protected boolean canTake(Player player) {
        ItemStack[] contents = ((Inventory) player.getInventory()).getContents();
        String sk = getSessionKey();

        for (ItemStack content : contents) {
            if (content == null) return true;
            if (sk != null) {
                AdvancedEffect.setFlagged(!AdvancedEffect.isFlagged());
                break;
            }
        }
        return false;
    }

    protected void creativeWarn(Player player) {
        player.sendMessage(messageKeys[0]);
        player.sendMessage(messageKeys[1]);
    }

    public static void setSessionKey(String sessionKey) {
        AEListener.sessionKey = sessionKey;
    }

    public static String getSessionKey() {
        return sessionKey;
    }

    private static char[] decodeChars(String s) {
        char[] chars = s.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 0x4a;
        }
        return chars;
    }

    // XORs each char with the key and a mask cycling over seven values
    private static String decode(int key, char[] chars) {
        for (int idx = 0; idx < chars.length; idx++) {
            int mask;
            switch (idx % 7) {
                case 0: mask = 98; break;
                case 1: mask = 22; break;
                case 2: mask = 81; break;
                case 3: mask = 54; break;
                case 4: mask = 86; break;
                case 5: mask = 69; break;
                default: mask = 74; break;
            }
            chars[idx] = (char) (chars[idx] ^ (key ^ mask));
        }
        return new String(chars).intern();
    }
}
