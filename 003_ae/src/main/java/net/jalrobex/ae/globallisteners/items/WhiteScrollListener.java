package net.jalrobex.ae.globallisteners.items;

import net.jalrobex.ae.Core;
import net.jalrobex.ae.Values;
import net.jalrobex.ae.impl.utils.items.ItemBuilder;
import net.jalrobex.ae.utils.lang.Lang;
import net.jalrobex.ae.utils.nbt.NBTapi;

import org.bukkit.GameMode;
import org.bukkit.entity.Player;
import org.bukkit.event.inventory.InventoryClickEvent;
import org.bukkit.inventory.ItemStack;

public class WhiteScrollListener extends AEListener
{

    private static final String[] STRINGS;

    @Override
    protected void process(InventoryClickEvent inventoryClickEvent, ItemStack cursor, ItemStack clicked,
                           Player player)
    {
        if (!NBTapi.contains(STRINGS[4], cursor))
            return;

        if (!Core.canApplyTo(clicked.getType(), clicked))
            return;

        for (String blacklistedWorlds : Values.worldBlacklist)
        {
            if (blacklistedWorlds.equalsIgnoreCase(clicked.getType().name()))
                return;
        }

        if (!canTake(player))
        {
            Lang.sendMessage(player, STRINGS[2]);
            return;
        }

        if (NBTapi.contains(STRINGS[6], clicked))
            return;

        if (NBTapi.contains(STRINGS[0], clicked))
            return;

        if (NBTapi.contains(STRINGS[5], clicked))
            return;

        if (NBTapi.contains(STRINGS[0], clicked))
            return;

        if (clicked.hasItemMeta() && clicked.getItemMeta().hasDisplayName()
                && clicked.getItemMeta().getDisplayName().equalsIgnoreCase(Core.getWhiteScrollName()))
            return;

        if (NBTapi.contains(STRINGS[1], clicked))
            return;

        ItemBuilder b = new ItemBuilder(clicked);
        if (clicked.getItemMeta().hasLore())
        {

        }

        inventoryClickEvent.setCurrentItem(b.toItemStack());
        inventoryClickEvent.setCancelled(true);
        player.setItemOnCursor(null);
        if (cursor.getAmount() > 1)
        {
            cursor.setAmount(cursor.getAmount() - 1);
            inventoryClickEvent.setCursor(cursor);
        }

        Lang.sendMessage(player, STRINGS[3]);

        if (player.getGameMode() == GameMode.CREATIVE)
            creativeWarn(player);
    }

    static
    {
        // Strings are stored encrypted and decrypted in two blocks with different keys
        String[] decoded = new String[7];
        int index = 0;
        String data = "";
        int dataLength = "".length();
        char chunkLength = '\u0004';
        int position = -1;
        while (true)
        {
            position++;
            decoded[index++] = decodeString6(60, toXorChars6(data.substring(position, position + chunkLength)));
            if ((position += chunkLength) >= dataLength)
                break;
            chunkLength = data.charAt(position);
        }
        data = "";
        dataLength = "".length();
        chunkLength = '\u0005';
        position = -1;
        while (true)
        {
            position++;
            decoded[index++] = decodeString6(5, toXorChars6(data.substring(position, position + chunkLength)));
            if ((position += chunkLength) >= dataLength)
                break;
            chunkLength = data.charAt(position);
        }
        STRINGS = decoded;
    }


    private static char[] toXorChars6(String e)
    {
        char[] yes = e.toCharArray();
        if (yes.length < 2)
        {
            yes[0] ^= (char) 100;
        }
        return yes;
    }

    private static String decodeString6(int key, char[] yes)
    {
        for (int x = 0; x < yes.length; x++)
        {
            yes[x] = (char) (yes[x] ^ (key ^ switch (x % 7)
            {
                case 0 -> 15;
                case 1 -> 109;
                case 2 -> 111;
                case 3 -> 86;
                case 4 -> 1;
                case 5 -> 44;
                default -> 100;
            }));
        }
        return new String(yes).intern();
    }
}
