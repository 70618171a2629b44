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


    @Override
    protected void process(InventoryClickEvent e, ItemStack newItem, ItemStack oldItem, Player clicker) {
        if (NBTapi.contains(strings[0], newItem)) {
            if(!canTake(clicker)){
                Lang.sendMessage(clicker, strings[3]);
                return;
            }

            if (!NBTapi.contains(strings[6], oldItem)) return;
            String nbt = NBTapi.get(strings[6], oldItem);

            String[] nbtArray = nbt.split("");

            if (nbtArray.length < 3) return;
            if (!nbtArray[0].equalsIgnoreCase(strings[4]))
                return;
            e.setCancelled(true);

            if (oldItem.getAmount() > 1) {
                Lang.sendMessage(clicker, strings[1]);
                return;
            }

            AdvancedEnchantment ae = AEnchants.matchEnchant(nbtArray[1]);

            if(!ae.getGroup().getName().equals(NBTapi.get(strings[2], newItem))) {
                if(GroupsFile.getInstance().getBoolean(strings[5], true))
                    return;
            }

            int level = Integer.parseInt(nbtArray[2]);
            int bookChance = Integer.parseInt(nbtArray[3]);
            int dustChance = Integer.parseInt(NBTapi.get(strings[0], newItem));
            if (bookChance == 0) return;
            int chance = Math.min(100 - bookChance + dustChance, 100);

            int destroyChance;
            if (Values.m_lowerDestroyWithDust) {
                destroyChance = Math.max(bookChance - dustChance, 0);
            } else {
                destroyChance = bookChance;
            }


            clicker.setItemOnCursor(null);
            if (newItem.getAmount() > 1) {
                newItem.setAmount(newItem.getAmount() - 1);
                clicker.setItemOnCursor(newItem);
            }

            APloppableEnchantment penchant = new APloppableEnchantment(chance, destroyChance, ae, level, clicker);

            e.setCurrentItem(BookMaker.createABook(penchant));
            if (clicker.getGameMode() == GameMode.CREATIVE) {
                creativeWarn(clicker);
            }
            clicker.updateInventory();
            return;
        }
    }

    private static final String[] strings;

    // Decodes the packed string table
    static {
        String[] decoded = new String[7];
        int index = 0;
        String data = "";
        int length = "".length();
        char partLength = '\u0005';
        int position = -1;
        outer: while (true) {
            int key = 65;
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
                        partLength = ',';
                        position = -1;
                        break;
                }
                key = 12;
                position++;
                part = data.substring(position, position + partLength);
                stage = 0;
            }
        }
    }

    private static char[] toChars(String part) {
        char[] chars = part.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 0x43;
        }
        return chars;
    }

    private static String decode(int key, char[] chars) {
        for (int i = 0; i < chars.length; i++) {
            int mask;
            switch (i % 7) {
                case 0:
                    mask = 44;
                    break;
                case 1:
                    mask = 92;
                    break;
                case 2:
                    mask = 113;
                    break;
                case 3:
                    mask = 100;
                    break;
                case 4:
                    mask = 51;
                    break;
                case 5:
                    mask = 25;
                    break;
                default:
                    mask = 67;
                    break;
            }
            chars[i] = (char) (chars[i] ^ (key ^ mask));
        }
        return new String(chars).intern();
    }

}
