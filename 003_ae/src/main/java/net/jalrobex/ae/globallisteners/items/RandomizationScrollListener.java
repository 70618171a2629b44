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

public class RandomizationScrollListener extends AEListener
{

    private static final String[] STRINGS;
    @Override
    protected void process(InventoryClickEvent inventoryClickEvent, ItemStack cursor, ItemStack clicked,
                           Player player)
    {
        if (!NBTapi.contains(STRINGS[1], cursor))
            return;
        if (!NBTapi.contains(STRINGS[6], clicked))
            return;

        AdvancedGroup specificGroup = AdvancedGroup.matchGroup(NBTapi.get(STRINGS[1], cursor));
        if (!NBTapi.contains(STRINGS[2], cursor))
            return;

        if (!NBTapi.contains(STRINGS[5], cursor))
            return;


        String[] split = NBTapi.get(STRINGS[6], clicked).split("");
        if (split.length < 3 || !split[0].equalsIgnoreCase(STRINGS[0]))
            return;
        if (clicked.getAmount() > 1)
        {
            Lang.sendMessage(player, STRINGS[7]);
            return;
        }
        inventoryClickEvent.setCancelled(true);

        AdvancedEnchantment enchantment = AEnchants.matchEnchant(split[1]);
        if (!enchantment.getGroup().equals(specificGroup))
        {

            if (GroupsFile.getInstance().getBoolean(STRINGS[4], true))
            {
                Lang.sendMessage(player, (STRINGS[3]));
                player.updateInventory();
                inventoryClickEvent.setCursor(inventoryClickEvent.getCursor());
                return;
            }
        }

        // Remove item and consume item
        player.setItemOnCursor(null);
        if (cursor.getAmount() > 1)
        {
            cursor.setAmount(cursor.getAmount()-1);
            // Give back the remaining items
            AManager.giveItem(player, cursor);
        }

        int level = Integer.parseInt(split[2]);
        int[] luck = RandomChances.generate();
        // First item on the list will be destroy-chance, second success chance.
        inventoryClickEvent.setCurrentItem(BookMaker.createABook(
                new APloppableEnchantment(
                        luck[1], luck[0], enchantment, level, player)));
    }

    static
    {
        // Strings are stored encrypted and decrypted in two blocks with different keys
        String[] decoded = new String[8];
        int index = 0;
        String data = "";
        int dataLength = "".length();
        char chunkLength = '\b';
        int position = -1;
        while (true)
        {
            position++;
            decoded[index++] = decodeString4(114, toXorChars4(data.substring(position, position + chunkLength)));
            if ((position += chunkLength) >= dataLength)
                break;
            chunkLength = data.charAt(position);
        }
        data = "";
        dataLength = "".length();
        chunkLength = '\u0004';
        position = -1;
        while (true)
        {
            position++;
            decoded[index++] = decodeString4(61, toXorChars4(data.substring(position, position + chunkLength)));
            if ((position += chunkLength) >= dataLength)
                break;
            chunkLength = data.charAt(position);
        }
        STRINGS = decoded;
    }


    private static char[] toXorChars4(String e)
    {
        char[] yes = e.toCharArray();
        if (yes.length < 2)
        {
            yes[0] ^= (char) 42;
        }
        return yes;
    }

    private static String decodeString4(int key, char[] yes)
    {
        for (int x = 0; x < yes.length; x++)
        {
            yes[x] = (char) (yes[x] ^ (key ^ switch (x % 7)
            {
                case 0 -> 14;
                case 1 -> 26;
                case 2 -> 80;
                case 3 -> 126;
                case 4 -> 7;
                case 5 -> 8;
                default -> 42;
            }));
        }
        return new String(yes).intern();
    }
}
