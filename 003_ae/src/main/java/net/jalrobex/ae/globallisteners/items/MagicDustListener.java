/*
 * Turns a stackable dust item into an improved enchantment book when the dust is clicked onto a
 * single book. process checks the cursor's dust tag, the player's permission, and the clicked
 * book's tag, and reads the enchantment, level and percentage from that tag. It then computes new
 * success and destroy chances and replaces the clicked slot with a newly built book. The static
 * block fills STRINGS before any event is handled, and process reads its tag keys and messages
 * from it by index.
 */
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

public class MagicDustListener extends AEListener
{
    /**
     * Holds tag keys and messages decoded once at class load; process depends on their fixed
     * indexes.
     */
    private static final String[] STRINGS;


    @Override
    protected void process(InventoryClickEvent inventoryClickEvent, ItemStack cursor, ItemStack clicked,
                           Player player)
    {
        if (!NBTapi.contains(STRINGS[2], cursor))
            return;
        if (!canTake(player))
        {
            Lang.sendMessage(player, STRINGS[6]);
            return;
        }
        if (!NBTapi.contains(STRINGS[4], clicked))
        {
            return;
        }

        String[] split = NBTapi.get(STRINGS[4], clicked).split("");
        // Part 0 must match STRINGS[1], part 1 names the enchantment, and parts 2 and 3 are parsed
        // as integers below.
        if (split.length < 4 || !split[0].equalsIgnoreCase(STRINGS[1]))
            return;

        // Cancelled before the stack check, so a refused click on a stacked book still leaves both
        // items in place.
        inventoryClickEvent.setCancelled(true);

        if (clicked.getAmount() > 1)
        {
            Lang.sendMessage(player, STRINGS[0]);
            return;
        }

        AdvancedEnchantment enchantment = AEnchants.matchEnchant(split[1]);
        // With the group setting true (the default), a dust of another group aborts after the
        // click was already cancelled.
        if (!enchantment.getGroup().getName().equals(NBTapi.get(STRINGS[3], cursor)))
        {
            // group does not match
            if (GroupsFile.getInstance().getBoolean(STRINGS[5], true))
                return;
        }

        int ploppa = Integer.parseInt(split[2]);
        int percentage = Integer.parseInt(split[3]);
        int destroyChance = Integer.parseInt(NBTapi.get(STRINGS[2], cursor));
        if (percentage == 0)
        {
            return;
        }

        // Example: percentage 30 and dust 20 gives success min(70 + 20, 100) = 90, and destroy
        // max(30 - 20, 0) = 10 with the flag, or 30 without.
        int newSuccess = 100 - percentage;
        newSuccess = Math.min(newSuccess + destroyChance, 100);
        if (Values.m_lowerDestroyWithDust)
            destroyChance = Math.max(percentage - destroyChance, 0);
        else destroyChance = percentage;

        // Clears the cursor, then puts the stack back one smaller, so exactly one dust is used.
        player.setItemOnCursor(null);
        if (cursor.getAmount() > 1)
        {
            cursor.setAmount(cursor.getAmount() - 1);
            player.setItemOnCursor(cursor);
        }

        inventoryClickEvent
                .setCurrentItem(BookMaker.createABook(new APloppableEnchantment(newSuccess,
                destroyChance,
                enchantment,
                ploppa,
                player)));

        if (player.getGameMode() == GameMode.CREATIVE)
            creativeWarn(player);
        player.updateInventory();
    }


    static
    {
        // Strings are stored encrypted and decrypted in two blocks with different keys
        String[] decoded = new String[7];
        int index = 0;
        String data = "";
        int dataLength = "".length();
        char chunkLength = '"';
        int position = -1;
        // Each chunk's length is the char after the previous chunk; the second loop continues
        // filling at the same index.
        while (true)
        {
            position++;
            decoded[index++] = decodeString3(56, toXorChars3(data.substring(position, position + chunkLength)));
            if ((position += chunkLength) >= dataLength)
                break;
            chunkLength = data.charAt(position);
        }
        data = "";
        dataLength = "".length();
        chunkLength = ',';
        position = -1;
        while (true)
        {
            position++;
            decoded[index++] = decodeString3(124, toXorChars3(data.substring(position, position + chunkLength)));
            if ((position += chunkLength) >= dataLength)
                break;
            chunkLength = data.charAt(position);
        }
        STRINGS = decoded;
    }


    private static char[] toXorChars3(String e)
    {
        char[] yes = e.toCharArray();
        if (yes.length < 2)
        {
            // Only one-char arrays get this extra XOR; longer arrays pass through unchanged.
            yes[0] ^= (char) 107;
        }
        return yes;
    }

    private static String decodeString3(int key, char[] yes)
    {
        for (int x = 0; x < yes.length; x++)
        {
            // Each char is XORed with the key and a value that repeats every seven positions.
            yes[x] = (char) (yes[x] ^ (key ^ switch (x % 7)
            {
                case 0 -> 25;
                case 1 -> 33;
                case 2 -> 7;
                case 3 -> 125;
                case 4 -> 46;
                case 5 -> 111;
                default -> 107;
            }));
        }
        return new String(yes).intern();
    }
}
