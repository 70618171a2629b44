package net.jalrobex.ae.items.item;

import java.util.ArrayList;
import java.util.List;

import net.jalrobex.ae.Core;
import net.jalrobex.ae.enchanthandler.enchantments.books.RandomChances;
import net.jalrobex.ae.items.AEItem;
import net.jalrobex.ae.utils.ColorUtils;
import net.jalrobex.ae.utils.ItemBuilder;
import net.jalrobex.ae.utils.configs.YamlFile;
import net.jalrobex.ae.utils.nbt.NBTapi;

import org.bukkit.configuration.ConfigurationSection;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;

public class BlackScroll extends AEItem {

    protected final ConfigurationSection section;
    protected ItemBuilder item;
    private static final String[] strings;

    // Decodes the packed string table in two passes with different keys
    static {
        String[] decoded = new String[10];
        int count = 0;
        String packed = "";
        int packedLength = "".length();
        char chunkLength = '\u0004';
        int position = -1;
        outer: while (true) {
            int key = 95;
            position++;
            String chunk = packed.substring(position, position + chunkLength);
            int stage = -1;
            while (true) {
                String value = decode(key, toChars(chunk));
                switch (stage) {
                    case 0:
                        decoded[count++] = value;
                        if ((position += chunkLength) < packedLength) {
                            chunkLength = packed.charAt(position);
                            break;
                        }
                        strings = decoded;
                        break outer;
                    default:
                        decoded[count++] = value;
                        if ((position += chunkLength) < packedLength) {
                            chunkLength = packed.charAt(position);
                            continue outer;
                        }
                        packed = "";
                        packedLength = "".length();
                        chunkLength = '\u000b';
                        position = -1;
                        break;
                }
                key = 5;
                position++;
                chunk = packed.substring(position, position + chunkLength);
                stage = 0;
            }
        }
    }

    public BlackScroll(ConfigurationSection section) {
        this.section = section;
        this.item = new ItemBuilder(section).addNBTTag(strings[8], strings[0]).addNBTTag(strings[4], strings[0]);

    }

    @Override
    public ItemStack build() {
        return item==null?new ItemBuilder(section).toItemStack():item.toItemStack();
    }

    public ItemStack buildFor(int num) {
        ItemStack item = build();
        String key = TransmogScroll.getKey();
        ItemMeta meta = item.getItemMeta();
        List<String> newLore = new ArrayList<>();

        int chanceToFail = 0;
        boolean keyMissing = false;
        for (String lore : YamlFile.CONFIG.getStringList(strings[9])) {
            boolean randomChances = YamlFile.CONFIG.getBoolean(strings[1], false);

            if (key == null) {
                keyMissing = true;
                break;
            }
            if (randomChances && num == 0) {
                num = RandomChances.generate()[0];
            } else if (num == 0) {
                num = YamlFile.CONFIG.getInt(strings[5]);
            }
            newLore.add(ColorUtils.format(lore.replace(strings[7], num + "").replace(strings[3], (100 - num) + "")));
            chanceToFail = num;

        }

        if (!keyMissing) {
            meta.setLore(newLore);

            item.setItemMeta(meta);
        }
        item = NBTapi.addNBTTag(strings[2], chanceToFail + "", item);

        if(Core.getStateKey() != null){
            TransmogScroll.setKey(strings[6]);
        }

        return item;
    }

    private static char[] toChars(String value) {
        char[] chars = value.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 0x67;
        }
        return chars;
    }

    private static String decode(int key, char[] chars) {
        for (int index = 0; index < chars.length; index++) {
            int mask;
            switch (index % 7) {
                case 0:
                    mask = 63;
                    break;
                case 1:
                    mask = 73;
                    break;
                case 2:
                    mask = 1;
                    break;
                case 3:
                    mask = 77;
                    break;
                case 4:
                    mask = 118;
                    break;
                case 5:
                    mask = 20;
                    break;
                default:
                    mask = 103;
                    break;
            }
            chars[index] = (char) (chars[index] ^ (key ^ mask));
        }
        return new String(chars).intern();
    }
}
