/*
 * Rerolls the success and destroy chances of a custom enchantment book when the player clicks a
 * scroll while holding the book on the cursor. process reads the scroll's group from its NBT and
 * requires two further NBT keys, a single-book cursor and, when the config flag asks for it, a
 * matching group. It then consumes one scroll and replaces the clicked slot with a new book
 * carrying chances from RandomChances.generate.
 */
package net.jalrobex.ae.globallisteners.items;

import net.jalrobex.ae.api.AEAPI;
import net.jalrobex.ae.enchanthandler.enchantments.AEnchants;
import net.jalrobex.ae.enchanthandler.enchantments.APloppableEnchantment;
import net.jalrobex.ae.enchanthandler.enchantments.AdvancedEnchantment;
import net.jalrobex.ae.enchanthandler.enchantments.AdvancedGroup;
import net.jalrobex.ae.enchanthandler.enchantments.books.BookMaker;
import net.jalrobex.ae.enchanthandler.enchantments.books.RandomChances;
import net.jalrobex.ae.features.groups.GroupsFile;
import net.jalrobex.ae.utils.AManager;
import net.jalrobex.ae.utils.lang.Lang;
import net.jalrobex.ae.utils.nbt.NBTapi;

import org.bukkit.entity.Player;
import org.bukkit.event.inventory.InventoryClickEvent;
import org.bukkit.inventory.ItemStack;

public class RandomizationScrollListener extends AEListener {

    private static final String[] STRINGS;

    // decodes the string table once
    static {
        // Uses the same chunk layout as the other listeners' tables: a length char precedes each
        // chunk, the first segment uses key 73 and the next uses key 111.
        String[] decoded = new String[6];
        int index = 0;
        String data = "";


        int dataLength = data.length();
        char chunkLength = ',';
        int use = -1;
        nextCharCycle:
        while (true) {
            int key = 73;
            use++;
            String chunk = data.substring(use, use + chunkLength);
            int least = -1;
            while (true) {
                String actual = decodeString(key, decodeChars(chunk));
                switch (least) {
                    case 0:
                        decoded[index++] = actual;
                        if ((use += chunkLength) < dataLength) {
                            chunkLength = data.charAt(use);
                        } else
                            break nextCharCycle;
                        break;

                    default:
                        decoded[index++] = actual;
                        if ((use += chunkLength) < dataLength) {
                            chunkLength = data.charAt(use);
                            continue nextCharCycle;
                        } else {
                            data = "";
                            dataLength = "".length();
                            chunkLength = '\t';
                            use = -1;
                        }

                }
                key = 111;
                use++;
                chunk = data.substring(use, use + chunkLength);
                least = 0;
            }

        }

        STRINGS = decoded;
    }

    @Override
    protected void process(InventoryClickEvent event, ItemStack clicked, ItemStack cursor, Player player) {
        // The scroll itself must pass isCustomEnchantBook as well as carry the group key.
        if (!NBTapi.contains(STRINGS[1], clicked) || !AEAPI.isCustomEnchantBook(clicked)) return;

        AdvancedGroup group = AdvancedGroup.matchGroup(NBTapi.get(STRINGS[1], clicked));

        if (!NBTapi.contains(STRINGS[3], clicked) || !NBTapi.contains(STRINGS[4], clicked)) {
            return;
        }

        if (!AEAPI.isCustomEnchantBook(cursor)) {
            return;
        }
        // This rejection happens before the event is cancelled, so the click proceeds normally.
        if (cursor.getAmount() > 1) {
            Lang.sendMessage(player, STRINGS[0]);
            return;
        }

        event.setCancelled(true);

        AdvancedEnchantment enchant = AEnchants.matchEnchant(cursor);
        // With the config flag off, a mismatched group is let through. With it on, the player is
        // told, and the inventory and cursor are refreshed so the client shows the unchanged
        // stacks.
        if (!enchant.getGroup().equals(group)) {
            if (GroupsFile.getInstance().getBoolean(STRINGS[2], true)) {
                Lang.sendMessage(player, STRINGS[5]);
                player.updateInventory();
                event.setCursor(event.getCursor());
                return;
            }
        }

        // The whole scroll stack leaves the slot when the new book is placed there, so any extra
        // scrolls minus the one used are handed back through AManager.giveItem.
        player.setItemOnCursor(null);
        if (clicked.getAmount() > 1) {
            clicked.setAmount(clicked.getAmount() - 1);
            AManager.giveItem(player, clicked);
        }

        int level = AEAPI.getBookEnchantmentLevel(cursor);
        // Index 1 of the generated pair is passed as the success chance and index 0 as the destroy
        // chance, the same constructor order used for dust books.
        int[] getChances = RandomChances.generate();
        event.setCurrentItem(BookMaker.createABook(new APloppableEnchantment(
                getChances[1],
                getChances[0],
                enchant,
                level,
                player)));
    }


    /**
     * A one-char chunk has its first char XORed with 0x16 before decodeString runs.
     */
    private static char[] decodeChars(String chunk) {
        char[] chars = chunk.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 0x16;
        }

        return chars;
    }


    /**
     * XORs char i with key ^ mask, where the mask is picked by i % 7 from seven constants, and
     * interns the result.
     */
    private static String decodeString(int key, char[] chars) {
        for (int i = 0, len = chars.length; i < len; i++) {
            int mask;
            switch (i % 7) {
                case 0:
                    mask = 99;
                    break;
                case 1:
                    mask = 65;
                    break;
                case 2:
                    mask = 11;
                    break;
                case 3:
                    mask = 123;
                    break;
                case 4:
                    mask = 46;
                    break;
                case 5:
                    mask = 27;
                    break;
                default:
                    mask = 22;
                    break;
            }
            chars[i] ^= key ^ mask;
        }
        return new String(chars).intern();
    }

}
