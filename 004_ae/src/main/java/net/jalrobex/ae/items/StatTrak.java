/*
 * Defines a configurable tracker item that records kills on the item it is applied to. get()
 * builds the tracker stack from config values. Dropping a tracker from the cursor onto an eligible
 * item adds an NBT counter set to "0" and a lore line rendered with 0. Each player kill then
 * raises the counter held in the killer's hand and rewrites that lore line. The static block fills
 * lookupStrings first, and the constructor must run before get() or the click handler so that
 * itemName holds the configured name.
 */
package net.jalrobex.ae.items;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.function.Consumer;

import net.jalrobex.ae.Core;
import net.jalrobex.ae.utils.AManager;
import net.jalrobex.ae.utils.ColorUtils;
import net.jalrobex.ae.utils.ItemInHand;
import net.jalrobex.ae.utils.configs.YamlFile;
import net.jalrobex.ae.utils.nbt.NBTapi;
import net.jalrobex.ae.utils.nbt.backend.utils.MinecraftVersion;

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

public class StatTrak implements Listener{

    /**
     * Configured display name of the tracker; get() uses it as the item name, and onClickerino
     * compares it with the cursor item's display name to recognise a tracker.
     */
    private static String itemName;

    /**
     * Reads the name from config, falling back to a default path value, and overwrites the empty
     * value the static block left.
     */
    public StatTrak() {
        YamlFile yamlFile = YamlFile.CONFIG;
        String string = yamlFile.getString(lookupStrings[13], lookupStrings[9]);
        itemName = string;
    }

    public static ItemStack get() {
        String[] controlFlags = AEItem.getControlFlags();
        String string;
        YamlFile yamlFile2;
        String string2 = lookupStrings[12];
        String string3 = lookupStrings[7];
        String string4 = YamlFile.CONFIG.getString(string2,string3);
        int n = 1;
        String name = lookupStrings[10];
        int defInt = 0;
        // The data value goes from int to string and back, then is cast to byte, so config values
        // above 127 wrap: 200 becomes -56.
        String string5 = String.valueOf(YamlFile.CONFIG.getInt(name,defInt));
        ItemStack itemStack = AManager.matchMaterial(string4,n,(byte)Integer.parseInt(string5));
        ItemMeta itemMeta = itemStack.getItemMeta();
        itemMeta.setDisplayName(ColorUtils.format(itemName));
        String[] stringArray = new String[] { lookupStrings[8], lookupStrings[4] };
        String string6 = lookupStrings[3];
        List<String> lore = new ArrayList<String>();
        List<String> list = YamlFile.CONFIG.getStringList(string6,Arrays.asList(stringArray));
        for (String s : list) {
            lore.add(ColorUtils.format(s));
            // With control flags set, the stack is returned without the meta applied
            if (controlFlags != null) {
                return itemStack;
            }
        }
        itemMeta.addItemFlags(ItemFlag.HIDE_ATTRIBUTES);
        // Custom model data only exists on 1.14 and later; the version number is compared in the
        // form 1140 for 1.14.
        if (MinecraftVersion.getVersionNumber() >= 1140) {
            string = lookupStrings[11];
            yamlFile2 = YamlFile.CONFIG;
            defInt = 0;
            int n2 = yamlFile2.getInt(string,defInt);
            itemMeta.setCustomModelData(n2);
        }
        itemMeta.setLore(lore);
        itemMeta.addItemFlags(ItemFlag.HIDE_POTION_EFFECTS);
        itemStack.setItemMeta(itemMeta);
        return itemStack;
    }

    /**
     * Acts only when the cursor holds a tracker, matched by display name, and the clicked item
     * carries no counter tag and is accepted by Core.canApplyTo.
     */
    @EventHandler
    public static void onClickerino(InventoryClickEvent inventoryClickEvent) {
        if (inventoryClickEvent.getCurrentItem() == null || inventoryClickEvent.getCursor() == null) {
            return;
        }
        Player player = (Player)inventoryClickEvent.getWhoClicked();
        // Works on clones, so nothing in the event changes until setCurrentItem and setCursor
        // write the results back.
        ItemStack itemStack = inventoryClickEvent.getCursor().clone();
        ItemStack itemStack2 = inventoryClickEvent.getCurrentItem().clone();
        if (itemStack.getType() == Material.AIR) {
            return;
        }
        if (itemStack2.getType() == Material.AIR) {
            return;
        }
        if (!itemStack.hasItemMeta()) {
            return;
        }
        if (!itemStack.getItemMeta().hasDisplayName()) {
            return;
        }
        if (!itemStack.getItemMeta().getDisplayName().equals(itemName)) {
            return;
        }
        // An item that is already tracked is skipped, so a second tracker cannot add a second
        // counter line.
        if (NBTapi.contains(lookupStrings[1], itemStack2)) {
            return;
        }
        if (!Core.canApplyTo(inventoryClickEvent.getCurrentItem().getType(), inventoryClickEvent.getCurrentItem())) {
            return;
        }
        // Cancelling stops the normal cursor and slot swap, because the result is written back by
        // hand below.
        inventoryClickEvent.setCancelled(true);
        YamlFile yamlFile = YamlFile.CONFIG;
        String string = lookupStrings[14];
        String[] stringArray = new String[] { lookupStrings[6] };
        List<String> list = Arrays.asList(stringArray);
        List<String> list2 = yamlFile.getStringList(string, list);
        Consumer<String> consumer = player::sendMessage;
        list2.forEach(consumer);
        ItemMeta itemMeta = itemStack2.getItemMeta();
        // Keeps any existing lore and appends the counter line after it.
        ArrayList<String> arrayList = itemMeta.hasLore() ? new ArrayList<String>(itemMeta.getLore()) : new ArrayList<String>();
        YamlFile yamlFile2 = YamlFile.CONFIG;
        String string2 = lookupStrings[0];
        String string3 = lookupStrings[5];
        String string4 = yamlFile2.getString(string2, string3);
        String string5 = lookupStrings[2];
        String string6 = "0";
        // Fills the placeholder with "0" so the visible count matches the NBT value written next.
        String string7 = string4.replace(string5, string6);
        arrayList.add(string7);
        itemMeta.setLore(arrayList);
        itemStack2.setItemMeta(itemMeta);
        inventoryClickEvent.setCurrentItem(NBTapi.addNBTTag(lookupStrings[1], "0", itemStack2));
        // Uses up one tracker. With 3 on the cursor, a stack of 2 is handed back through giveItem
        // and the cursor is cleared; with 1, the cursor is simply cleared.
        if (itemStack.getAmount() > 1) {
            itemStack.setAmount(itemStack.getAmount() - 1);
            AManager.giveItem((Player)inventoryClickEvent.getWhoClicked(), itemStack);
        }
        inventoryClickEvent.setCursor(null);
    }

    /**
     * Counts only kills of another player; the item must be valid, have lore and carry the counter
     * tag.
     */
    @EventHandler
    public void onPlayerKill(PlayerDeathEvent playerDeathEvent) {
        if (playerDeathEvent.getEntity().getKiller() == null) {
            return;
        }
        Player player = playerDeathEvent.getEntity().getKiller();
        if (player.getUniqueId().equals(playerDeathEvent.getEntity().getUniqueId())) {
            return;
        }
        ItemStack itemStack = new ItemInHand(player).get();
        if (!AManager.isValid(itemStack)) {
            return;
        }
        if (!itemStack.hasItemMeta()) {
            return;
        }
        if (!itemStack.getItemMeta().hasLore()) {
            return;
        }
        if (!NBTapi.contains(lookupStrings[1], itemStack)) {
            return;
        }
        // The tag is parsed as an int, so a non-numeric tag value throws NumberFormatException
        // here.
        int n = Integer.parseInt(NBTapi.get(lookupStrings[1], itemStack));
        YamlFile yamlFile = YamlFile.CONFIG;
        String string = lookupStrings[0];
        String string2 = lookupStrings[5];
        String string3 = yamlFile.getString(string,string2);
        ItemMeta itemMeta = itemStack.getItemMeta();
        ArrayList<String> arrayList = new ArrayList<String>();
        for (String s : itemMeta.getLore()) {
            // Compares lines with colours stripped and case ignored. With a count of 4, the
            // template rendered with 4 is looked for in the lore, and that line is replaced by the
            // template rendered with 5. All other lines are copied unchanged.
            boolean bl = ChatColor.stripColor(string3.replace(lookupStrings[2], String.valueOf(n))).equalsIgnoreCase(ChatColor.stripColor(s));
            String[] controlFlags = AEItem.getControlFlags();
            if (bl) {
                String string4 = string3.replace(lookupStrings[2], String.valueOf(n + 1));
                arrayList.add(string4);
                if (controlFlags == null) continue;
            }
            arrayList.add(s);
        }
        itemMeta.setLore(arrayList);
        itemStack.setItemMeta(itemMeta);
        // Writes the item back with the tag raised to n+1, keeping the NBT value and the lore in
        // step for the next kill.
        player.setItemInHand(NBTapi.addNBTTag(lookupStrings[1], String.valueOf(n + 1), itemStack));
    }

    /**
     * Filled once by the static block; its entries serve as config paths, the counter tag key and
     * the count placeholder.
     */
    private static final String[] lookupStrings;

    /**
     * Only a one-character string gets an extra XOR with 0x2B; longer strings are returned as
     * plain char arrays.
     */
    private static char[] toXorChars(String string) {
        char[] cArray = string.toCharArray();
        if (cArray.length < 2) {
            cArray[0] = (char)(cArray[0] ^ 0x2B);
        }
        return cArray;
    }

    // XORs each character with the key and a repeating seven-value pattern
    private static String decodeString(int n, char[] cArray) {
        int n2 = cArray.length;
        int n4 = 0;
        while (n2 > n4) {
            // The pattern value is chosen by position modulo 7: index 8 gives 8 % 7 = 1, so that
            // character is XORed with the key ^ 100.
            cArray[n4] = (char)(cArray[n4] ^ (n ^ switch (n4 % 7) {
                case 0 -> 73;
                case 1 -> 100;
                case 2 -> 92;
                case 3 -> 116;
                case 4 -> 1;
                case 5 -> 61;
                default -> 43;
            }));
            ++n4;
        }
        // Interning makes equal decoded strings share one instance.
        return new String(cArray).intern();
    }

    // Builds the string table from the encoded data
    static {
        // Reads entries made of a length character followed by that many characters. Each entry is
        // decoded and stored at the next free slot.
        String[] stringArray = new String[15];
        int n = 0;
        String string = "";
        char c = '$';
        int n2 = -1;
        outer:
        while (true) {
            int n3 = 117;
            ++n2;
            String string2 = string.substring(n2, n2 + c);
            int n4 = -1;
            while (true) {
                String string3 = StatTrak.decodeString(n3, StatTrak.toXorChars(string2));
                switch (n4) {
                    default: {
                        // First run: entries use key 117. When that data is used up, reading
                        // switches to a second data string with a first length of 19.
                        stringArray[n++] = string3;
                        n2 += c;
                        if (n2 < string.length()) {
                            c = string.charAt(n2);
                            continue outer;
                        }
                        string = "";
                        c = '\u0013';
                        n2 = -1;
                        break;
                    }
                    case 0: {
                        // Second run: entries use key 99. Once it ends, the table is published and
                        // itemName is reset to empty until the constructor fills it.
                        stringArray[n++] = string3;
                        n2 += c;
                        if (n2 < string.length()) {
                            c = string.charAt(n2);
                            break;
                        }
                        lookupStrings = stringArray;
                        itemName = "";
                        break outer;
                    }
                }
                n3 = 99;
                ++n2;
                string2 = string.substring(n2, n2 + c);
                n4 = 0;
            }
        }
    }
}
