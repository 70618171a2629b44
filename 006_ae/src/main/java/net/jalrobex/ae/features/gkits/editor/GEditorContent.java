/*
 * Builds and opens a 36-slot chest view in which one player edits a named kit. A static block
 * fills a table of seven display labels and a fixed list of filler slots before any instance
 * exists. The labels are produced by splitting packed text into chunks and passing each through
 * xorChars and then decodeString. openInventory places filler panes, two paging panes and a paper
 * save button, then titles the view with a label followed by the kit name.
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

    private final String kit;
    private final Player p;

    /**
     * Holds seven labels filled once by the static block: indexes 0, 5 and 3 name the previous,
     * next and save items, 1 prefixes the title, and 2, 6 and 4 form the save lore.
     */
    private static final String[] labels;
    private static final List<Integer> slotsBlack;

    // Decodes the labels from their encoded form.
    static {
        String[] decoded = new String[7];
        int index = 0;
        String encoded = "";
        int encodedLength = "".length();
        // Each chunk is preceded by a char that gives its length; after a chunk is read, position
        // moves past it and the char found there becomes the next chunk's length.
        char chunkLength = '\n';
        int position = -1;
        outer:
        while (true) {
            // The first source is read with key 113; when it runs out, the default branch loads a
            // second source and the inner loop carries on with key 32 and stage 0.
            int key = 113;
            ++position;
            String chunk = encoded.substring(position, position + chunkLength);
            int stage = -1;
            while (true) {
                String value = decodeString(key, xorChars(chunk));
                switch (stage) {
                    case 0:
                        decoded[index++] = value;
                        if ((position += chunkLength) < encodedLength) {
                            chunkLength = encoded.charAt(position);
                            break;
                        }
                        // Only the stage 0 path publishes the array, after the second source is
                        // used up.
                        labels = decoded;
                        break outer;
                    default:
                        decoded[index++] = value;
                        if ((position += chunkLength) < encodedLength) {
                            chunkLength = encoded.charAt(position);
                            continue outer;
                        }
                        encoded = "";
                        encodedLength = "".length();
                        chunkLength = '\u0011';
                        position = -1;
                        break;
                }
                key = 32;
                ++position;
                chunk = encoded.substring(position, position + chunkLength);
                stage = 0;
            }
        }

        // Row four gets filler at slots 27 and 30 to 33 and 35, leaving 28, 29 and 34 for the
        // paging and save buttons.
        slotsBlack = Arrays.asList(new Integer[]{27, 30, 31, 32, 33, 35});

    }

    public GEditorContent(Player p, String kit) {

        this.kit = kit;
        this.p = p;
    }

    public void openInventory() {

        Inventory inventory = Bukkit.createInventory(null, 36, labels[1] + this.kit);
        ItemStack glass = new ItemStack(Material.GLASS, 1, (short)15);

        String marker = Book.getMarker();

        ItemMeta meta = glass.getItemMeta();
        // A single space as the name keeps the filler from showing its default item name.
        meta.setDisplayName(" ");
        glass.setItemMeta(meta);

        // When the marker is non-null, the loop stops after its first pass, so only slot 27 is
        // filled.
        for(Integer slot : slotsBlack) {
            inventory.setItem(slot, glass);
            if (marker != null) {
				AdvancedEffect.setMarker(new int[5]);
				break;
			}
        }

        ItemStack previousPage = new ItemStack(Material.GLASS, 1, (short)5);
        ItemMeta prevMeta = previousPage.getItemMeta();
        prevMeta.setDisplayName(labels[0]);
        previousPage.setItemMeta(prevMeta);

        ItemStack nextPage = new ItemStack(Material.GLASS, 1, (short)14);
        ItemMeta nekstMeta = nextPage.getItemMeta();
        nekstMeta.setDisplayName(labels[5]);
        nextPage.setItemMeta(nekstMeta);

        ItemStack saveBtn = new ItemStack(Material.PAPER);
        ItemMeta saveMeta = saveBtn.getItemMeta();
        saveMeta.setDisplayName(labels[3]);
        // The lore opens with a blank line, followed by three labels.
        saveMeta.setLore(Arrays.asList(new String[]{"", labels[2], labels[6], labels[4]}));
        saveBtn.setItemMeta(saveMeta);

        inventory.setItem(34, saveBtn);
        inventory.setItem(28, previousPage);
        inventory.setItem(29, nextPage);

        this.p.openInventory(inventory);

    }

    /**
     * Only a one-char chunk has that char XORed with 0x44; longer chunks pass through unchanged.
     */
    private static char[] xorChars(String t) {
        char[] l = t.toCharArray();
        if (l.length < 2) {
            l[0] ^= 0x44;
        }
        return l;
    }

    /**
     * Each char is XORed with the key mixed with one of seven constants picked by its index mod 7;
     * for example, index 0 under key 113 uses 113 ^ 63 = 78, and index 8 reuses the constant for
     * index 1.
     */
    private static String decodeString(int x, char[] array) {
        int p = array.length;
        for (int i = 0; i < p; i++) {
            int v = x;
            switch (i%7) {
                case 0:
                    v ^= 63;
                    break;
                case 1:
                    v ^= 10;
                    break;
                case 2:
                    v ^= 29;
                    break;
                case 3:
                    v ^= 11;
                    break;
                case 4:
                    v ^= 34;
                    break;
                case 5:
                    v ^= 92;
                    break;
                case 6:
                    v ^= 68;
                    break;
            }
            array[i] ^= v;
        }
        return new String(array).intern();
    }

}
