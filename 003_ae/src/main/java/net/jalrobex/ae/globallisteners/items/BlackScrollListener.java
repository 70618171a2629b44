package net.jalrobex.ae.globallisteners.items;

import java.util.List;
import java.util.concurrent.ThreadLocalRandom;

import javax.xml.crypto.NoSuchMechanismException;

import net.jalrobex.ae.Core;
import net.jalrobex.ae.enchanthandler.enchantments.AEnchants;
import net.jalrobex.ae.enchanthandler.enchantments.APloppableEnchantment;
import net.jalrobex.ae.enchanthandler.enchantments.AdvancedEnchantment;
import net.jalrobex.ae.enchanthandler.enchantments.books.BookMaker;
import net.jalrobex.ae.impl.effects.armorutils.ArmorType;
import net.jalrobex.ae.impl.effects.effects.mechanics.triggers.internal.ArmorWearTrigger;
import net.jalrobex.ae.impl.effects.effects.mechanics.triggers.internal.HoldItemTrigger;
import net.jalrobex.ae.impl.utils.nbt.utils.MinecraftVersion;
import net.jalrobex.ae.utils.AManager;
import net.jalrobex.ae.utils.lang.Lang;
import net.jalrobex.ae.utils.nbt.NBTapi;

import org.bukkit.GameMode;
import org.bukkit.Material;
import org.bukkit.entity.Player;
import org.bukkit.event.inventory.InventoryClickEvent;
import org.bukkit.inventory.ItemStack;

public class BlackScrollListener extends AEListener {
    private static final String[] configKeys;

    @Override
    protected void process(InventoryClickEvent event, ItemStack mainItem, ItemStack clickedItem, Player player) {
        final String label = AEListener.getSharedLabel();
        // if the cursor item carries the required NBT tag
        if (NBTapi.contains(configKeys[2], mainItem)) {
            // if item is a valid item to apply to
            if (Core.canApplyTo(clickedItem.getType(), clickedItem)) {

                // If the player doesn't have any free slots
                if (!super.canTake(player)) {
                    Lang.sendMessage(player, configKeys[5]);
                    return;
                }

                List<String> enchantmentKeys = NBTapi.getEnchantments(clickedItem);
                if (enchantmentKeys.isEmpty()) {
                    Lang.sendMessage(player, configKeys[3]);
                    return;
                }

                event.setCancelled(true);


                // Get random enchantment within the item
                String key = enchantmentKeys.get(ThreadLocalRandom.current().nextInt(enchantmentKeys.size()));

                // get level of enchantment
                int level = NBTapi.getLevel(key, clickedItem);

                AdvancedEnchantment advEnc;
                try {
                    // get advanced enchantment from key
                    advEnc = AEnchants.matchEnchant(key);
                } catch (NoSuchMechanismException ignored) {
                    Lang.sendMessage(player, configKeys[6]);
                    return;
                }

                if (!advEnc.isRemovable()) {
                    final String[] keys = configKeys;
                    Lang.sendMessage(player, keys[1], keys[4] + advEnc.getName());
                    return;
                }

                player.setItemOnCursor(null);
                if (mainItem.getAmount() > 1) {
                    mainItem.setAmount(mainItem.getAmount() - 1);
                    player.setItemOnCursor(null); // remove item from cursor
                    player.setItemOnCursor(mainItem);// set item to the rest of the stack
                }
                int heldSlot = event.getRawSlot();
                int currentSlot = event.getSlot();
                // remove the enchantment, updating the armor and hold triggers for the clicked slot
                removal:
                {
                    if(heldSlot == 5 || heldSlot == 6 || heldSlot == 7 || heldSlot == 8) {
                        ArmorWearTrigger.getArmorWearTrigger().updateWornArmor(player, clickedItem, null, ArmorType.fromSlot(heldSlot));
                        clickedItem = NBTapi.removeEnchantment(key, clickedItem);
                        ArmorWearTrigger.getArmorWearTrigger().updateWornArmor(player, null, clickedItem, ArmorType.fromSlot(heldSlot));
                        if(label == null) break removal;
                    }
                    if(player.getInventory().getHeldItemSlot() == currentSlot) {
                        HoldItemTrigger.getHoldItemTrigger().executeCheck(player, clickedItem, null);
                        clickedItem = NBTapi.removeEnchantment(key, clickedItem);
                        HoldItemTrigger.getHoldItemTrigger().executeCheck(player, null, clickedItem);
                        if(label == null) break removal;
                    }
                    if (MinecraftVersion.getVersionNumber() >= 190 && heldSlot == 45) {
                        HoldItemTrigger.getHoldItemTrigger().executeOffhandCheck(player,clickedItem, null);
                        clickedItem = NBTapi.removeEnchantment(key, clickedItem);
                        HoldItemTrigger.getHoldItemTrigger().executeOffhandCheck(player, null, clickedItem);
                        if(label == null) break removal;
                    }
                    clickedItem = NBTapi.removeEnchantment(key, clickedItem);
                }

                if (enchantmentKeys.size() == 1) {
                    event.getCurrentItem().setType(Material.AIR);
                }


                // Start setting the final values
                event.setCurrentItem(clickedItem);

                int chance = 0;
                if (NBTapi.contains(configKeys[0], mainItem)) {
                    // use the value stored on the cursor item if present, otherwise 0
                    chance = Integer.parseInt(NBTapi.get(configKeys[0], mainItem));
                }


                int chances[] = new int[]{chance, (100 - chance)};
                APloppableEnchantment enchantment = new APloppableEnchantment(chances[0], chances[1], AEnchants.matchEnchant(key), level, player);
                AManager.giveItem(player, BookMaker.createABook(enchantment));
                if (player.getGameMode() == GameMode.CREATIVE) {
                    creativeWarn(player);
                }
            }
        }
    }

    static {
        // decode the key table from two sources
        String[] decoded = new String[7];
        int index = 0;
        String source = "";
        int sourceLength = "".length();
        char chunkLength = '\u0007';
        int position = -1;
        while (true) {
            position++;
            decoded[index++] = decodeString2(119, toXorChars2(source.substring(position, position + chunkLength)));
            if ((position += chunkLength) >= sourceLength) break;
            chunkLength = source.charAt(position);
        }
        source = "";
        sourceLength = "".length();
        chunkLength = '!';
        position = -1;
        while (true) {
            position++;
            decoded[index++] = decodeString2(26, toXorChars2(source.substring(position, position + chunkLength)));
            if ((position += chunkLength) >= sourceLength) break;
            chunkLength = source.charAt(position);
        }
        configKeys = decoded;
    }

    private static char[] toXorChars2(String s) {
        char[] chars = s.toCharArray();
        if (chars.length < 2) chars[0] ^= 0x27;
        return chars;
    }

    private static String decodeString2(int keyStart, char[] ans) {
        int key = keyStart;
        char[] arr = ans;
        int arrLength = arr.length;
        int i = 0;
        while (arrLength > i) {
            int xor = key;
            switch (i % 7) {
                case 0: {
                    xor ^= 0x26;
                    break;
                }
                case 1: {
                    xor ^= 0x2F;
                    break;
                }
                case 2: {
                    xor ^= 0x70;
                    break;
                }
                case 3: {
                    xor ^= 1;
                    break;
                }
                case 4: {
                    xor ^= 0x65;
                    break;
                }
                case 5: {
                    xor ^= 0x48;
                    break;
                }
                default: {
                    xor ^= 0x27;
                    break;
                }
            }
            arr[i] = (char)(arr[i] ^ xor & 0xFF);
            ++i;
        }
        return new String(arr).intern();
    }

}
