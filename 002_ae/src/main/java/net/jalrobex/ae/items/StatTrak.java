/*
 * Lets players mark a weapon or tool with a kill counter and keeps that counter current as they
 * kill other players. get builds the counter item from config. onClickerino applies it when that
 * item on the cursor is clicked onto an item that Core.canApplyTo accepts: it appends a lore line
 * and sets an NBT tag, both starting at 0. onPlayerKill raises both by one on the killer's held
 * item. Every method reads keys from stringTable, and onClickerino also needs itemName, which the
 * constructor must set first.
 */
package net.jalrobex.ae.items;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import net.jalrobex.ae.Core;
import net.jalrobex.ae.impl.utils.configs.YamlFile;
import net.jalrobex.ae.impl.utils.items.ItemBuilder;
import net.jalrobex.ae.utils.AManager;
import net.jalrobex.ae.utils.ColorUtils;
import net.jalrobex.ae.utils.ItemInHand;
import net.jalrobex.ae.utils.nbt.NBTapi;

import org.bukkit.ChatColor;
import org.bukkit.Material;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.entity.PlayerDeathEvent;
import org.bukkit.event.inventory.InventoryClickEvent;
import org.bukkit.inventory.ItemFlag;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;

public class StatTrak implements Listener {

    /**
     * Starts as the empty string from the static block and is replaced with the configured name by
     * the constructor; onClickerino matches the cursor's display name against it exactly.
     */
    private static String itemName;

    public StatTrak() {
        itemName = YamlFile.CONFIG.getString(stringTable[1], stringTable[2]);
    }

    /**
     * Each config lookup carries a default drawn from stringTable, so a missing key still yields
     * an item; HIDE_ENCHANTS is set here because onClickerino checks for it when recognising the
     * item.
     */
    public static ItemStack get() {
        String[] b = AEItem.getFlags();

        List<String> lore = new ArrayList<>();
        for (String s : YamlFile.CONFIG.getStringList(stringTable[4], Arrays.asList(stringTable[11], stringTable[13]))) {
            lore.add(ColorUtils.format(s));
            if (b == null) break;
        }

        return new ItemBuilder(AManager.matchMaterial(YamlFile.CONFIG.getString(stringTable[9], stringTable[12]), 1, (byte) YamlFile.CONFIG.getInt(stringTable[3], 0)))
                .setName(ColorUtils.format(itemName))
                .setLore(lore)
                .setCustomModelData(YamlFile.CONFIG.getInt(stringTable[15], 0))
                .setGlowing(YamlFile.CONFIG.getBoolean(stringTable[6], false))
                .setItemFlags(ItemFlag.HIDE_ATTRIBUTES, ItemFlag.HIDE_POTION_EFFECTS, ItemFlag.HIDE_ENCHANTS)
                .toItemStack();
    }

    @EventHandler
    public static void onClickerino(InventoryClickEvent e) {
        if (e.getCurrentItem() == null || e.getCursor() == null) return;
        Player p = (Player) e.getWhoClicked();

        // Working on clones means the event's stacks change only through setCurrentItem and
        // setCursor below.
        ItemStack cursorItem = e.getCursor().clone();
        ItemStack clickedItem = e.getCurrentItem().clone();

        if (cursorItem.getType() == Material.AIR) return;
        if (clickedItem.getType() == Material.AIR) return;
        if (!cursorItem.hasItemMeta()) return;
        if (!cursorItem.getItemMeta().hasDisplayName()) return;
        // The item is recognised by display name plus the HIDE_ENCHANTS flag, and a target that
        // already has the counter tag is rejected, so a counter cannot be applied twice.
        if (!cursorItem.getItemMeta().getDisplayName().equals(itemName)) return;
        if (!cursorItem.getItemMeta().hasItemFlag(ItemFlag.HIDE_ENCHANTS)) return;
        if (NBTapi.contains(stringTable[0], clickedItem)) return;
        if (!Core.canApplyTo(e.getCurrentItem().getType(), e.getCurrentItem())) return;

        // Cancelling stops the normal cursor swap, so only the edited item ends up in the clicked
        // slot.
        e.setCancelled(true);
        YamlFile.CONFIG.getStringList(stringTable[10], Collections.singletonList(stringTable[5])).forEach(p::sendMessage);

        ItemMeta meta = clickedItem.getItemMeta();
        // The counter line goes after any existing lore; its placeholder and the NBT value both
        // start at "0".
        List<String> lore = meta.hasLore() ? meta.getLore() : new ArrayList<>();
        lore.add(YamlFile.CONFIG.getString(stringTable[14], stringTable[7]).replace(stringTable[8], "0"));
        meta.setLore(lore);
        clickedItem.setItemMeta(meta);
        clickedItem = NBTapi.addNBTTag(stringTable[0], "0", clickedItem);

        e.setCurrentItem(clickedItem); // + NBT was added
        // With a cursor stack of 3, one is used up, a stack of 2 is handed back through giveItem,
        // and the cursor is then cleared.
        if (cursorItem.getAmount() > 1) {
            cursorItem.setAmount(cursorItem.getAmount() - 1);
            AManager.giveItem(p, cursorItem);
        }
        e.setCursor(null);
    }

    @EventHandler
    public void onPlayerKill(PlayerDeathEvent e) {
        if (e.getEntity().getKiller() == null) return;
        Player p = e.getEntity().getKiller();
        // Deaths where the killer is the victim are ignored.
        if (p.getUniqueId().equals(e.getEntity().getUniqueId())) return;
        ItemInHand iih = new ItemInHand(p);
        ItemStack itemInHand = iih.get();
        if (!AManager.isValid(itemInHand)) return;
        if (!itemInHand.hasItemMeta()) return;
        if (!itemInHand.getItemMeta().hasLore()) return;
        if (!NBTapi.contains(stringTable[0], itemInHand)) return;

        // The NBT tag stores the count as a decimal string. The lore line is found by rendering
        // the template with that count and comparing after stripping colours and ignoring case;
        // for a count of 4, the line showing 4 is rewritten to show 5 and the tag becomes "5".
        int sk = Integer.parseInt(NBTapi.get(stringTable[0], itemInHand));

        String lore_try = YamlFile.CONFIG.getString(stringTable[14], stringTable[7]);

        ItemMeta meta = itemInHand.getItemMeta();
        ArrayList<String> arr = new ArrayList<>();
        meta.getLore().forEach(string -> {
            boolean matches = ChatColor.stripColor(lore_try.replace(stringTable[8], sk + "")).equalsIgnoreCase(ChatColor.stripColor(string));
            String[] flags = AEItem.getFlags();
            if (matches) {
                arr.add(lore_try.replace(stringTable[8], sk + 1 + ""));
                if (flags != null) return;
            }
            arr.add(string);
        });
        meta.setLore(arr);
        itemInHand.setItemMeta(meta);
        // The changed stack is written back to the player's hand with setItemInHand.
        itemInHand = NBTapi.addNBTTag(stringTable[0], sk + 1 + "", itemInHand);
        p.setItemInHand(itemInHand);
    }

    /**
     * Holds 16 entries filled in order by the static block; each method reads them by index.
     */
    private static final String[] stringTable;

    // Decodes the obfuscated string table.
    static {
        String[] s = new String[16];
        int i = 0;
        String b = "";
        int j = b.length();
        char c = '\b';
        int l = -1;
        outer:
        while (true) {
            // Segments are read one after another, and each segment's length comes from the char
            // just after the previous one. Segments of the first literal are decoded with key 108.
            // Those of the second, whose first segment is 36 chars long, use key 56. When the
            // second literal runs out, the table is published and itemName is reset.
            int k = 108;
            l++;
            String s2 = b.substring(l, l + c);
            int m = -1;
            while (true) {
                String s3 = decodeString(k, prepareChars(s2));
                switch (m) {
                    default:
                        s[i++] = s3;
                        l += c;
                        if (l < j) {
                            c = b.charAt(l);
                            continue outer;
                        }
                        b = "";
                        j = b.length();
                        c = '$';
                        l = -1;
                        break;
                    case 0:
                        s[i++] = s3;
                        l += c;
                        if (l < j) {
                            c = b.charAt(l);
                            break;
                        }
                        stringTable = s;
                        itemName = "";
                        break outer;
                }
                k = 56;
                l++;
                s2 = b.substring(l, l + c);
                m = 0;
            }
        }
    }

    /**
     * Each char is XORed with the key combined with a mask that cycles over seven positions (k %
     * 7). The array is changed in place and the result is interned.
     */
    private static String decodeString(int j, char[] array) {
        int m = array.length;
        char[] ichar = array;
        int i = j;
        for (int k = 0; m > k; k++) {
            int n = k;
            char c = ichar[n];
            int mask;
            switch (k % 7) {
                case 0:
                    mask = 102;
                    break;
                case 1:
                    mask = 28;
                    break;
                case 2:
                    mask = 58;
                    break;
                case 3:
                    mask = 93;
                    break;
                case 4:
                    mask = 23;
                    break;
                case 5:
                    mask = 31;
                    break;
                default:
                    mask = 93;
                    break;
            }
            char decoded = (char) (c ^ (i ^ mask));
            ichar[n] = decoded;
        }
        return new String(ichar).intern();
    }

    /**
     * Only single-char segments are pre-XORed with 93; longer ones pass through unchanged.
     */
    private static char[] prepareChars(String str) {
        char[] charArray = str.toCharArray();
        if (charArray.length < 2) {
            charArray[0] = (char) (charArray[0] ^ 93);
        }
        return charArray;
    }
}
