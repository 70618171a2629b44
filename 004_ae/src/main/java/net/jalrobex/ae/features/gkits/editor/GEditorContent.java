/*
 * Builds and opens a 36-slot content editor for one kit, titled lookupStrings[6] followed by the
 * kit name. Only the bottom row, slots 27 to 35, is filled: data-15 glass in the slotsBlack slots,
 * data-5 glass at 28, data-14 glass at 29 and a paper item at 34, which together cover all nine
 * slots of that row and leave slots 0 to 26 empty. Display names and lore come from lookupStrings,
 * built by the static initializer, which also sets slotsBlack.
 */
package net.jalrobex.ae.features.gkits.editor;

import java.util.Arrays;
import java.util.List;

import net.jalrobex.ae.Core;

import org.bukkit.Bukkit;
import org.bukkit.Material;
import org.bukkit.entity.Player;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;

public class GEditorContent {

    /*
     * This class is responsible for opening the inventory for content
     */
    private final Player player;
    private final String kit;

    public GEditorContent(Player p, String kit) {
        this.kit = kit;
        this.player = p;
    }

    /**
     * Set in the static initializer at the same point as lookupStrings, only once the table is
     * complete.
     */
    private static final List<Integer> slotsBlack;

    public void openInventory() {

        Inventory inventory = Bukkit.createInventory(null, 36, lookupStrings[6] + kit);

        ItemStack black = new ItemStack(Material.GLASS, 1, (short) 15);
        ItemMeta blackMeta = black.getItemMeta();
        blackMeta.setDisplayName(" ");
        // Reads Book's shared key; this class never sets it.
        String key = Book.getKey();
        black.setItemMeta(blackMeta);
        for(Integer i : slotsBlack) {
            inventory.setItem(i, black);
            // With no key, only slot 27 is filled and Core.setKeys receives a new two-element
            // array; GEditorInventory checks Core.getKeys for null before storing Book's key.
            if (key == null) {
                Core.setKeys(new String[2]);
                break;
            }
        }

        ItemStack green = new ItemStack(Material.GLASS, 1, (short) 5);
        ItemMeta greenMeta = green.getItemMeta();

        greenMeta.setDisplayName(lookupStrings[2]);
        green.setItemMeta(greenMeta);
        ItemStack red = new ItemStack(Material.GLASS, 1, (short) 14);
        ItemMeta redMeta = red.getItemMeta();
        redMeta.setDisplayName(lookupStrings[1]);
        red.setItemMeta(redMeta);

        ItemStack book = new ItemStack(Material.PAPER);
        ItemMeta bookMeta = book.getItemMeta();
        bookMeta.setDisplayName(lookupStrings[3]);
        // Lore starts with an empty line, then three table entries.
        bookMeta.setLore(Arrays.asList("", lookupStrings[5], lookupStrings[4], lookupStrings[0]));
        book.setItemMeta(bookMeta);

        inventory.setItem(34, book);
        inventory.setItem(28, green);
        inventory.setItem(29, red);

        // The inventory opens whether or not a key is set.
        player.openInventory(inventory);

    }

    /**
     * Only a one-char part is changed, XORed with 14 before decodeString runs.
     */
    private static char[] toXorChars(String input) {
        char[] c = input.toCharArray();
        if(c.length < 2) {
            c[0] = (char) (c[0] ^ 14);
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
                case 0 -> 127;
                case 1 -> 72;
                case 2 -> 89;
                case 3 -> 126;
                case 4 -> 94;
                case 5 -> 117;
                default -> 14;
            });
        }
        return new String(xorChars).intern();
    }

    private static final String[] lookupStrings;

    // Decodes the lookup strings: the first part with key 106, the second part with key 111
    static {
        // Seven entries; both sources start with a part of length 35 ('#'), and each later part is
        // preceded by its own length char.
        String[] decoded = new String[7];
        int count = 0;
        String encoded = "";
        int length = encoded.length();
        char partLength = '#';
        int index = -1;
        outer:
        while (true) {
            int xorKey = 106;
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
                            // Assigned in the finishing branch, so slotsBlack is set only when the
                            // last part has been read.
                            slotsBlack = Arrays.asList(27, 30, 31, 32, 33, 35);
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
                        partLength = '#';
                        index = -1;
                    }
                }
                xorKey = 111;
                index++;
                part = encoded.substring(index, index + partLength);
                state = 0;
            }
        }
    }
}
