/*
 * Builds the 27-slot main editor for one kit, titled lookupStrings[15] plus the kit name, and
 * opens it only when Book holds a key. The filler from AManager.matchMaterial goes into the
 * slotsWhite slots, four item builders fill slots 10, 13, 14 and 15, and each slot still empty is
 * then given the filler. At the end, a non-null Core key array makes it store lookupStrings[1] as
 * Book's key, which later calls here and in the other editor classes read. Names and lore come
 * from lookupStrings, built by the static initializer along with slotsWhite.
 */
package net.jalrobex.ae.features.gkits.editor;

import java.util.Arrays;
import java.util.List;

import net.jalrobex.ae.Core;
import net.jalrobex.ae.utils.AManager;

import org.bukkit.Bukkit;
import org.bukkit.Material;
import org.bukkit.entity.Player;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;

public class GEditorInventory {

    /*
     * This class is responsible for the editor of GKits
     */
    private final Player player;
    private final String kit;

    public GEditorInventory(Player p, String kit) {
        this.kit = kit;
        this.player = p;
    }

    public void openInventory() {
        // Read once at the start, so a key stored at the end of this call affects only later
        // calls.
        String key = Book.getKey();
        Inventory inventory = Bukkit.createInventory(null, 27, lookupStrings[15] + kit);

        // matchMaterial receives the name lookupStrings[13], amount 1 and 15; the same stack is
        // placed in every filler slot.
        ItemStack white = AManager.matchMaterial(lookupStrings[13], 1, 15);
        ItemMeta im = white.getItemMeta();
        im.setDisplayName(" ");
        white.setItemMeta(im);

        for(Integer i : slotsWhite) {
            inventory.setItem(i, white);
            // Without a key only slot 3 is filled and no inventory is shown.
            if (key == null) break;
        }

        if (key != null) {
            inventory.setItem(10, getCurrentlyEditing());
            inventory.setItem(13, getEditContent());
            inventory.setItem(14, getEditSettings());
            inventory.setItem(15, getDeleteGKit());

            // Fills the remaining 17 slots: 27 minus the six slotsWhite slots minus the four item
            // slots, which do not overlap.
            for(int i2 = 0; i2 < 27; i2++) {
                if(inventory.getItem(i2) == null) {
                    inventory.setItem(i2, white);
                }
            }

            player.openInventory(inventory);
        }
        // Runs whether or not a key was present, linking a Core key array set elsewhere, such as
        // by GEditorContent, to Book's shared key.
        if(Core.getKeys() != null) {
            Book.setKey(lookupStrings[1]);
        }
    }

    /**
     * Display name is lookupStrings[14] plus the kit name; lore opens with a blank line and four
     * table entries.
     */
    private ItemStack getCurrentlyEditing() {
        ItemStack item = new ItemStack(Material.CHEST);
        ItemMeta meta = item.getItemMeta();
        meta.setDisplayName(lookupStrings[14] + kit);
        meta.setLore(Arrays.asList("", lookupStrings[11], lookupStrings[0], lookupStrings[5], lookupStrings[10]));
        item.setItemMeta(meta);
        return item;
    }

    /**
     * Each item builder uses a fixed material and starts its lore with a blank line before the
     * table entries.
     */
    private ItemStack getEditContent() {
        ItemStack item = new ItemStack(Material.ENDER_CHEST);
        ItemMeta meta = item.getItemMeta();
        meta.setDisplayName(lookupStrings[3]);
        meta.setLore(Arrays.asList("", lookupStrings[6], lookupStrings[9]));
        item.setItemMeta(meta);
        return item;
    }

    private ItemStack getEditSettings() {
        ItemStack item = new ItemStack(Material.ANVIL);
        ItemMeta meta = item.getItemMeta();
        meta.setDisplayName(lookupStrings[8]);
        meta.setLore(Arrays.asList("", lookupStrings[4]));
        item.setItemMeta(meta);
        return item;
    }

    private ItemStack getDeleteGKit() {
        ItemStack item = new ItemStack(Material.REDSTONE_BLOCK);
        ItemMeta meta = item.getItemMeta();
        meta.setDisplayName(lookupStrings[12]);
        meta.setLore(Arrays.asList("", lookupStrings[7], lookupStrings[2]));
        item.setItemMeta(meta);
        return item;
    }
    /**
     * Only a one-char part is changed, XORed with 115 before decodeString runs.
     */
    private static char[] toXorChars(String input) {
        char[] c = input.toCharArray();
        if(c.length < 2) {
            c[0] = (char) (c[0] ^ 115);
        }
        return c;
    }
    /**
     * XORs each char with key and with one of seven constants chosen by i % 7; the result is
     * interned.
     */
    private static String decodeString(int key, char[] chars) {
        char[] xorChars = chars;
        for(int i = 0, keyLen = xorChars.length; i < keyLen; i++) {
            xorChars[i] = (char) (xorChars[i] ^ key ^ switch (i % 7) {
                case 0 -> 63;
                case 1 -> 52;
                case 2 -> 36;
                case 3 -> 72;
                case 4 -> 48;
                case 5 -> 63;
                default -> 115;
            });
        }
        return new String(xorChars).intern();
    }

    private static final String[] lookupStrings;

    private static final List<Integer> slotsWhite;

    // Decodes the lookup strings: the first part with key 125, the second part with key 119
    static {
        String[] decoded = new String[16];
        int count = 0;
        String encoded = "";
        int length = encoded.length();
        char partLength = '(';
        int index = -1;
        outer:
        while (true) {
            int xorKey = 125;
            index++;
            String part = encoded.substring(index, index + partLength);
            int state = -1;
            while (true) {
                String value = decodeString(xorKey, toXorChars(part));
                switch (state) {
                    case 0 -> {
                        decoded[count++] = value;
                        index += partLength;
                        if (index >= length) {
                            lookupStrings = decoded;
                            // Two slots per row at columns 3 and 7 of a nine-wide grid: 3 and 7,
                            // 12 and 16, 21 and 25.
                            slotsWhite = Arrays.asList(3, 7, 12, 16, 21, 25);
                            break outer;
                        }
                        partLength = encoded.charAt(index);
                    }
                    default -> {
                        decoded[count++] = value;
                        index += partLength;
                        if (index < length) {
                            partLength = encoded.charAt(index);
                            continue outer;
                        }
                        encoded = "";
                        length = encoded.length();
                        partLength = '\u0017';
                        index = -1;
                    }
                }
                xorKey = 119;
                index++;
                part = encoded.substring(index, index + partLength);
                state = 0;
            }
        }
    }

}
