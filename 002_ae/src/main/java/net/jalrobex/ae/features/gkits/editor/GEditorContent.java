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
    private static final String[] labels;

    // decodes the encoded label table
    static {
        final String[] array = new String[7];
        int count = 0;
        String data = "";
        int length = "".length();
        char chunkLength = '\n';
        int index = -1;
        outer:
        while (true) {
            int key = 26;
            index++;
            String chunk = data.substring(index, index + chunkLength);
            int state = -1;
            while (true) {
                final String decoded = decodeString(key, toXorChars(chunk));
                switch (state) {
                    case 0:
                        array[count++] = decoded;
                        if ((index += chunkLength) < length) {
                            chunkLength = data.charAt(index);
                            break;
                        }
                        labels = array;
                        break outer;
                    default:
                        array[count++] = decoded;
                        if ((index += chunkLength) < length) {
                            chunkLength = data.charAt(index);
                            continue outer;
                        }
                        data = "";
                        length = "".length();
                        chunkLength = '\u000e';
                        index = -1;
                        break;
                }
                key = 5;
                index++;
                chunk = data.substring(index, index + chunkLength);
                state = 0;
            }
        }
    }

    public GEditorContent(final Player p, final String kit) {
        this.kit = kit;
        this.p = p;
    }

    public void openInventory() {
        final Inventory inventory = Bukkit.createInventory(null, 36, GEditorContent.labels[5] + this.kit);
        final int[] flags = Book.getFlags();
        final ItemStack itemStack = new ItemStack(Material.GLASS, 1, (short)15);
        final ItemMeta itemMeta = itemStack.getItemMeta();
        itemMeta.setDisplayName(" ");
        itemStack.setItemMeta(itemMeta);
        for (final int intValue : GEditorContent.slotsBlack) {
            inventory.setItem(intValue, itemStack);
            if (flags != null) {
                AdvancedEffect.setFlag(!AdvancedEffect.getFlag());
                break;
            }
        }
        final ItemStack itemStack2 = new ItemStack(Material.GLASS, 1, (short)5);
        final ItemMeta itemMeta2 = itemStack2.getItemMeta();
        itemMeta2.setDisplayName(GEditorContent.labels[0]);
        itemStack2.setItemMeta(itemMeta2);
        final ItemStack itemStack3 = new ItemStack(Material.GLASS, 1, (short)14);
        final ItemMeta itemMeta3 = itemStack3.getItemMeta();
        itemMeta3.setDisplayName(GEditorContent.labels[2]);
        itemStack3.setItemMeta(itemMeta3);
        final ItemStack itemStack4 = new ItemStack(Material.PAPER);
        final ItemMeta itemMeta4 = itemStack4.getItemMeta();
        itemMeta4.setDisplayName(GEditorContent.labels[3]);
        itemMeta4.setLore(Arrays.asList("", GEditorContent.labels[6], GEditorContent.labels[4], GEditorContent.labels[1]));
        itemStack4.setItemMeta(itemMeta4);
        inventory.setItem(34, itemStack4);
        inventory.setItem(28, itemStack2);
        inventory.setItem(29, itemStack3);
        this.p.openInventory(inventory);
    }

    private static char[] toXorChars(final String s) {
        final char[] charArray = s.toCharArray();
        if (charArray.length < 2) {
            charArray[0] ^= 'C';
        }
        return charArray;
    }

    private static String decodeString(final int key, final char[] array) {
        final int length = array.length;
        for (int i = 0; i < length; ++i) {
            int mask = 0;
            switch (i % 7) {
                case 0: {
                    mask = 32;
                    break;
                }
                case 1: {
                    mask = 92;
                    break;
                }
                case 2: {
                    mask = 89;
                    break;
                }
                case 3: {
                    mask = 82;
                    break;
                }
                case 4: {
                    mask = 97;
                    break;
                }
                case 5: {
                    mask = 120;
                    break;
                }
                default: {
                    mask = 67;
                    break;
                }
            }
            array[i] ^= (char)(mask ^ key);
        }
        return new String(array).intern();
    }

    private static final List<Integer> slotsBlack;
    static
    {
        slotsBlack = Arrays.asList(27, 30, 31, 32, 33, 35);
    }
}
