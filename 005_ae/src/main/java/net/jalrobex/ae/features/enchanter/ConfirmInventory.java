/*
 * Builds a nine-slot confirmation menu for an enchanter purchase and handles clicks in it.
 * openConfirmation stores a ConfirmationInfo and the created Inventory under the player's UUID,
 * fills the menu and opens it. onClick acts only when the view's top inventory is that stored
 * instance and the title matches the configured one, then either returns to the Enchanter or
 * passes the stored slot to PaymentHandler. onClose drops the player's stored menu. Both maps are
 * static and shared by all players, and the config keys and text defaults come from configStrings,
 * filled once by a static decoder.
 */
package net.jalrobex.ae.features.enchanter;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;

import net.jalrobex.ae.impl.effects.effects.effects.AdvancedEffect;
import net.jalrobex.ae.impl.utils.items.ItemBuilder;
import net.jalrobex.ae.utils.AManager;
import net.jalrobex.ae.utils.YamlFile;
import net.jalrobex.ae.utils.lang.Lang;

import org.apache.commons.lang.StringUtils;
import org.bukkit.Bukkit;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.inventory.InventoryClickEvent;
import org.bukkit.event.inventory.InventoryCloseEvent;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.ItemStack;

public class ConfirmInventory implements Listener {

    // Inventories that are for the confirmation
    private static final Map<UUID, Inventory> openInventories;

    // The players who are trying to confirm a transaction
    private static final Map<UUID, ConfirmationInfo> confirmations;

    /**
     * Shows itemToImprove in the middle slot 4. The cost is formatted into the lore, and the
     * enchantment name is lower-cased and then capitalised, so a name given in upper case ends up
     * with only its first letter upper. enchantment must not be null, because it is lower-cased.
     */
    public static void openConfirmation(Player p, ItemStack itemToImprove, int slot, int cost, String enchantment) {
        int[] flags = RightClickBook.getFlags();
        // This put replaces any earlier pending confirmation for the same player.
        confirmations.put(p.getUniqueId(), new ConfirmationInfo(p.getUniqueId(), itemToImprove, slot, cost, enchantment));
        Inventory inv = Bukkit.createInventory(null, 9, YamlFile.enchanterConfig.getString(configStrings[16], configStrings[10]));

        // The byte passed to matchMaterial is a data value read from config, defaulting to 5 here
        // and to 14 for the cancel item below.
        ItemStack check = new ItemBuilder(AManager.matchMaterial(YamlFile.enchanterConfig.getString(configStrings[5], configStrings[14]), 1, (byte) YamlFile.enchanterConfig.getInt(configStrings[8], 5)))
                .setName(YamlFile.enchanterConfig.getString(configStrings[17], configStrings[3]))
                .setCustomModelData(YamlFile.enchanterConfig.getInt(configStrings[15]))
                .setLore(AManager.replaceInList(YamlFile.enchanterConfig.getStringList(configStrings[9], Collections.singletonList(configStrings[13])), configStrings[7] + AManager.formatNumber(cost), configStrings[6] + StringUtils.capitalize(enchantment.toLowerCase(Locale.ROOT)), configStrings[0]))
                .toItemStack();
        ItemStack cross = new ItemBuilder(AManager.matchMaterial(YamlFile.enchanterConfig.getString(configStrings[1], configStrings[14]), 1, (byte) YamlFile.enchanterConfig.getInt(configStrings[18], 14)))
                .setCustomModelData(YamlFile.enchanterConfig.getInt(configStrings[4]))
                .setName(YamlFile.enchanterConfig.getString(configStrings[12], configStrings[11]))
                .setLore(YamlFile.enchanterConfig.getStringList(configStrings[19], new ArrayList<>()))
                .toItemStack();
        // Slots 0-3 hold the confirm item, slots 5-8 the cancel item
        int i = 0;
        // With flags non-null, this loop puts the confirm item in slots 0 to 3. When i reaches 4
        // it sets i to 5, so slot 4 stays free for the item being improved.
        while (true) {
            if (i < 4) {
                inv.setItem(i, check);
                i++;
                if (flags == null) {
                    break;
                }
                if (flags != null) {
                    continue;
                }
                int counter = AdvancedEffect.getCounter();
                counter++;
                AdvancedEffect.setCounter(counter);
            }
            i = 5;
            break;
        }
        while (i < 9) {
            inv.setItem(i, cross);
            i++;
            if (flags == null) {
                return;
            }
            if (flags == null) {
                break;
            }
        }
        // Set after both loops, so slot 4 shows the item itself.
        inv.setItem(4, itemToImprove);

        // Stored before opening, so onClick and onClose can match this exact inventory instance.
        openInventories.put(p.getUniqueId(), inv);

        p.openInventory(inv);
    }

    @EventHandler(ignoreCancelled = true)
    public void onClick(InventoryClickEvent event) {
        if (event.getCurrentItem() == null) return;
        if (event.getClickedInventory() == null) return;

        Player p = (Player) event.getWhoClicked();
        // Three checks must all pass: a stored menu, the same instance as the view's top
        // inventory, and the configured title. Any other menu is left untouched.
        if (!openInventories.containsKey(p.getUniqueId())) return;
        if (!openInventories.get(p.getUniqueId()).equals(event.getView().getTopInventory())) return;
        if (!event.getView().getTitle().equalsIgnoreCase(YamlFile.enchanterConfig.getString(configStrings[16], configStrings[10]))) return;
        // Cancelling stops the player from taking or moving any item while the menu is open.
        event.setCancelled(true);

        // Slots 5 and above go back to the Enchanter without paying. Slots 0 to 4, including the
        // displayed item, confirm.
        if (event.getSlot() > 4) {
            Enchanter.openForPlayer(p);
        } else {
            if (!confirmations.containsKey(p.getUniqueId())) {
                Lang.sendMessage(p, configStrings[2]);
                p.closeInventory();
                return;
            }
            // Removing the entry makes a confirmation single-use: a second click before reopening
            // reaches the branch above, which messages the player and closes the menu.
            ConfirmationInfo info = confirmations.remove(p.getUniqueId());
            PaymentHandler.buyForEnchanter(p, info.getSlot());
        }

    }

    @EventHandler
    public void onClose(InventoryCloseEvent event) {
        // The containsValue check restricts removal to close events for a stored menu. Removal
        // itself is keyed by the closing player's UUID.
        if (!openInventories.containsValue(event.getInventory())) return;
        openInventories.remove(event.getPlayer().getUniqueId());
    }

    static {
        // Both static blocks run during class initialisation, so these maps exist before any
        // static method can be called.
        confirmations = new HashMap<>();
        openInventories = new HashMap<>();

    }

    private static final String[] configStrings;
    static {
        // Index positions here are the ones read as configStrings[n] above.
        String[] decoded = new String[20];
        int count = 0;
        String data = "";
        int dataLength = data.length();
        // The first segment length comes from this char. Each later length is the char in data
        // just after the previous segment.
        char segmentLength = '\r';
        int position = -1;

        outer:
        while (true) {
            int key = 126;
            // ++position moves past the length char, so the segment starts right after it.
            String segment = data.substring(++position, position + segmentLength);
            int mode = -1;

            while (true) {
                char[] chars = segment.toCharArray();
                int index = 0;
                do {
                    int mask;
                    // Each char is XORed with key ^ mask, and mask cycles through seven fixed
                    // values by index. The same input char therefore decodes differently at
                    // different positions.
                    switch (index % 7) {
                        case 0:
                            mask = 110;
                            break;
                        case 1:
                            mask = 79;
                            break;
                        case 2:
                            mask = 127;
                            break;
                        case 3:
                            mask = 43;
                            break;
                        case 4:
                            mask = 51;
                            break;
                        case 5:
                            mask = 112;
                            break;
                        default:
                            mask = 59;
                            break;
                    }
                    chars[index] = (char) (chars[index] ^ (key ^ mask));
                    index++;
                } while (chars.length > index);

                String value = new String(chars).intern();
                // Mode -1 marks segments of the first data string, decoded with key 126. When that
                // string runs out, the default branch switches to a second string with a new
                // length and position. Later segments use mode 0 and key 108 until that string
                // ends too.
                switch (mode) {
                    case 0:
                        decoded[count++] = value;
                        if ((position += segmentLength) < dataLength) {
                            segmentLength = data.charAt(position);
                            break;
                        }
                        break outer;
                    default:
                        decoded[count++] = value;
                        if ((position += segmentLength) < dataLength) {
                            segmentLength = data.charAt(position);
                            continue outer;
                        }

                        data = "";
                        dataLength = data.length();
                        segmentLength = '$';
                        position = -1;
                        break;
                }

                key = 108;
                segment = data.substring(++position, position + segmentLength);
                mode = 0;
            }
        }
        configStrings = decoded;
    }
}
