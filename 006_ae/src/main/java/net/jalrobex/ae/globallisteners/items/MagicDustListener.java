/*
 * Applies a dust item to a custom enchantment book when the player clicks the dust's slot while
 * holding the book on the cursor. process checks, in order, the dust NBT key on the clicked stack,
 * canTake for the player, a single custom book on the cursor and, when the config asks, a matching
 * group. It then builds a new book whose success chance is raised by the points stored on the
 * dust. STRINGS, filled once through decodeChars and decodeString, supplies the NBT keys, config
 * key and messages used.
 */
package net.jalrobex.ae.globallisteners.items;

import net.jalrobex.ae.Values;
import net.jalrobex.ae.api.AEAPI;
import net.jalrobex.ae.enchanthandler.enchantments.AEnchants;
import net.jalrobex.ae.enchanthandler.enchantments.APloppableEnchantment;
import net.jalrobex.ae.enchanthandler.enchantments.AdvancedEnchantment;
import net.jalrobex.ae.enchanthandler.enchantments.books.BookMaker;
import net.jalrobex.ae.features.groups.GroupsFile;
import net.jalrobex.ae.utils.lang.Lang;
import net.jalrobex.ae.utils.nbt.NBTapi;

import org.bukkit.GameMode;
import org.bukkit.entity.Player;
import org.bukkit.event.inventory.InventoryClickEvent;
import org.bukkit.inventory.ItemStack;

public class MagicDustListener extends AEListener {

    private static final String[] STRINGS;

    // decodes the string table once
    static {
        // Each string is read as a chunk whose length is the char just before it. The first
        // segment is decoded with key 29 and the later one with key 109, and index advances once
        // per decoded chunk.
        String[] decoded = new String[5];
        int index = 0;
        String data = "";


        int dataLength = data.length();
        char chunkLength = ',';
        int use = -1;
        nextCharCycle:
        while (true) {
            int key = 29;
            use++;
            String chunk = data.substring(use, use + chunkLength);
            int least = -1;
            while (true) {
                String actual = decodeString(key, decodeChars(chunk));
                switch (least) {
                    case 0:
                        decoded[index++] = actual;
                        // Moves past the chunk. If data remains, the char at the new position is
                        // the next chunk's length, and the outer loop's use++ steps over it.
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
                            // When the first segment runs out, the cursor resets to -1 so the code
                            // below reads the next segment from its start.
                            data = "";
                            dataLength = "".length();
                            chunkLength = '\t';
                            use = -1;
                        }

                }
                key = 109;
                use++;
                chunk = data.substring(use, use + chunkLength);
                least = 0;
            }

        }

        STRINGS = decoded;
    }

    @Override
    protected void process(InventoryClickEvent event, ItemStack clicked, ItemStack cursor, Player player) {
        if (!NBTapi.contains(STRINGS[2], clicked)) {
            return;
        }

        if (!canTake(player)) {
            Lang.sendMessage(player, STRINGS[4]);
            return;
        }

        if (!AEAPI.isCustomEnchantBook(cursor)) {
            return;
        }
        // Cancelled from here on, so every later early return leaves both stacks where they were
        // instead of letting the click swap them.
        event.setCancelled(true);

        if (cursor.getAmount() > 1) {
            Lang.sendMessage(player, STRINGS[1]);
            return;
        }

        AdvancedEnchantment enchant = AEnchants.matchEnchant(cursor);
        String groupName = enchant.getGroup().getName();

        // A group mismatch only blocks the merge when the config flag read with STRINGS[0] is
        // true, which is also the default when the key is absent.
        if (!groupName.equals(NBTapi.get(STRINGS[3], clicked)) && GroupsFile.getInstance().getBoolean(STRINGS[0], true)) {
            return;
        }

        int level = AEAPI.getBookEnchantmentLevel(cursor);
        int targetDestroyChance = AEAPI.getFailureOnBook(cursor);

        // The dust stores its bonus as text under the same key checked at the top. A value that is
        // not a decimal integer makes parseInt throw NumberFormatException.
        int chancePointsToAdd = Integer.parseInt(NBTapi.get(STRINGS[2], clicked));
        // A book whose failure value is 0 is rejected before either stack is changed.
        if (targetDestroyChance == 0) {
            return;
        }

        // Example: failure 30 and 15 points give min(100 - 30 + 15, 100) = 85. With the
        // lower-destroy setting on, the destroy chance becomes max(30 - 15, 0) = 15; otherwise it
        // stays 30.
        int targetSuccessChance = Math.min(100 - targetDestroyChance + chancePointsToAdd, 100);
        targetDestroyChance = (Values.m_lowerDestroyWithDust) ? Math.max((targetDestroyChance - chancePointsToAdd), 0) : targetDestroyChance;

        // The cursor book is consumed. If the dust stack held more than one, the rest minus one
        // goes back onto the cursor while the slot receives the new book.
        player.setItemOnCursor(null);
        if (clicked.getAmount() > 1) {
            clicked.setAmount(clicked.getAmount() - 1);
            player.setItemOnCursor(clicked);
        }

        event.setCurrentItem(BookMaker.createABook(new APloppableEnchantment(
                targetSuccessChance,
                targetDestroyChance,
                enchant,
                level,
                player
        )));

        if (player.getGameMode() == GameMode.CREATIVE) {
            creativeWarn(player);
        }

        player.updateInventory();
    }


    /**
     * Only a one-char chunk gets an extra XOR of its first char with 0xd; longer chunks pass
     * through unchanged.
     */
    private static char[] decodeChars(String chunk) {
        char[] chars = chunk.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 0xd;
        }

        return chars;
    }


    /**
     * Each char is XORed with key ^ mask, the mask cycling through seven constants by i % 7, so
     * index 9 uses the mask for 9 % 7 = 2. The result is interned.
     */
    private static String decodeString(int key, char[] chars) {
        for (int i = 0, len = chars.length; i < len; i++) {
            int mask;
            switch (i % 7) {
                case 0:
                    mask = 18;
                    break;
                case 1:
                    mask = 91;
                    break;
                case 2:
                    mask = 111;
                    break;
                case 3:
                    mask = 113;
                    break;
                case 4:
                    mask = 126;
                    break;
                case 5:
                    mask = 31;
                    break;
                default:
                    mask = 13;
                    break;
            }
            chars[i] ^= key ^ mask;
        }
        return new String(chars).intern();
    }

}
