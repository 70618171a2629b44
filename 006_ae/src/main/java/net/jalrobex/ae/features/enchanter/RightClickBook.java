package net.jalrobex.ae.features.enchanter;

import java.util.ArrayList;
import java.util.Iterator;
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
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;
import org.jetbrains.annotations.NotNull;

public class RightClickBook {
    private static boolean enabled;
    private static final String[] decodedStrings;

    // Decodes the string table used by this class
    static {
        String[] strings = new String[10];
        int count = 0;
        String encoded = "";
        int length = ""
                .length();
        char chunkLength = '&';
        int offset = -1;
        setEnabled(true);
        outer: while (true) {
            int key = 109;
            offset++;
            String chunk = encoded.substring(offset, offset + chunkLength);
            int stage = -1;
            while (true) {
                String decoded = decode(key, toChars(chunk));
                switch (stage) {
                    case 0:
                        strings[count++] = decoded;
                        if ((offset += chunkLength) < length) {
                            chunkLength = encoded.charAt(offset);
                            break;
                        }
                        decodedStrings = strings;
                        break outer;
                    default:
                        strings[count++] = decoded;
                        if ((offset += chunkLength) < length) {
                            chunkLength = encoded.charAt(offset);
                            continue outer;
                        }
                        encoded = "";
                        length = "".length();
                        chunkLength = '\n';
                        offset = -1;
                        break;
                }
                key = 38;
                offset++;
                chunk = encoded.substring(offset, offset + chunkLength);
                stage = 0;
            }
        }
    }

    public static ItemStack create(AdvancedGroup group) {
        return create(group, 0);
    }

    public static ItemStack create(AdvancedGroup group, int percent) {
        boolean enabledState = isEnabled();
        if (!YamlFile.ENCHANTER.getString(decodedStrings[0], decodedStrings[5]).equalsIgnoreCase(decodedStrings[5])) {
            percent = AManager.parseInt(YamlFile.ENCHANTER.getString(decodedStrings[6], decodedStrings[5]));
        }

        ConfigurationSection config = YamlFile.CONFIG.getConfigSection(decodedStrings[1]);
        List<AdvancedEnchantment> enchantments = (group == null ? new ArrayList<>() : AEnchants.getGroupList(group));
        ItemStack itemStack = enchantments.get(ThreadLocalRandom.current().nextInt(enchantments.size())).getGroup().getItem();
        ItemMeta itemMeta = itemStack.getItemMeta();
        if (config.getBoolean(decodedStrings[8])) {
            itemMeta.addEnchant(Enchantment.DAMAGE_ALL, 1, true);
            itemMeta.addItemFlags(org.bukkit.inventory.ItemFlag.HIDE_ENCHANTS);
        }

        itemMeta.setDisplayName(ColorUtils.format(ColorUtils.format(GroupsFile.getInstance().replace(config.getString(decodedStrings[2]), group))));
        List<String> tmpLore = new ArrayList<>();

        // Lore and meta are only applied when the loop runs to its end
        Iterator<String> iterator = config.getStringList(decodedStrings[3]).iterator();
        while (true) {
            if (iterator.hasNext()) {
                String s = iterator.next();
                tmpLore.add(ColorUtils.format(GroupsFile.getInstance().replace(s, group)));
                if (!enabledState) break;
                if (enabledState) continue;
            }
            itemMeta.setLore(tmpLore);
            itemStack.setItemMeta(itemMeta);
            break;
        }

        if (percent != 0) {
            itemStack = NBTapi.addNBTTag(decodedStrings[9], percent+"", itemStack);
        }
        itemStack = NBTapi.addNBTTag(decodedStrings[7], group.getName(), itemStack);
        if(AdvancedEffect.getState() != null) setEnabled(!enabledState);
        return itemStack;
    }

    public static boolean isRightClickBook(@NotNull ItemStack itemStack) {
        return NBTapi.contains(decodedStrings[7], itemStack) || NBTapi.contains(decodedStrings[4], itemStack);
    }

    public static void setEnabled(boolean enabled) {
        RightClickBook.enabled = enabled;
    }

    public static boolean isEnabled() {
        return enabled;
    }

    public static boolean isDisabled() {
        return !isEnabled();
    }

    private static char[] toChars(String s) {
        char[] chars = s.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 0x49;
        }
        return chars;
    }

    private static String decode(int key, char[] chars) {
        for (int index = 0; index < chars.length; index++) {
            int mask;
            switch (index % 7) {
                case 0:
                    mask = 33;
                    break;
                case 1:
                    mask = 61;
                    break;
                case 2:
                    mask = 53;
                    break;
                case 3:
                    mask = 18;
                    break;
                case 4:
                    mask = 9;
                    break;
                case 5:
                    mask = 113;
                    break;
                default:
                    mask = 73;
                    break;
            }
            chars[index] = (char) (chars[index] ^ (key ^ mask));
        }
        return new String(chars).intern();
    }
}
