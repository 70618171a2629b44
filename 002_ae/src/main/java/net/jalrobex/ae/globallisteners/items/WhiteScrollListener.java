package net.jalrobex.ae.globallisteners.items;

import java.util.Iterator;

import net.jalrobex.ae.Core;
import net.jalrobex.ae.Values;
import net.jalrobex.ae.impl.utils.items.ItemBuilder;
import net.jalrobex.ae.utils.lang.Lang;
import net.jalrobex.ae.utils.nbt.NBTapi;

import org.bukkit.GameMode;
import org.bukkit.entity.Player;
import org.bukkit.event.inventory.InventoryClickEvent;
import org.bukkit.inventory.ItemStack;

public class WhiteScrollListener
        extends AEListener {
    private static final String[] decodedStrings;


    @Override
    protected void process(InventoryClickEvent inventoryClickEvent, ItemStack cursorItem,
                           ItemStack clickedItem, Player player) {

        String sessionKey = AEListener.getSessionKey();

        if (!(NBTapi.contains(WhiteScrollListener.decodedStrings[3], cursorItem) &&
                Core.canApplyTo(clickedItem.getType(), clickedItem))) {
            return;
        }
        // Blacklisted item types are skipped, then the permission decides
        Iterator iterator = Values.worldBlacklist.iterator();
        boolean passed;
        while (true) {
            if (iterator.hasNext()) {
                passed = ((String) iterator.next()).equalsIgnoreCase(clickedItem.getType().name());
                if (sessionKey != null) {
                    break;
                }
                if (passed) {
                    return;
                }
                continue;
            }
            passed = canTake(player);
            break;
        }
        if (!passed) {
            Lang.sendMessage(player, WhiteScrollListener.decodedStrings[5]);
            return;
        }
        if (NBTapi.contains(WhiteScrollListener.decodedStrings[4], clickedItem)
                || NBTapi.contains(WhiteScrollListener.decodedStrings[1], clickedItem)
                || NBTapi.contains(WhiteScrollListener.decodedStrings[0], clickedItem)
                || NBTapi.contains(WhiteScrollListener.decodedStrings[1], clickedItem)) {
            return;
        }
        if (clickedItem.hasItemMeta() && clickedItem.getItemMeta().hasDisplayName()
                && clickedItem.getItemMeta().getDisplayName().equalsIgnoreCase(Core.getWhiteScrollName())) {
            return;
        }
        if (NBTapi.contains(WhiteScrollListener.decodedStrings[2], clickedItem)) {
            return;
        }
        ItemBuilder itemBuilder = new ItemBuilder(clickedItem);
        if (clickedItem.getItemMeta().hasLore()) {
        }
        inventoryClickEvent.setCurrentItem(itemBuilder.toItemStack());

        inventoryClickEvent.setCancelled(true);
        player.setItemOnCursor(null);
        if (cursorItem.getAmount() > 1) {
            cursorItem.setAmount(cursorItem.getAmount() - 1);
            inventoryClickEvent.setCursor(cursorItem);
        }
        Lang.sendMessage(player, WhiteScrollListener.decodedStrings[6]);
        if (player.getGameMode() == GameMode.CREATIVE) {
            creativeWarn(player);
        }

    }

    // Decodes the obfuscated string table.
    static {
        int index = 0;
        String[] strings = new String[7];
        String encoded = "";
        char[] encodedChars = "".toCharArray();
        int encodedLength = encodedChars.length;
        char chunkLength = '\u0005';
        int offset = -1;
        decoding: while (true) {
            int seed = 24;
            String chunk = encoded.substring(++offset, offset + chunkLength);
            int state = -1;
            while (true) {
                int previousState = state;
                char[] chunkChars = WhiteScrollListener.toPaddedChars(chunk);
                switch (state) {
                    case 0: {
                        String decoded = WhiteScrollListener.decodeString6(seed, chunkChars);
                        strings[index++] = decoded.intern();
                        if ((offset += chunkLength) < encodedLength) {
                            chunkLength = encoded.charAt(offset);
                            break;
                        }
                        decodedStrings = strings;
                        break decoding;
                    }
                    default: {
                        String decoded = WhiteScrollListener.decodeString6(seed, chunkChars);
                        strings[index++] = decoded.intern();
                        if ((offset += chunkLength) < encodedLength) {
                            chunkLength = encoded.charAt(offset);
                            continue decoding;
                        }
                        encoded = "";
                        encodedChars = "".toCharArray();
                        encodedLength = encodedChars.length;
                        chunkLength = '!';
                        offset = -1;
                        break;
                    }
                }
                seed = 15;
                chunk = encoded.substring(++offset, offset + chunkLength);
                state = 0;
            }
        }
    }

    private static String decodeString6(int seed, char[] chars) {
        int length = chars.length;
        char[] buffer = chars;
        int currentSeed = seed;
        int position = 0;
        do {
            int currentLength = length;
            char[] bufferCopy = buffer;
            int seedCopy = currentSeed;
            length = currentLength;
            if (currentLength <= position) {
                return new String(buffer).intern();
            }
            char[] target = buffer;
            int mixSeed = currentSeed;
            int targetPosition = position;
            char original = target[targetPosition];
            int key;
            switch (position % 7) {
                case 0:
                    key = 88;
                    break;
                case 1:
                    key = 5;
                    break;
                case 2:
                    key = 28;
                    break;
                case 3:
                    key = 21;
                    break;
                case 4:
                    key = 123;
                    break;
                case 5:
                    key = 118;
                    break;
                default:
                    key = 1;
                    break;
            }
            target[targetPosition] = (char)(original ^ (mixSeed ^ key));
            ++position;
        } while (true);
    }

    private static char[] toPaddedChars(String value) {
        char[] chars = value.toCharArray();
        if (chars.length < 2) {
            int first = 0;
            chars[first] = (char)(chars[first] ^ 1);
        }
        return chars;
    }

}
