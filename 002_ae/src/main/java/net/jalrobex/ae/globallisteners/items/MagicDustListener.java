package net.jalrobex.ae.globallisteners.items;

import net.jalrobex.ae.Values;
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
    private static final String[] decodedStrings;

    @Override
    protected void process(InventoryClickEvent inventoryClickEvent, ItemStack cursorItem, ItemStack clickedItem, Player player) {

        // clickedItem should be the book,
        // cursorItem should be the dust


        // check if dust has our nbt
        if (!NBTapi.contains(MagicDustListener.decodedStrings[5], cursorItem)) {
            return;
        } else {
            // check permission
            if(!canTake(player)) {
                Lang.sendMessage(player, MagicDustListener.decodedStrings[0]);
                return;
            }
        }

        // check if book contains our nbt
        if (!NBTapi.contains(MagicDustListener.decodedStrings[6], clickedItem)) {
            return;
        }

        String bookData = NBTapi.get(MagicDustListener.decodedStrings[6], clickedItem);
        String[] dataParts = bookData.split("");
        if (dataParts.length < 3) {
            return;
        }
        String prefix = dataParts[0];
        if (!prefix.equalsIgnoreCase(MagicDustListener.decodedStrings[1])) {
            return;
        }
        inventoryClickEvent.setCancelled(true);
        if (clickedItem.getAmount() > 1) {
            Lang.sendMessage(player, MagicDustListener.decodedStrings[3]);
            return;
        }
        AdvancedEnchantment advancedEnchantment = AEnchants.matchEnchant(dataParts[1]);
        String groupName = advancedEnchantment.getGroup().getName();

        if (        // check if enchant group and dust match
                (!groupName.equals(NBTapi.get(MagicDustListener.decodedStrings[4], cursorItem)))
                        && GroupsFile.getInstance().getBoolean(MagicDustListener.decodedStrings[2], true)) {
            return;
        }
        int level = Integer.parseInt(dataParts[2]);
        int currentDestroy = Integer.parseInt(dataParts[3]);
        int dustAmount = Integer.parseInt(NBTapi.get(MagicDustListener.decodedStrings[5], cursorItem));
        if (currentDestroy == 0) {
            return;
        }
        int successRate = Math.min(100 - currentDestroy + dustAmount, 100);
        int destroyRate = Values.m_lowerDestroyWithDust ? Math.max(currentDestroy - dustAmount, 0) : currentDestroy;

        player.setItemOnCursor(null);
        if (cursorItem.getAmount() > 1) {
            cursorItem.setAmount(cursorItem.getAmount() - 1);
            player.setItemOnCursor(cursorItem);
        }
        inventoryClickEvent.setCurrentItem(BookMaker.createABook(new APloppableEnchantment(successRate, destroyRate, advancedEnchantment, level, player)));
        if (player.getGameMode() == GameMode.CREATIVE) {
            creativeWarn(player);
        }
        player.updateInventory();
    }

    // Decodes the obfuscated string table.
    static {
        int index = 0;
        String[] strings = new String[7];
        String encoded = "";
        char[] encodedChars = "".toCharArray();
        int encodedLength = encodedChars.length;
        char chunkLength = '\u001f';
        int offset = -1;
        decoding: while (true) {
            int seed = 77;
            String chunk = encoded.substring(++offset, offset + chunkLength);
            int state = -1;
            while (true) {
                int previousState = state;
                char[] chunkChars = MagicDustListener.toPaddedChars(chunk);
                switch (state) {
                    case 0: {
                        String decoded = MagicDustListener.decodeString3(seed, chunkChars);
                        strings[index++] = decoded.intern();
                        if ((offset += chunkLength) < encodedLength) {
                            chunkLength = encoded.charAt(offset);
                            break;
                        }
                        decodedStrings = strings;
                        break decoding;
                    }
                    default: {
                        String decoded = MagicDustListener.decodeString3(seed, chunkChars);
                        strings[index++] = decoded.intern();
                        if ((offset += chunkLength) < encodedLength) {
                            chunkLength = encoded.charAt(offset);
                            continue decoding;
                        }
                        encoded = "";
                        encodedChars = "".toCharArray();
                        encodedLength = encodedChars.length;
                        chunkLength = '\u0005';
                        offset = -1;
                        break;
                    }
                }
                seed = 93;
                chunk = encoded.substring(++offset, offset + chunkLength);
                state = 0;
            }
        }
    }

    private static String decodeString3(int seed, char[] chars) {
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
                    key = 71;
                    break;
                case 1:
                    key = 64;
                    break;
                case 2:
                    key = 25;
                    break;
                case 3:
                    key = 107;
                    break;
                case 4:
                    key = 31;
                    break;
                case 5:
                    key = 33;
                    break;
                default:
                    key = 57;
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
            chars[first] = (char)(chars[first] ^ 0x39);
        }
        return chars;
    }
}
