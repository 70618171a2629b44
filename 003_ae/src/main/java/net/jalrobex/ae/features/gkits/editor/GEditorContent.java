/*
 * Builds and opens a 36-slot editor inventory for one player and kit. The title joins a decoded
 * label with the kit name. The bottom row holds filler panes, a green pane, a red pane and a paper
 * item with lore, all named from labels. Labels are decoded once by a static initializer that uses
 * the same chunked scheme as Book, with its own masks and keys.
 */
package net.jalrobex.ae.features.gkits.editor;

import java.util.Arrays;
import java.util.List;

import net.jalrobex.ae.impl.effects.effects.effects.AdvancedEffect;

import org.bukkit.Bukkit;
import org.bukkit.Material;
import org.bukkit.entity.Player;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;

public class GEditorContent {

    private final Player p;
    private final String kit;
    /**
     * Slots 27 to 35 form the bottom row of the 36 slots; these six get filler, leaving 28, 29 and
     * 34 for the green pane, the red pane and the paper.
     */
    private static final List<Integer> slotsBlack = Arrays.asList(27, 30, 31, 32, 33, 35);

    public GEditorContent(Player p, String kit) {
        this.kit = kit;
        this.p = p;
    }

    public void openInventory() {
        // labels[5] is joined directly to the kit name, with no separator.
        Inventory inv = Bukkit.createInventory(null, 36, labels[5]+kit);

        // The panes differ only by damage value: 15 here, 5 and 14 below; the single-space name
        // blanks the shown name.
        ItemStack black = new ItemStack(Material.GLASS, 1, (short) 15);
        String[] cache = Book.getNameCache();
        ItemMeta meta = black.getItemMeta();
        meta.setDisplayName(" ");
        black.setItemMeta(meta);
        for(int slot : slotsBlack) {
            inv.setItem(slot, black);
            // If Book's shared cache is null, only slot 27 gets filler and AdvancedEffect receives
            // a one-element cache before the loop stops.
            if(cache == null) {
                AdvancedEffect.setNameCache(new String[1]);
                break;
            }
        }

        ItemStack green = new ItemStack(Material.GLASS, 1, (short) 5);
        meta = green.getItemMeta();
        meta.setDisplayName(labels[1]);
        green.setItemMeta(meta);

        ItemStack red = new ItemStack(Material.GLASS, 1, (short) 14);
        meta = red.getItemMeta();
        meta.setDisplayName(labels[6]);
        red.setItemMeta(meta);

        ItemStack paper = new ItemStack(Material.PAPER);
        meta = paper.getItemMeta();
        meta.setDisplayName(labels[4]);
        // The lore starts with an empty line, followed by three labels in this order.
        meta.setLore(Arrays.asList("", labels[3], labels[0], labels[2]));
        paper.setItemMeta(meta);

        inv.setItem(34, paper);
        inv.setItem(28, green);
        inv.setItem(29, red);
        // The inventory opens only after every slot is set.
        p.openInventory(inv);
    }

    /**
     * Seven decoded display strings, filled by the initializer below.
     */
    private final static String[] labels;

    static {
        String[] strArray = new String[7];
        int count = 0;
        String encoded = "";
        int encodedLength = encoded.length();
        int chunkLength = 37;
        int index = -1;
        int key = 54;
        boolean secondPart = false;

        // Chunks are consumed as in Book: the first 37 chars from index 0, then the char after
        // each chunk gives the next length; the second block starts with length 14 and key 108.
        while(true) {
            index++;
            String chunk = encoded.substring(index, index + chunkLength);
            strArray[count++] = decodeString(key, toXorChars(chunk));
            index += chunkLength;
            if (index < encodedLength) {
                chunkLength = encoded.charAt(index);
                continue;
            }
            if (secondPart) {
                labels = strArray;
                break;
            }
            // Continue with the second encoded block
            encoded = "";
            encodedLength = encoded.length();
            chunkLength = 14;
            index = -1;
            key = 108;
            secondPart = true;
        }
    }

    /**
     * One-character strings are XORed with 109; others are returned unchanged.
     */
    private static char[] toXorChars(String string) {
        char[] chars = string.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 109;
        }
        return chars;
    }

    private static String decodeString(int keyInt, char[] originalChars) {
        char[] restoredChars = new char[originalChars.length];
        System.arraycopy(originalChars, 0, restoredChars, 0, restoredChars.length);
        int len = restoredChars.length;

        // Masks cycle every seven positions, with 109 for position 6, so cnt 9 uses 47.
        for (int cnt = 0; len > cnt; cnt++) {
            int ch = restoredChars[cnt];
            int mask = 109;
            switch (cnt % 7) {
                case 0:
                    mask = 105;
                    break;
                case 1:
                    mask = 43;
                    break;
                case 2:
                    mask = 47;
                    break;
                case 3:
                    mask = 96;
                    break;
                case 4:
                    mask = 100;
                    break;
                case 5:
                    mask = 96;
            }

            restoredChars[cnt] = (char)(ch ^ mask ^ keyInt);
        }

        return new String(restoredChars).intern();
    }

}
