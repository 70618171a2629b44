package net.jalrobex.ae.globallisteners.items;

import net.jalrobex.ae.Core;
import net.jalrobex.ae.features.souls.SoulsAPI;
import net.jalrobex.ae.utils.AManager;
import net.jalrobex.ae.utils.lang.Lang;
import net.jalrobex.ae.utils.nbt.NBTapi;

import org.bukkit.GameMode;
import org.bukkit.Material;
import org.bukkit.entity.Player;
import org.bukkit.event.inventory.InventoryClickEvent;
import org.bukkit.inventory.ItemStack;

public class SoulTrackerListener
        extends AEListener {
    private static final String[] decodedStrings;


    @Override
    protected void process(InventoryClickEvent inventoryClickEvent, ItemStack cursorItem,
                           ItemStack clickedItem, Player player) {

        if (!(NBTapi.contains(SoulTrackerListener.decodedStrings[2], cursorItem) &&
                Core.canApplyTo(clickedItem.getType(), clickedItem))) {
            return;
        }


        if (!SoulsAPI.isSoulsEnabled()) {
            Lang.sendMessage(player, SoulTrackerListener.decodedStrings[1]);
            return;
        }
        inventoryClickEvent.setCancelled(true);
        if (NBTapi.contains(SoulTrackerListener.decodedStrings[3], clickedItem)) {
            return;
        }
        player.setItemOnCursor(null);
        inventoryClickEvent.setCurrentItem(new ItemStack(Material.AIR));

        inventoryClickEvent.setCurrentItem(SoulsAPI.enableSouls(clickedItem));
        if (player.getGameMode() == GameMode.CREATIVE) {
            creativeWarn(player);
        }
        if (cursorItem.getAmount() > 1) {
            cursorItem.setAmount(cursorItem.getAmount() - 1);
            AManager.giveItem(player, cursorItem);
        }
        Lang.sendMessage(player, SoulTrackerListener.decodedStrings[0]);
    }

    // Decodes the obfuscated string table.
    static {
        int index = 0;
        String[] strings = new String[4];
        String encoded = "";
        char[] encodedChars = "".toCharArray();
        int encodedLength = encodedChars.length;
        char chunkLength = '#';
        int offset = -1;
        decoding: while (true) {
            int seed = 117;
            String chunk = encoded.substring(++offset, offset + chunkLength);
            int state = -1;
            while (true) {
                int previousState = state;
                char[] chunkChars = SoulTrackerListener.toPaddedChars(chunk);
                switch (state) {
                    case 0: {
                        String decoded = SoulTrackerListener.decodeString5(seed, chunkChars);
                        strings[index++] = decoded.intern();
                        if ((offset += chunkLength) < encodedLength) {
                            chunkLength = encoded.charAt(offset);
                            break;
                        }
                        decodedStrings = strings;
                        break decoding;
                    }
                    default: {
                        String decoded = SoulTrackerListener.decodeString5(seed, chunkChars);
                        strings[index++] = decoded.intern();
                        if ((offset += chunkLength) < encodedLength) {
                            chunkLength = encoded.charAt(offset);
                            continue decoding;
                        }
                        encoded = "";
                        encodedChars = "".toCharArray();
                        encodedLength = encodedChars.length;
                        chunkLength = '\u000b';
                        offset = -1;
                        break;
                    }
                }
                seed = 98;
                chunk = encoded.substring(++offset, offset + chunkLength);
                state = 0;
            }
        }
    }

    private static String decodeString5(int seed, char[] chars) {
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
                    key = 1;
                    break;
                case 1:
                    key = 73;
                    break;
                case 2:
                    key = 2;
                    break;
                case 3:
                    key = 25;
                    break;
                case 4:
                    key = 100;
                    break;
                case 5:
                    key = 52;
                    break;
                default:
                    key = 116;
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
            chars[first] = (char)(chars[first] ^ 0x74);
        }
        return chars;
    }
}
