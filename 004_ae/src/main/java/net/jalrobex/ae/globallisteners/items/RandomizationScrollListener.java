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

public class RandomizationScrollListener extends AEListener {


    @Override
    protected void process(InventoryClickEvent e, ItemStack newItem, ItemStack oldItem, Player p) {
        if (!NBTapi.contains(strings[3], newItem) || !NBTapi.contains(strings[0], oldItem)) return;
        AdvancedGroup group = AdvancedGroup.matchGroup(NBTapi.get(strings[3], newItem));

        if(NBTapi.contains(strings[6], newItem) && NBTapi.contains(strings[5], newItem)) {
            String nbt = NBTapi.get(strings[0], oldItem);

            String[] nbtArray = nbt.split("");

            if (nbtArray.length < 3) return;
            if (!nbtArray[0].equalsIgnoreCase(strings[7]))
                return;

            if (oldItem.getAmount() > 1) {
                Lang.sendMessage(p, strings[1]);
                return;
            }
            e.setCancelled(true);

            AdvancedEnchantment ae = AEnchants.matchEnchant(nbtArray[1]);

            if (!ae.getGroup().equals(group) && GroupsFile.getInstance().getBoolean(strings[2], true)) {
                Lang.sendMessage(p, strings[4]);
                p.updateInventory();
                e.setCursor(e.getCursor());
                return;
            }

            p.setItemOnCursor(null);
            if (newItem.getAmount() > 1) {
                newItem.setAmount(newItem.getAmount() - 1);
                AManager.giveItem(p, newItem);
            }

            int level = Integer.parseInt(nbtArray[2]);

            int[] c = RandomChances.generate();
            APloppableEnchantment penchant = new APloppableEnchantment(c[1], c[0], ae, level, p);

            e.setCurrentItem(BookMaker.createABook(penchant));
        }
    }

    private static final String[] strings;

    // Decodes the packed string table
    static {
        String[] decoded = new String[8];
        int index = 0;
        String data = "";
        int length = "".length();
        char partLength = '\u0004';
        int position = -1;
        outer: while (true) {
            int key = 125;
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
                        partLength = '\u0013';
                        position = -1;
                        break;
                }
                key = 59;
                position++;
                part = data.substring(position, position + partLength);
                stage = 0;
            }
        }
    }

    private static char[] toChars(String part) {
        char[] chars = part.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 0x65;
        }
        return chars;
    }

    private static String decode(int key, char[] chars) {
        for (int i = 0; i < chars.length; i++) {
            int mask;
            switch (i % 7) {
                case 0:
                    mask = 77;
                    break;
                case 1:
                    mask = 48;
                    break;
                case 2:
                    mask = 11;
                    break;
                case 3:
                    mask = 120;
                    break;
                case 4:
                    mask = 96;
                    break;
                case 5:
                    mask = 94;
                    break;
                default:
                    mask = 101;
                    break;
            }
            chars[i] = (char) (chars[i] ^ (key ^ mask));
        }
        return new String(chars).intern();
    }
}
