/*
 * Takes one random enchantment off an item when a black scroll, recognised by an NBT key, is
 * placed on it, and gives the player a book holding that enchantment at its old level. process
 * checks the scroll and target, free inventory room and whether the enchantment can be removed,
 * then cancels the click and uses up one scroll. It strips the enchantment, firing armor or hand
 * triggers around the change when the item is worn or held, and writes the item back into the
 * clicked slot. Messages and NBT keys come from a seven-entry table decoded at class load.
 */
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

    private static final String[] blackScrollKeys;

    static {
        String[] output = new String[7];
        int index = 0;

        // two packed tables, each a run of chunks preceded by their length
        String[] tables = {"", ""};
        int[] firstStrides = {33, 30};
        int[] keys = {115, 60};
        for (int part = 0; part < tables.length; part++) {
            String temp = tables[part];
            int limit = temp.length();
            int stride = firstStrides[part];
            int i = 0;
            while (true) {
                String next = temp.substring(i, i + stride);
                // Uses the same length-prefixed layout as ItemInteraction, with first chunk
                // lengths 33 and 30; process reads indices 0 to 6, so the two tables together must
                // yield seven entries.
                output[index++] = decode(keys[part], decodeChars(next));
                i += stride;
                if (i >= limit) break;
                stride = temp.charAt(i++);
            }
        }
        blackScrollKeys = output;
    }

    @Override
    protected void process(InventoryClickEvent event, ItemStack scroll, ItemStack currentItem, Player player) {
        String sk = AEListener.getSessionKey();
        // If the scroll tag or Core.canApplyTo fails, the click goes ahead unchanged, because the
        // event has not been cancelled yet.
        if(!NBTapi.contains(blackScrollKeys[4], scroll) || !Core.canApplyTo(currentItem.getType(), currentItem)) return;

        {
            // Inventory room is checked before anything changes, since the book is handed over at
            // the very end.
            if (!super.canTake(player)) {
                Lang.sendMessage(player,blackScrollKeys[0]);
                return;
            }
        }

        List<String> enchantments = NBTapi.getEnchantments(currentItem);

        if (enchantments.isEmpty()) {
            Lang.sendMessage(player,blackScrollKeys[5]);
            return;
        }

        // Every return after this point leaves the click cancelled, including the case below where
        // the enchantment cannot be removed.
        event.setCancelled(true);

        // nextInt(size) picks an index uniformly; with three enchantments it gives 0, 1 or 2. The
        // level is read here, before removal, so the book keeps it.
        String randomEnchantment = enchantments.get(ThreadLocalRandom.current().nextInt(enchantments.size()));

        int level = NBTapi.getLevel(randomEnchantment, currentItem);

        AdvancedEnchantment randomAEnchant;
        try {
            randomAEnchant = AEnchants.matchEnchant(randomEnchantment);
        } catch (NoSuchMechanismException e) {
            Lang.sendMessage(player, blackScrollKeys[6]);
            return;
        }

        if (!randomAEnchant.isRemovable()) {
            Lang.sendMessage(player,blackScrollKeys[1], blackScrollKeys[3] + randomAEnchant.getName());
            return;
        }

        // The cursor is cleared first. A stack of 3 scrolls is put back as 2, and a single scroll
        // is simply used up; scroll is a clone, so lowering its amount does not touch the original
        // stack.
        player.setItemOnCursor(null);
        if (scroll.getAmount() > 1) {
            scroll.setAmount(scroll.getAmount() - 1);
            player.setItemOnCursor(null);
            player.setItemOnCursor(scroll);
        }

        int rawSlot = event.getRawSlot();
        int slot = event.getSlot();
        // a branch ends the removal only while no session key is set
        boolean removed = false;
        // Raw slots 5 to 8 are treated as armor slots. The trigger is first told the old item came
        // off and then that the stripped item went on, so worn effects are recomputed around the
        // change.
        if (rawSlot == 5 || rawSlot == 6 || rawSlot == 7 || rawSlot == 8) { // armor
            ArmorWearTrigger.getArmorWearTrigger().updateWornArmor(player, currentItem, null, ArmorType.fromSlot(rawSlot));
            currentItem = NBTapi.removeEnchantment(randomEnchantment, currentItem);
            ArmorWearTrigger.getArmorWearTrigger().updateWornArmor(player, null, currentItem, ArmorType.fromSlot(rawSlot));
            removed = sk == null;
        }
        // slot is the index within the clicked inventory and is compared with the held hotbar
        // index.
        if (!removed && (player).getInventory().getHeldItemSlot() == slot) { // main hand
            HoldItemTrigger.getHoldItemTrigger().executeCheck(player, currentItem, null);
            currentItem = NBTapi.removeEnchantment(randomEnchantment, currentItem);
            HoldItemTrigger.getHoldItemTrigger().executeCheck(player, null, currentItem);
            removed = sk == null;
        }
        // The off hand is checked only when the version number is at least 190, and only at raw
        // slot 45.
        if (!removed && MinecraftVersion.getVersionNumber() >= 190 && rawSlot == 45) { // off hand
            HoldItemTrigger.getHoldItemTrigger().executeOffhandCheck(player, currentItem, null);
            currentItem = NBTapi.removeEnchantment(randomEnchantment, currentItem);
            HoldItemTrigger.getHoldItemTrigger().executeOffhandCheck(player, null, currentItem);
            removed = sk == null;
        }

        // This line is reached when no slot branch matched, or when a branch ran while a session
        // key was set; removal here fires no trigger.
        if (!removed) currentItem = NBTapi.removeEnchantment(randomEnchantment, currentItem);

        // When the taken enchantment was the only one, the live item in the slot is set to AIR
        // before setCurrentItem writes the stripped clone over it.
        if (enchantments.size() == 1) event.getCurrentItem().setType(Material.AIR);
        event.setCurrentItem(currentItem);

        // The book's success rate comes from the value stored on the scroll, or 0 when there is
        // none, and its destroy rate is the rest of 100; a stored 70 gives success 70 and destroy
        // 30. parseInt throws on a value that is not numeric.
        int chance = 0;
        if(NBTapi.contains(blackScrollKeys[2], scroll)) {
            chance = Integer.parseInt(NBTapi.get(blackScrollKeys[2], scroll));
        }

        int bookSuccess = chance;
        int bookDestroy = 100 - chance;
        int[] successRates = new int[]{bookSuccess, bookDestroy};
        ItemStack book = BookMaker.createABook(new APloppableEnchantment(successRates[0],
                successRates[1], AEnchants.matchEnchant(randomEnchantment), level, player));
        AManager.giveItem(player, book);
        // Creative-mode players get the two warning messages after the book has been handed over.
        if(player.getGameMode() == GameMode.CREATIVE) { creativeWarn(player); }
    }

    private static char[] decodeChars(String s) {
        char[] chars = s.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 0x79;
        }
        return chars;
    }

    // XORs each char with the key and a mask cycling over seven values
    private static String decode(int key, char[] chars) {
        for (int idx = 0; idx < chars.length; idx++) {
            int mask;
            switch (idx % 7) {
                case 0: mask = 68; break;
                case 1: mask = 87; break;
                case 2: mask = 100; break;
                case 3: mask = 103; break;
                case 4: mask = 108; break;
                case 5: mask = 111; break;
                default: mask = 121; break;
            }
            chars[idx] = (char) (chars[idx] ^ (key ^ mask));
        }
        return new String(chars).intern();
    }
}
