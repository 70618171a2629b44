/*
 * Provides a stackable tracker item and the listeners that attach and advance a kill counter on
 * gear. get builds the tracker from config, and the click handler applies it when a player drops
 * it from the cursor onto an eligible item. Applying it writes a lore line and an NBT tag whose
 * value starts at "0". On each player kill, the death handler reads that tag from the killer's
 * held item, rewrites the matching lore line and stores the count plus one. The shared itemName is
 * set by the constructor, so clicks only match once an instance exists.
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
     * Set from config in the constructor and compared exactly against cursor display names in
     * onClickerino.
     */
    private static String itemName;
    /**
     * Config keys, defaults, the placeholder token and the NBT key, all looked up by index after
     * the static initializer fills them.
     */
    private static final String[] STRINGS;

    // Builds the encoded string table from two length-prefixed data blocks
    static {
        String[] strings = new String[16];
        int count = 0;
        String data = "";
        int dataLength = "".length();
        char partLength = '$';
        int index = -1;
        int key = 95;
        boolean secondPart = false;
        // Each pass decodes one slice of partLength chars, then reads the char right after it as
        // the next slice length. When a block runs out, the loop switches to the second block with
        // its own key and stops after that.
        while (true) {
            index++;
            // index is raised first so it steps past the length char. For example, the first slice
            // spans 0 to partLength-1, the next length sits at partLength, and the next slice
            // starts at partLength+1.
            strings[count++] = decode(key, toChars(data.substring(index, index + partLength)));
            if ((index += partLength) < dataLength) {
                partLength = data.charAt(index);
                continue;
            }
            if (secondPart) {
                break;
            }
            data = "";
            dataLength = "".length();
            partLength = '-';
            index = -1;
            key = 22;
            secondPart = true;
        }
        STRINGS = strings;
        itemName = "";
    }

    /**
     * Reloads itemName from config on each construction, with a table default when the key is
     * absent.
     */
    public StatTrak() {
        itemName = (
                                    YamlFile.CONFIG.getString(STRINGS[6], STRINGS[8]));
    }

    public static ItemStack get() {
        List<String> Lore = new ArrayList<>();
        String[] flags = AEItem.getFlags();
        for (String s : YamlFile.CONFIG.getStringList(STRINGS[11],
                    Arrays.asList(STRINGS[14], STRINGS[9]))) {
            Lore.add(ColorUtils.format(s));
            if (flags != null) {
                break;
            }
        }
        return new ItemBuilder(AManager.matchMaterial(YamlFile.CONFIG.getString(STRINGS[15], STRINGS[13]), 1, (
                                            byte) YamlFile.CONFIG.getInt(STRINGS[1], 0)))
                .setName(ColorUtils.format(itemName)).setLore(Lore)
                .setCustomModelData(YamlFile.CONFIG.getInt(STRINGS[7], 0))
                .setGlowing(YamlFile.CONFIG
                                    .getBoolean(STRINGS[5], false)).setItemFlags(ItemFlag.HIDE_ATTRIBUTES,
                                        ItemFlag.HIDE_POTION_EFFECTS, ItemFlag.HIDE_ENCHANTS).toItemStack();
    }

    @EventHandler
    public static void onClickerino(InventoryClickEvent e) {
        // Both items are needed before cloning and type checks can run.
        if (e.getCurrentItem() == null || e.getCursor() == null) {
            return;
        }
        Player player = (Player) e.getWhoClicked();
        ItemStack mutationItem = e.getCursor().clone();
        ItemStack back_item = e.getCurrentItem().clone();
        if (mutationItem.getType() == Material.AIR || back_item.getType() == Material.AIR) {
            return;
        }
        if (!mutationItem.hasItemMeta()) {
            return;
        }
        if (!mutationItem.getItemMeta().hasDisplayName()) {
            return;
        }
        if (!mutationItem.getItemMeta().getDisplayName().equals(itemName)) {
            return;
        }
        if (!mutationItem.getItemMeta().hasItemFlag(ItemFlag.HIDE_ENCHANTS)) {
            return;
        }
        // Items that already carry the counter tag are skipped so an existing count is never
        // reset.
        if (NBTapi.contains(STRINGS[4], back_item)) {
            return;
        }
        if (!Core.canApplyTo(e.getCurrentItem().getType(), e.getCurrentItem())) {
            return;
        }
        // Cancelling stops the normal click from swapping items, since this handler replaces both
        // slot and cursor itself.
        e.setCancelled(true);
        YamlFile.CONFIG.getStringList(STRINGS[3], Collections
                .singletonList(STRINGS[2])).forEach(player::sendMessage);
        ItemMeta meta = back_item.getItemMeta();
        List<String> lore = meta.hasLore() ? meta.getLore() : new ArrayList<>();
        // The placeholder becomes "0" so the new lore line agrees with the initial tag value.
        String replace = YamlFile.CONFIG.getString(STRINGS[0], STRINGS[10])
                .replace(STRINGS[12], "0");
        lore.add(replace);
        meta.setLore(lore);
        back_item.setItemMeta(meta);
        // The tag is added after the meta is set, so the item placed back carries both the lore
        // line and the counter.
        e.setCurrentItem(NBTapi.addNBTTag(STRINGS[4], "0"
                            , back_item));
        // From a stack, one tracker is used and the rest go back to the player before the cursor
        // is cleared.
        if (mutationItem.getAmount() > 1) {
            mutationItem.setAmount(mutationItem.getAmount() - 1);
            AManager.giveItem(player, mutationItem);
        }
        e.setCursor(null);
    }

    @EventHandler
    public void onPlayerKill(PlayerDeathEvent e) {
        if (e.getEntity().getKiller() == null) {
            return;
        }
        Player p = e.getEntity().getKiller();
        // Self-kills do not count.
        if (p.getUniqueId().equals(e.getEntity().getUniqueId())) {
            return;
        }
        ItemStack item = new ItemInHand(p).get();
        if (!AManager.isValid(item)) {
            return;
        }
        if (!item.hasItemMeta()) {
            return;
        }
        if (!item.getItemMeta().hasLore()) {
            return;
        }
        if (!NBTapi.contains(STRINGS[4], item)) {
            return;
        }
        // The tag holds a decimal string written by this class, and Integer.parseInt throws if it
        // is not numeric.
        int timesKilled = Integer.parseInt(NBTapi.get(STRINGS[4], item));
        String string = YamlFile.CONFIG.getString(STRINGS[0], STRINGS[10]);
        ItemMeta meta = item.getItemMeta();
        ArrayList<String> newlore = new ArrayList<>();
        // The line to update is found by rebuilding the template with the current count and
        // comparing without colour, ignoring case. With a count of 4, the line rendered for 4 is
        // swapped for the one for 5.
        meta.getLore().forEach(lore -> {
            String[] flags = AEItem.getFlags();
            if (ColorUtils.stripColor(string.replace(STRINGS[12], timesKilled + ""))
                                .equalsIgnoreCase(ColorUtils.stripColor(lore))) {
                newlore.add(string.replace(STRINGS[12], timesKilled + 1 + ""));
                if (flags == null) {
                    return;
                }
            }
            newlore.add(lore);
        });
        meta.setLore(newlore);
        item.          setItemMeta( meta);
        // Writes the item back with the tag raised to the same count now shown in the lore.
        p.setItemInHand(NBTapi.addNBTTag(STRINGS[4], timesKilled + 1 + ""
                            , item));
    }

    private static char[] toChars(String s) {
        char[] chars = s.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 0xe;
        }
        return chars;
    }

    /**
     * XORs each char with the key combined with a mask that cycles every seven positions. The
     * result is interned.
     */
    private static String decode(int key, char[] chars) {
        for (int i = 0; i < chars.length; i++) {
            int mask;
            switch (i % 7) {
                case 0:
                    mask = 103;
                    break;
                case 1:
                    mask = 8;
                    break;
                case 2:
                    mask = 66;
                    break;
                case 3:
                    mask = 64;
                    break;
                case 4:
                    mask = 46;
                    break;
                case 5:
                    mask = 34;
                    break;
                default:
                    mask = 14;
                    break;
            }
            chars[i] = (char) (chars[i] ^ (key ^ mask));
        }
        return new String(chars).intern();
    }
}
