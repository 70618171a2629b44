/*
 * Defines an item that, merged onto a supported target in an inventory, adds one configured lore
 * line to the target and marks it with the NBT tag in strings[0], so each target takes it only
 * once. build caches the base item made from the config section. The lore text and success
 * messages come from YamlFile.CONFIG, with fallbacks from the strings table decoded in the static
 * block.
 */
package net.jalrobex.ae.items.item;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import net.jalrobex.ae.Core;
import net.jalrobex.ae.impl.utils.configs.YamlFile;
import net.jalrobex.ae.impl.utils.items.ItemBuilder;
import net.jalrobex.ae.items.AEItem;
import net.jalrobex.ae.utils.AManager;
import net.jalrobex.ae.utils.nbt.NBTapi;

import org.bukkit.configuration.ConfigurationSection;
import org.bukkit.entity.Player;
import org.bukkit.event.inventory.InventoryClickEvent;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;

public class StatTrack extends AEItem {
    protected final ConfigurationSection section;
    /**
     * Cache for build; filled on the first call.
     */
    protected ItemStack item;

    public StatTrack(ConfigurationSection section) {
        this.section = section;
    }

    @Override
    public ItemStack build() {
        if (this.item != null) {
            return item;
        }
        this.item = new ItemBuilder(this.section)
                .toItemStack();

        return item;
    }

    @Override
    public void onItemInventoryMerge(InventoryClickEvent e) {
        // Edits are made on clones, and the result is installed through setCurrentItem.
        ItemStack item = e.getCurrentItem().clone();
        ItemMeta meta = item.getItemMeta();
        ItemStack cursor = e.getCursor().clone();

        // Prevent duplicate use
        if (NBTapi.contains(strings[0], item)) {
            return;
        }

        // An unsupported target returns before the event is cancelled, so the click goes ahead as
        // normal.
        if (!Core.canApplyTo(item.getType(), item)) {
            return;
        }
        // The click is cancelled only after both checks pass, which stops the normal swap.
        e.setCancelled(true);

        final Player p = (Player) e.getWhoClicked();

        // Removes the strings[5] placeholder from the configured lore text.
        final String replacement = this.getNewAppliedLoreString().replace(strings[5],
                "");

        final List<String> lore = meta.hasLore() ?
                meta.getLore() : new ArrayList<>();

        lore.add(replacement);
        meta.setLore(lore);
        item.setItemMeta(meta);

        // The tag's value is empty; only the key's presence matters to the duplicate check above.
        e.setCurrentItem(NBTapi.addNBTTag(strings[0],
                "",
                item));

        // The rest of the cursor stack is given back, so only one item is used up.
        if (cursor.getAmount() > 1) {
            cursor.setAmount(cursor.getAmount() - 1);
            AManager.giveItem(p, cursor);
        }

        // Clears the cursor, which still holds the original stack since the event was cancelled.
        e.setCursor(null);

        this.getNewSuccessMessages().forEach(p::sendMessage);
    }

    protected List<String> getNewSuccessMessages() {
        // Falls back to a single line of strings[4] when the config has no list at strings[3].
        return YamlFile.CONFIG.getStringList(strings[3], Collections.singletonList(strings[4]));
    }

    protected String getNewAppliedLoreString() {
        // Falls back to strings[1] when the config has no value at strings[2].
        return YamlFile.CONFIG.getString(strings[2], strings[1]);
    }

    private static final String[] strings;

    static {
        // Six constants read by index throughout the class.
        String[] decoded = new String[6];
        int decryptionSize = 0;

        String constantStringRange = "";
        int constantSize = constantStringRange.length();

        char iterationXor = '\b';//8

        int cypherPosition = -1;

        loop:
        while (true) {
            // Key for the first range; the second range uses 47.
            int iterationKey = 18;
            cypherPosition++;
            String rawString = constantStringRange.substring(cypherPosition, cypherPosition + iterationXor);

            int iterationState = -1;
            while (true) {
                String value = decodeString(iterationKey, decodeChars(rawString));
                switch (iterationState) {
                    case 0:
                        decoded[decryptionSize++] = value;
                        if ((cypherPosition += iterationXor) < constantSize) {
                            iterationXor = constantStringRange.charAt(cypherPosition);
                            break;
                        }
                        strings = decoded;
                        break loop;
                    default:
                        decoded[decryptionSize++] = value;
                        if ((cypherPosition += iterationXor) < constantSize) {
                            iterationXor = constantStringRange.charAt(cypherPosition);
                            continue loop;
                        }
                        // Switch to the second encoded range.
                        constantStringRange = "";
                        constantSize = "".length();
                        // Length of the first piece in the second range.
                        iterationXor = '-';//45
                        cypherPosition = -1;
                        break;
                }
                iterationKey = 47;
                cypherPosition++;
                rawString = constantStringRange.substring(cypherPosition, cypherPosition + iterationXor);
                iterationState = 0;
            }
        }
    }

    private static char[] decodeChars(String s) {
        char[] a = s.toCharArray();
        // A one-char piece gets an extra XOR with 117.
        if (a.length < 2) a[0] ^= 117;
        return a;
    }

    private static String decodeString(int key, char[] a) {
        for (int i = 0, alength = a.length; i < alength; i++) {
            // XORs each char with the key and one of seven constants chosen by i % 7, the same
            // scheme as in SlotIncreaser but with different values.
            a[i] = (char) ((int) a[i] ^ key ^ switch (i % 7) {
                case 0 -> 62;
                case 1 -> 53;
                case 2 -> 61;
                case 3 -> 4;
                case 4 -> 125;
                case 5 -> 59;
                default -> 117;
            });
        }
        return new String(a).intern();
    }
}
