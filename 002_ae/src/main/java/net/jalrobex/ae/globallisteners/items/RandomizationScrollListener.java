package net.jalrobex.ae.globallisteners.items;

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

public class RandomizationScrollListener
        extends AEListener {
    private static final String[] decodedStrings;

    @Override
    protected void process(InventoryClickEvent inventoryClickEvent, ItemStack cursorItem,
                           ItemStack clickedItem, Player player) {

        if (!(NBTapi.contains(RandomizationScrollListener.decodedStrings[1], cursorItem) &&
                NBTapi.contains(RandomizationScrollListener.decodedStrings[6], clickedItem))) {
            return;
        }
        AdvancedGroup advancedGroup = AdvancedGroup.matchGroup(
                NBTapi.get(RandomizationScrollListener.decodedStrings[1], cursorItem));
        if (!(NBTapi.contains(RandomizationScrollListener.decodedStrings[4], cursorItem)
                && NBTapi.contains(RandomizationScrollListener.decodedStrings[5], cursorItem))) {
            return;
        }
        String[] dataParts = NBTapi.get(RandomizationScrollListener.decodedStrings[6], clickedItem).split("");
        if (dataParts.length < 3) {
            return;
        }
        if (!dataParts[0].equalsIgnoreCase(RandomizationScrollListener.decodedStrings[7])) {
            return;
        }
        if (clickedItem.getAmount() > 1) {
            Lang.sendMessage(player, RandomizationScrollListener.decodedStrings[2]);
            return;
        }
        inventoryClickEvent.setCancelled(true);

        AdvancedEnchantment advancedEnchantment = AEnchants.matchEnchant(dataParts[1]);
        if (!advancedEnchantment.getGroup().equals(advancedGroup)
                && GroupsFile.getInstance().getBoolean(RandomizationScrollListener.decodedStrings[0], true)) {
            Lang.sendMessage(player, RandomizationScrollListener.decodedStrings[3]);
            player.updateInventory();
            inventoryClickEvent.setCursor(inventoryClickEvent.getCursor());
            return;
        }
        player.setItemOnCursor(null);
        if (cursorItem.getAmount() > 1) {
            cursorItem.setAmount(cursorItem.getAmount() - 1);
            AManager.giveItem(player, cursorItem);
        }
        int level = Integer.parseInt(dataParts[2]);
        int[] chances = RandomChances.generate();
        inventoryClickEvent
                .setCurrentItem(BookMaker.createABook(new APloppableEnchantment(chances[1], chances[0], advancedEnchantment, level, player)));
    }

    // Decodes the obfuscated string table.
    static {
        int index = 0;
        String[] strings = new String[8];
        String encoded = "";
        char[] encodedChars = "".toCharArray();
        int encodedLength = encodedChars.length;
        char chunkLength = '7';
        int offset = -1;
        decoding: while (true) {
            int seed = 31;
            String chunk = encoded.substring(++offset, offset + chunkLength);
            int state = -1;
            while (true) {
                int previousState = state;
                char[] chunkChars = RandomizationScrollListener.toPaddedChars(chunk);
                switch (state) {
                    case 0: {
                        String decoded = RandomizationScrollListener.decodeString4(seed, chunkChars);
                        strings[index++] = decoded.intern();
                        if ((offset += chunkLength) < encodedLength) {
                            chunkLength = encoded.charAt(offset);
                            break;
                        }
                        decodedStrings = strings;
                        break decoding;
                    }
                    default: {
                        String decoded = RandomizationScrollListener.decodeString4(seed, chunkChars);
                        strings[index++] = decoded.intern();
                        if ((offset += chunkLength) < encodedLength) {
                            chunkLength = encoded.charAt(offset);
                            continue decoding;
                        }
                        encoded = "";
                        encodedChars = "".toCharArray();
                        encodedLength = encodedChars.length;
                        chunkLength = '\u0004';
                        offset = -1;
                        break;
                    }
                }
                seed = 29;
                chunk = encoded.substring(++offset, offset + chunkLength);
                state = 0;
            }
        }
    }

    private static String decodeString4(int seed, char[] chars) {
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
                    key = 121;
                    break;
                case 1:
                    key = 38;
                    break;
                case 2:
                    key = 106;
                    break;
                case 3:
                    key = 93;
                    break;
                case 4:
                    key = 39;
                    break;
                case 5:
                    key = 101;
                    break;
                default:
                    key = 81;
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
            chars[first] = (char)(chars[first] ^ 0x51);
        }
        return chars;
    }
    
}
