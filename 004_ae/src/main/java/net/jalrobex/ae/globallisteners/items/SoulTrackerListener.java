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

public class SoulTrackerListener extends AEListener {
    @Override
    protected void process(InventoryClickEvent e, ItemStack newItem, ItemStack oldItem, Player p) {
        if (!NBTapi.contains(strings[2], newItem) ||
                !Core.canApplyTo(oldItem.getType(), oldItem)) return;
        if (!SoulsAPI.isSoulsEnabled()) {
            Lang.sendMessage(p, strings[1]);
            return;
        }
        e.setCancelled(true);

        if (NBTapi.contains(strings[3], oldItem)) {
            return;
        }

        p.setItemOnCursor(null);
        e.setCurrentItem(new ItemStack(Material.AIR));
        e.setCurrentItem(SoulsAPI.enableSouls(oldItem));
        if (p.getGameMode() == GameMode.CREATIVE) {
            creativeWarn(p);
        }

        if (newItem.getAmount() > 1) {
            newItem.setAmount(newItem.getAmount() - 1);
            AManager.giveItem(p, newItem);
        }
        Lang.sendMessage(p, strings[0]);
    }

    private static final String[] strings;

    // Decodes the packed string table
    static {
        String[] decoded = new String[4];
        int index = 0;
        String data = "";
        int length = "".length();
        char partLength = '#';
        int position = -1;
        outer: while (true) {
            int key = 56;
            position++;
            String part = data.substring(position, position + partLength);
            int stage = -1;
            while (true) {
                String value = decode(key, toChars(part));
                switch (stage) {
                    case 0:
                        decoded[index++] = value;
                        if ((position += partLength) < length) {
                            partLength = data.charAt(position);
                            break;
                        }
                        strings = decoded;
                        break outer;
                    default:
                        decoded[index++] = value;
                        if ((position += partLength) < length) {
                            partLength = data.charAt(position);
                            continue outer;
                        }
                        data = "";
                        length = "".length();
                        partLength = '\u000b';
                        position = -1;
                        break;
                }
                key = 56;
                position++;
                part = data.substring(position, position + partLength);
                stage = 0;
            }
        }
    }

    private static char[] toChars(String part) {
        char[] chars = part.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 0xe;
        }
        return chars;
    }

    private static String decode(int key, char[] chars) {
        for (int i = 0; i < chars.length; i++) {
            int mask;
            switch (i % 7) {
                case 0:
                    mask = 91;
                    break;
                case 1:
                    mask = 41;
                    break;
                case 2:
                    mask = 31;
                    break;
                case 3:
                    mask = 6;
                    break;
                case 4:
                    mask = 9;
                    break;
                case 5:
                    mask = 88;
                    break;
                default:
                    mask = 14;
                    break;
            }
            chars[i] = (char) (chars[i] ^ (key ^ mask));
        }
        return new String(chars).intern();
    }
}
