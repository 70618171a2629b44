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

public class SoulTrackerListener extends AEListener
{
    private static final String[] STRINGS;

    @Override
    protected void process(InventoryClickEvent inventoryClickEvent, ItemStack cursor, ItemStack clicked,
                           Player player)
    {
        if (!NBTapi.contains(STRINGS[2], cursor))
            return;

        if (!Core.canApplyTo(clicked.getType(), clicked))
            return;

        if (!SoulsAPI.isSoulsEnabled())
        {
            Lang.sendMessage(player, STRINGS[1]);
            return;
        }
        inventoryClickEvent.setCancelled(true);

        if (NBTapi.contains(STRINGS[3], clicked))
        {
            return;
        }

        player.setItemOnCursor(null);
        inventoryClickEvent.setCurrentItem(new ItemStack(Material.AIR));
        inventoryClickEvent.setCurrentItem(SoulsAPI.enableSouls(clicked));

        if (player.getGameMode() == GameMode.CREATIVE)
            creativeWarn(player);

        if (cursor.getAmount() > 1)
        {
            cursor.setAmount(cursor.getAmount()-1);
            AManager.giveItem(player, cursor);
        }
        Lang.sendMessage(player, STRINGS[0]);
    }

    static
    {
        // Strings are stored encrypted and decrypted in two blocks with different keys
        String[] decoded = new String[4];
        int index = 0;
        String data = "";
        int dataLength = "".length();
        char chunkLength = '#';
        int position = -1;
        while (true)
        {
            position++;
            decoded[index++] = decodeString5(111, toXorChars5(data.substring(position, position + chunkLength)));
            if ((position += chunkLength) >= dataLength)
                break;
            chunkLength = data.charAt(position);
        }
        data = "";
        dataLength = "".length();
        chunkLength = '\u000b';
        position = -1;
        while (true)
        {
            position++;
            decoded[index++] = decodeString5(120, toXorChars5(data.substring(position, position + chunkLength)));
            if ((position += chunkLength) >= dataLength)
                break;
            chunkLength = data.charAt(position);
        }
        STRINGS = decoded;
    }


    private static char[] toXorChars5(String e)
    {
        char[] yes = e.toCharArray();
        if (yes.length < 2)
        {
            yes[0] ^= (char) 18;
        }
        return yes;
    }

    private static String decodeString5(int key, char[] yes)
    {
        for (int x = 0; x < yes.length; x++)
        {
            yes[x] = (char) (yes[x] ^ (key ^ switch (x % 7)
            {
                case 0 -> 5;
                case 1 -> 3;
                case 2 -> 32;
                case 3 -> 92;
                case 4 -> 94;
                case 5 -> 31;
                default -> 18;
            }));
        }
        return new String(yes).intern();
    }
}
