/*
 * Defines a kill-tracking item. Applying it to an accepted item type adds a lore line showing 0
 * and an NBT tag holding the count "0". After that, each non-player kill by the holder raises both
 * by one. onItemInventoryMerge sets up the tag and lore, and onPlayerKillEntity reads the tag,
 * replaces the old lore line and stores the new count. Both handlers use the configured lore
 * template, in which a placeholder from the strings table is replaced by the count, so the kill
 * handler can rebuild the old line to find it.
 */
package net.jalrobex.ae.items.item;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import net.jalrobex.ae.impl.utils.configs.YamlFile;
import net.jalrobex.ae.impl.utils.items.ItemBuilder;
import net.jalrobex.ae.items.AEItem;
import net.jalrobex.ae.utils.AManager;
import net.jalrobex.ae.utils.ItemInHand;
import net.jalrobex.ae.utils.nbt.NBTapi;

import org.bukkit.ChatColor;
import org.bukkit.Material;
import org.bukkit.configuration.ConfigurationSection;
import org.bukkit.entity.Player;
import org.bukkit.event.entity.EntityDeathEvent;
import org.bukkit.event.inventory.InventoryClickEvent;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;

public class MobTracker extends AEItem {
    private static final String[] strings;

    static {
        // Decodes the string table in two passes, each with its own key
        String str = "";
        String[] strD = new String[11];
        // Eleven entries are decoded in two passes: the first starts with segment length 35, the
        // second with length 4.
        int i = -1, j = 0, length = str.length(), div = 35;

        outer:
        for (; ; ) {
            int offset = 118;
            String encodedString = str.substring(++i, i + div);
            int stage = -1;
            for (; ; ) {
                String decoded = decodeChars(offset, prepareChars(encodedString));
                switch (stage) {
                    default:
                        strD[j++] = decoded;
                        if ((i += div) < length) {
                            div = str.charAt(i);
                            continue outer;
                        }
                        str = "";
                        length = str.length();
                        div = 4;
                        i = -1;
                        break;
                    case 0:
                        strD[j++] = decoded;
                        if ((i += div) < length) {
                            div = str.charAt(i);
                            break;
                        }
                        strings = strD;
                        break outer;
                }
                offset = 98;
                encodedString = str.substring(++i, i + div);
                stage = 0;
            }
        }
    }

    protected final ConfigurationSection section;
    protected ItemStack item;

    public MobTracker(ConfigurationSection section) {
        this.section = section;
    }

    @Override
    public ItemStack build() {
        return this.item != null ? this.item :
                (this.item = new ItemBuilder(this.section).toItemStack());
    }

    @Override
    public void onItemInventoryMerge(InventoryClickEvent event) {
        String[] sharedStrings = TransmogScroll.getSharedStrings();

        ItemStack item;
        if (event.getCurrentItem() == null) {
            item = new ItemStack(Material.AIR);
            if (sharedStrings == null) {
                item = event.getCurrentItem().clone();
            }
        } else {
            item = event.getCurrentItem().clone();
        }
        ItemMeta itemMeta = item.getItemMeta();
        ItemStack cursor;
        if (event.getCursor() == null) {
            cursor = new ItemStack(Material.AIR);
            if (sharedStrings == null) {
                cursor = event.getCursor().clone();
            }
        } else {
            cursor = event.getCursor().clone();
        }

        // Items that already have the tag are skipped, so a second tracker never resets the count.
        if (NBTapi.contains(strings[10], item)) return;
        // Only accepted types go on. The event is cancelled from here on, so the normal merge does
        // not happen.
        if (!isValidForApplication(item.getType())) return;
        event.setCancelled(true);
        Player player = (Player) event.getWhoClicked();

        // A new tracker starts at zero: the placeholder becomes "0", the same value written into
        // the tag below.
        String lore = this.getNewAppliedLoreString().replace(strings[6], "0");
        assert itemMeta != null;
        List<String> loreList = itemMeta.hasLore() ? itemMeta.getLore() : new ArrayList<>();
        assert loreList != null;
        loreList.add(lore);
        itemMeta.setLore(loreList);
        item.setItemMeta(itemMeta);
        // The tag stores the count as decimal text, which onPlayerKillEntity parses back.
        event.setCurrentItem(NBTapi.addNBTTag(strings[10], "0", item));
        // One tracker is used up, and any extra on the cursor goes back to the player before the
        // cursor is cleared.
        if (cursor.getAmount() > 1) {
            cursor.setAmount(cursor.getAmount() - 1);
            AManager.giveItem(player, cursor);
        }

        event.setCursor(null);
        this.getNewSuccessMessages().forEach(player::sendMessage);
    }

    @Override
    public void onPlayerKillEntity(EntityDeathEvent event) {
        String[] sharedStrings = TransmogScroll.getSharedStrings();
        // Player deaths are ignored, so only other entities add to the count.
        if (event.getEntity() instanceof Player) return;

        Player statTrack = event.getEntity().getKiller();
        ItemInHand itemInHand = new ItemInHand(statTrack);
        if (!AManager.isValid(itemInHand.get())) return;
        // Only a held item that carries the count tag is updated. Its value must parse as an int,
        // or parseInt throws.
        if (!NBTapi.contains(strings[10], itemInHand.get())) return;
        int killCount = Integer.parseInt(NBTapi.get(strings[10], itemInHand.get()));
        int newKills = killCount + 1;
        ItemStack itemStack = itemInHand.get();
        ItemMeta itemMeta = itemStack.getItemMeta();
        List<String> loreList = new ArrayList<>();
        // The old line is rebuilt from the template with the current count and with colours
        // stripped, so it matches stripped lore lines whatever their formatting. For example, a
        // tag of 4 gives an old text with 4 and a new line with 5.
        String oldLore = ChatColor.stripColor(this.getNewAppliedLoreString())
                .replace(strings[6], killCount + "");
        String newLore = this.getNewAppliedLoreString().replace(strings[6], newKills + "");

        updateLore:
        {
            if (itemMeta.getLore() != null) {
                // Every lore line other than the old count line is kept in order. The new line is
                // then appended, so the counter ends up as the last lore line.
                for (String lore : itemMeta.getLore()) {
                    boolean matches = ChatColor.stripColor(lore).equals(oldLore);
                    if (sharedStrings == null) break updateLore;
                    // Drop the previous kill count line
                    if (matches) continue;
                    loreList.add(lore);
                    if (sharedStrings == null) break;
                }
            }

            loreList.add(newLore);

            itemMeta.setLore(loreList);
            itemStack.setItemMeta(itemMeta);
        }

        // The tag is written after the lore, and the tagged stack replaces the item in the
        // holder's hand.
        itemInHand.set(NBTapi.addNBTTag(strings[10], newKills + "", itemStack));
    }

    /**
     * The material name must contain either of two entries, or equal one of three others ignoring
     * case.
     */
    public static boolean isValidForApplication(Material type) {
        String typeString = type.toString();
        return typeString.contains(strings[9])
                || typeString.contains(strings[8])
                || typeString.equalsIgnoreCase(strings[5])
                || typeString.equalsIgnoreCase(strings[3])
                || typeString.equalsIgnoreCase(strings[4]);
    }

    /**
     * The default from the strings table is used when the config has no value. The count appears
     * in the line only if the template contains the placeholder.
     */
    protected String getNewAppliedLoreString() {
        return YamlFile.CONFIG.getString(strings[0], strings[7]);
    }

    protected List<String> getNewSuccessMessages() {
        return YamlFile.CONFIG.getStringList(strings[1],
                Collections.singletonList(strings[2]));
    }

    private static char[] prepareChars(String s) {
        char[] chars = s.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 0x57;
        }
        return chars;
    }

    /**
     * Uses the same per-position XOR scheme as the other items, with this class's own constants.
     */
    private static String decodeChars(int offset, char[] chars) {
        for (int i = 0, j = chars.length; j > i; i++) {
            chars[i] ^= offset ^ (i % 7 == 0 ? 13 :
                    i % 7 == 1 ? 32 :
                            i % 7 == 2 ? 5 :
                                    i % 7 == 3 ? 11 :
                                            i % 7 == 4 ? 121 :
                                                    i % 7 == 5 ? 43 : 87);
        }
        return new String(chars).intern();
    }
}
