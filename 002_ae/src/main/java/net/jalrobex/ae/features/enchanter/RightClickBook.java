package net.jalrobex.ae.features.enchanter;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ThreadLocalRandom;

import net.jalrobex.ae.enchanthandler.enchantments.AEnchants;
import net.jalrobex.ae.enchanthandler.enchantments.AdvancedEnchantment;
import net.jalrobex.ae.enchanthandler.enchantments.AdvancedGroup;
import net.jalrobex.ae.features.groups.GroupsFile;
import net.jalrobex.ae.impl.effects.effects.effects.AdvancedEffect;
import net.jalrobex.ae.impl.utils.configs.YamlFile;
import net.jalrobex.ae.utils.AManager;
import net.jalrobex.ae.utils.ColorUtils;
import net.jalrobex.ae.utils.nbt.NBTapi;

import org.bukkit.configuration.ConfigurationSection;
import org.bukkit.enchantments.Enchantment;
import org.bukkit.inventory.ItemFlag;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;

public class RightClickBook {
    private static final String[] strings;

    // Decodes the string table of this class
    static {
        String[] decoded = new String[10];
        int index = 0;
        String data = "";
        int dataLength = ""
                .length();
        char chunkLength = '\u0012';
        int position = -1;
        outer:
        while (true) {
            int key = 114;
            position++;
            String chunk = data.substring(position, position + chunkLength);
            int stage = -1;
            while (true) {
                String value = decode(key, toChars(chunk));
                switch (stage) {
                    case 0:
                        decoded[index++] = value;
                        if ((position += chunkLength) < dataLength) {
                            chunkLength = data.charAt(position);
                            break;
                        }
                        break outer;
                    default:
                        decoded[index++] = value;
                        if ((position += chunkLength) < dataLength) {
                            chunkLength = data.charAt(position);
                            continue outer;
                        }
                        data = "";
                        dataLength = "".length();
                        chunkLength = '\u0006';
                        position = -1;
                        break;
                }
                key = 57;
                position++;
                chunk = data.substring(position, position + chunkLength);
                stage = 0;
            }
        }
        strings = decoded;
    }

    public static ItemStack create(AdvancedGroup enchant) {
        return create(enchant, 0);
    }

    public static ItemStack create(AdvancedGroup enchant, int percent) {
        boolean flag = PaymentHandler.getPaymentFlag();
        if (!YamlFile.ENCHANTER.getString(strings[7], strings[1]).equalsIgnoreCase(strings[1]))
            percent = AManager.parseInt(YamlFile.ENCHANTER.getString(strings[5], strings[1]));

        ConfigurationSection cfg = YamlFile.CONFIG.getConfigSection(strings[2]);

        List<AdvancedEnchantment> allEnchantments = enchant == null ? new ArrayList<>() : AEnchants.getGroupList(enchant);
        if (allEnchantments.isEmpty()) return null;

        ItemStack item = allEnchantments.get(ThreadLocalRandom.current().nextInt(allEnchantments.size())).getGroup().getItem();
        ItemMeta itemMeta = item.getItemMeta();

        if (cfg.getBoolean(strings[3])) {
            itemMeta.addEnchant(Enchantment.DAMAGE_ALL, 1, true);
            itemMeta.addItemFlags(ItemFlag.HIDE_ENCHANTS);
        }

        itemMeta.setDisplayName(ColorUtils.format(ColorUtils.format(GroupsFile.getInstance().replace(cfg.getString(strings[4]), enchant))));

        List<String> lore = new ArrayList<>();
        for (String l : cfg.getStringList(strings[6])) {

            lore.add(ColorUtils.format(GroupsFile.getInstance().replace(l, enchant)));

            if (!flag) break;
        }

        itemMeta.setLore(lore);

        item.setItemMeta(itemMeta);

        if (percent != 0) item = NBTapi.addNBTTag(strings[0], percent + "", item);
        item = NBTapi.addNBTTag(strings[8], strings[9] + enchant.getName() + "", item);
        if (!AdvancedEffect.isFlagUnset()) {
            PaymentHandler.setPaymentFlag(!flag);
        }
        return item;
    }

    private static char[] toChars(String s) {
        char[] chars = s.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 0x26;
        }
        return chars;
    }

    private static String decode(int key, char[] chars) {
        for (int i = 0; i < chars.length; i++) {
            int mask;
            switch (i % 7) {
                case 0:
                    mask = 48;
                    break;
                case 1:
                    mask = 25;
                    break;
                case 2:
                    mask = 15;
                    break;
                case 3:
                    mask = 14;
                    break;
                case 4:
                    mask = 57;
                    break;
                case 5:
                    mask = 4;
                    break;
                default:
                    mask = 38;
                    break;
            }
            chars[i] = (char) (chars[i] ^ (key ^ mask));
        }
        return new String(chars).intern();
    }
}
