/*
 * Shows a nine-slot confirmation menu before an enchanter purchase and turns clicks in it into
 * either a purchase or a return to the enchanter. openConfirmation records the pending purchase
 * and the menu it opens, both keyed by player UUID, in two static maps. onClick acts only when the
 * clicked view's top inventory is that stored menu and its title matches the configured one.
 * onClose drops the stored menu. Titles, materials, names and lore come from YamlFile.ENCHANTER,
 * with keys and defaults taken from a string table built once in the static initializer.
 */
package net.jalrobex.ae.features.enchanter;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;

import net.jalrobex.ae.impl.effects.effects.effects.AdvancedEffect;
import net.jalrobex.ae.impl.utils.configs.YamlFile;
import net.jalrobex.ae.impl.utils.items.ItemBuilder;
import net.jalrobex.ae.utils.AManager;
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

    /**
     * Pending purchase per player. Each openConfirmation call replaces the previous entry and a
     * confirming click removes it, so a second confirm click finds nothing and gets a message
     * instead.
     */
    private static final Map<UUID, ConfirmationInfo> confirmationInfoMap = new HashMap<>();
    /**
     * Menu last opened per player. onClick compares it with the top inventory, and onClose clears
     * it.
     */
    private static final Map<UUID, Inventory> inventoryMap = new HashMap<>();

    public static void openConfirmation(final Player player, final ItemStack is, final int slot, final int price, final String type) {
        final boolean paymentFlagUnset = PaymentHandler.isPaymentFlagUnset();

        confirmationInfoMap.put(player.getUniqueId(), new ConfirmationInfo(player.getUniqueId(), is, slot, price, type));

        Inventory inventory = Bukkit.createInventory(null, 9, YamlFile.ENCHANTER.getString(strings[11], strings[13]));

        // Lore placeholders are replaced with the formatted price and the type, lower-cased under
        // Locale.ROOT and then capitalised, so SWORD becomes Sword.
        final ItemStack stackYes = new ItemBuilder(AManager.matchMaterial(YamlFile.ENCHANTER.getString(strings[18], strings[15]), 1, (byte) YamlFile.ENCHANTER.getInt(strings[4], 5))).
                setName(YamlFile.ENCHANTER.getString(strings[17], strings[8])).
                setCustomModelData(YamlFile.ENCHANTER.getInt(strings[2])).
                setLore(AManager.replaceInList(YamlFile.ENCHANTER.getStringList(strings[19], Collections.singletonList(strings[3])),
                        strings[0] + AManager.formatNumber(price),
                        strings[7] + StringUtils.capitalize(type.toLowerCase(Locale.ROOT)),
                        strings[6])).toItemStack();

        final ItemStack stackBlank = new ItemBuilder(AManager.matchMaterial(YamlFile.ENCHANTER.getString(strings[14], strings[15]), 1,
                (byte) YamlFile.ENCHANTER.getInt(strings[16], 14))).
                setCustomModelData(YamlFile.ENCHANTER.getInt(strings[5])).
                setName(YamlFile.ENCHANTER.getString(strings[10], strings[1])).
                setLore(YamlFile.ENCHANTER.getStringList(strings[12], new ArrayList<>())).toItemStack();
        int i = 0;

        // When isPaymentFlagUnset returned false, this loop fills slots 0 to 3 with the confirm
        // item and then sets i to 5 so slot 4 is skipped. The next loop fills slots 5 to 8 with
        // the blank item, and slot 4 finally receives the is stack.
        while (true) {
            if (i < 4) {
                inventory.setItem(i, stackYes);
                i++;
                if (paymentFlagUnset) break;
                if (!paymentFlagUnset) continue;
                AdvancedEffect.setStateFlag(!AdvancedEffect.isStateFlag());
            }
            i = 5;
            break;
        }

        while (i < 9) {
            inventory.setItem(i, stackBlank);
            i++;
            if (paymentFlagUnset) return;
            if (paymentFlagUnset) break;
        }

        inventory.setItem(4, is);

        // Stored before the menu opens so that any click on it can be matched.
        inventoryMap.put(player.getUniqueId(), inventory);

        player.openInventory(inventory);
    }

    @EventHandler(ignoreCancelled = true)
    public void onClick(final InventoryClickEvent e) {
        if (e.getCurrentItem() == null) return;
        if (e.getClickedInventory() == null) return;
        
        final Player player = (Player) e.getWhoClicked();
        // Both this identity check and the title check must pass, so another menu that happens to
        // share the title is ignored.
        if (!inventoryMap.containsKey(player.getUniqueId())) return;
        if (!inventoryMap.get(player.getUniqueId()).equals(e.getView().getTopInventory())) return;
        if (!e.getView().getTitle().equalsIgnoreCase(YamlFile.ENCHANTER.getString(strings[11], strings[13])))
            return;
        // Cancelled before any branching, so no item can be taken from or placed into the menu.
        e.setCancelled(true);

        // Slots 5 to 8 hold the blank item and send the player back to the enchanter. Slots 0 to
        // 4, including the displayed item, count as confirming.
        if (e.getSlot() > 4) {
            Enchanter.openForPlayer(player);
            return;
        }

        if (!confirmationInfoMap.containsKey(player.getUniqueId())) {
            Lang.sendMessage(player, strings[9]);
            player.closeInventory();
            return;
        }

        // remove both reads and clears the pending info, so each openConfirmation hands its slot
        // to PaymentHandler at most once.
        PaymentHandler.buyForEnchanter(player, confirmationInfoMap.remove(player.getUniqueId()).getSlot());
    }

    @EventHandler
    public void onClose(final InventoryCloseEvent e) {
        // containsValue skips closes of unrelated inventories. Pending info in confirmationInfoMap
        // is left as it is.
        if (!inventoryMap.containsValue(e.getInventory())) return;
        inventoryMap.remove(e.getPlayer().getUniqueId());
    }
    
    
        /**
         * Filled only by the static initializer. Its entries are indexed directly as arguments to
         * config lookups and to Lang.sendMessage throughout this class.
         */
        private static final String[] strings;

    // Decodes the string table from length-prefixed chunks of two encoded segments
    static {
        String[] decoded = new String[20];
        int count = 0;
        String encoded = "";
        int length = encoded.length();
        char chunkLength = 8;
        int index = -1;
        outer:
        while (true) {
            int key = 121;
            index++;
            // Each chunk starts one character past its length character. After decoding, index
            // moves forward by chunkLength to land on the next length character.
            String chunk = encoded.substring(index, index + chunkLength);
            int stage = -1;
            while (true) {
                String value = decodeString(key, toXorChars(chunk));
                // Stage -1 decodes the first segment with key 121. Stage 0 decodes the second
                // segment with key 46 and ends by publishing the table.
                switch (stage) {
                    case 0:
                        decoded[count++] = value;
                        if ((index += chunkLength) < length) {
                            chunkLength = encoded.charAt(index);
                            break;
                        }
                        strings = decoded;
                        break outer;
                    default:
                        decoded[count++] = value;
                        if ((index += chunkLength) < length) {
                            chunkLength = encoded.charAt(index);
                            continue outer;
                        }
                        // Once the first segment is used up, decoding switches to the second
                        // segment, whose first chunk length is fixed at 38.
                        encoded = "";
                        length = encoded.length();
                        chunkLength = 38;
                        index = -1;
                        break;
                }
                key = 46;
                index++;
                chunk = encoded.substring(index, index + chunkLength);
                stage = 0;
            }
        }
    }

    private static char[] toXorChars(String data) {
        char[] chars = data.toCharArray();

        // Only single-character chunks get this extra xor with 17. Longer chunks are returned
        // unchanged.
        if (chars.length < 2) {
            chars[0] = (char) (chars[0] ^ 17);
        }

        return chars;
    }

    private static String decodeString(int flag, char[] chars) {
        for (int i = 0, len = chars.length; i < len; i++) {
            char k = 17;

            // The key repeats every seven characters. Positions 0 to 5 use 111, 87, 38, 115, 100
            // and 1, and position 6 keeps the default 17. For example, i = 8 gives 8 % 7 = 1, so
            // that character is xored with 87 and then with the flag.
            switch (i % 7) {
                case 5:
                    k = 1;
                    break;
                case 4:
                    k = 100;
                    break;
                case 3:
                    k = 115;
                    break;
                case 2:
                    k = 38;
                    break;
                case 1:
                    k = 87;
                    break;
                case 0:
                    k = 111;
                    break;
            }

            chars[i] = (char) (chars[i] ^ k ^ flag);
        }

        // Interned so that equal table entries share a single instance.
        return new String(chars).intern();
    }


}
