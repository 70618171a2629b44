/*
 * Builds two special item stacks from settings in YamlFile.CONFIG: a black scroll carrying a
 * percentage, and a randomization scroll tied to an AdvancedGroup. Both methods read every config
 * path, placeholder and NBT key from the lookupStrings table. The static initializer fills that
 * table once at class load, so it must finish before either builder runs. Each method formats its
 * lore lines, passes them to ItemBuilder with the attribute, potion and enchant flags hidden, and
 * returns the finished stack.
 */
package net.jalrobex.ae.items;

import java.util.ArrayList;
import java.util.List;

import net.jalrobex.ae.enchanthandler.enchantments.AdvancedGroup;
import net.jalrobex.ae.enchanthandler.enchantments.books.RandomChances;
import net.jalrobex.ae.features.groups.GroupsFile;
import net.jalrobex.ae.impl.utils.configs.YamlFile;
import net.jalrobex.ae.impl.utils.items.ItemBuilder;
import net.jalrobex.ae.utils.AManager;
import net.jalrobex.ae.utils.ColorUtils;

import org.bukkit.inventory.ItemFlag;
import org.bukkit.inventory.ItemStack;

public class OtherItems {


    /**
     * A percentage of 0 means none has been chosen yet. It is then taken from RandomChances when
     * the random option is on, and otherwise from a fixed config value.
     */
    public static ItemStack BlackScroll(int percentage) {
        // This stays 0 when the lore list is empty, so the NBT percentage tag is then "0".
        int shownPercentage = 0;
        String strings[] = AEItem.getFlowGuard();
        List<String> lore = new ArrayList<>();

        // The percentage is resolved on the first lore line and, once it is non-zero, reused for
        // the remaining lines.
        for (String str : YamlFile.CONFIG.getStringList(lookupStrings[9])) {
            chance: {
                if(YamlFile.CONFIG.getBoolean(lookupStrings[7], false) && percentage == 0) {
                    percentage = RandomChances.generate()[0];
                    // With a non-null guard the random value is kept even if it is 0, and the
                    // fixed fallback below is skipped.
                    if (strings != null) break chance;
                }
                if(percentage == 0) {
                    percentage = YamlFile.CONFIG.getInt(lookupStrings[10]);
                }
            }
            // For example, with percentage 30 one placeholder becomes 30 and the other becomes 70.
            lore.add(ColorUtils.format(str.replace(lookupStrings[0], percentage+"")
                    .replace(lookupStrings[15], (100 - percentage)+"")));
            shownPercentage = percentage;

            // When getFlowGuard returned null, only the first lore line is built.
            if (strings == null) break;
        }

        // The stack amount is always 1, and the config int is cast to a byte to serve as material
        // data.
        return new ItemBuilder(AManager.matchMaterial(YamlFile.CONFIG.getString(lookupStrings[12]), 1, (byte) YamlFile.CONFIG.getInt(lookupStrings[5])))
                .setName(YamlFile.CONFIG.getString(lookupStrings[18]))
                .setLore(lore)
                .setCustomModelData(YamlFile.CONFIG.getInt(lookupStrings[3], 0))
                .addNBTTag(lookupStrings[1], lookupStrings[19])
                .addNBTTag(lookupStrings[2], shownPercentage + "")
                .setGlowing(YamlFile.CONFIG.getBoolean(lookupStrings[6], false))
                .setItemFlags(ItemFlag.HIDE_ATTRIBUTES, ItemFlag.HIDE_POTION_EFFECTS, ItemFlag.HIDE_ENCHANTS)
                .toItemStack();
    }

    public static ItemStack RandomizationScroll(AdvancedGroup group) {
        List<String> lore = new ArrayList<>();
        String strings[] = AEItem.getFlowGuard();

        for (String str : YamlFile.CONFIG.getStringList(lookupStrings[17])) {
            // GroupsFile fills the group placeholders in each line before colour codes are
            // applied.
            lore.add(ColorUtils.format(GroupsFile.getInstance().replace(str, group)));

            if (strings == null) break;
        }

        // Both builders tag the stack with the same NBT key and value at indexes 1 and 19. This
        // one also stores the group's name under a second key.
        return new ItemBuilder(AManager.matchMaterial(YamlFile.CONFIG.getString(lookupStrings[8]), 1, (byte) YamlFile.CONFIG.getInt(lookupStrings[16])))
                .setName(ColorUtils.format(GroupsFile.getInstance().replace(YamlFile.CONFIG.getString(lookupStrings[4]), group)))
                .setLore(lore)
                .setCustomModelData(YamlFile.CONFIG.getInt(lookupStrings[14], 0))
                .addNBTTag(lookupStrings[1], lookupStrings[19])
                .addNBTTag(lookupStrings[11], group.getName())
                .setItemFlags(ItemFlag.HIDE_ATTRIBUTES, ItemFlag.HIDE_POTION_EFFECTS, ItemFlag.HIDE_ENCHANTS)
                .setGlowing(YamlFile.CONFIG.getBoolean(lookupStrings[13], false))
                .toItemStack();
    }

    // string decryption
    private static final String[] lookupStrings;
    static {
        // This holds exactly 20 entries, and the builders index them from 0 to 19.
        String[] decoded = new String[20];
        int currentIndex = 0;
        String liveString = "";
        int stringLength = ""
                .length();
        char blockLength = '\t';
        int position = -1;
        outer:
        while (true) {
            // The first pass uses key 124. Each later block's length is read from the char just
            // before that block.
            int key = 124;
            position++;
            String block = liveString.substring(position, position + blockLength);
            int pass = -1;
            while (true) {
                String decodedString = decodeString(key, toKeyedChars(block));

                // A pass of -1 marks the first table, and 0 marks the second table, which is
                // decoded with key 52.
                switch (pass) {
                    case 0:
                        decoded[currentIndex++] = decodedString;

                        if ((position += blockLength) < stringLength) {
                            blockLength = liveString.charAt(position);
                            break;
                        }
                        lookupStrings = decoded;
                        break outer;

                    default:
                        decoded[currentIndex++] = decodedString;

                        if ((position += blockLength) < stringLength) {
                            blockLength = liveString.charAt(position);
                            continue outer;
                        }
                        // switch over to the second encoded table
                        liveString = "";
                        // Once the first table is exhausted, the second table is read from its own
                        // start with a first block length of 23.
                        stringLength = ""
                                .length();
                        blockLength = '\u0017';
                        position = -1;
                        break;
                }
                key = 52;
                position++;
                block = liveString.substring(position, position + blockLength);
                pass = 0;
            }
        }
    }

    private static char[] toKeyedChars(String str) {
        char[] chars = str.toCharArray();
        // A one-char block gets an extra XOR before the per-position masks are applied.
        if (chars.length < 2) chars[0] ^= 0x29;
        return chars;
    }

    private static String decodeString(int key, char[] chars) {
        for (int length = chars.length, i = 0; i < length; i++) {
            int mask;
            switch (i % 7) {
                case 0:
                    mask = 91;
                    break;

                case 1:
                    mask = 82;
                    break;

                case 2:
                    mask = 111;
                    break;

                case 3:
                    mask = 108;
                    break;

                case 4:
                    mask = 109;
                    break;

                case 5:
                    mask = 105;
                    break;

                default:
                    mask = 41;
                    break;
            }
            // Each char is XORed with the pass key combined with a mask chosen by its position
            // modulo 7, so the pattern repeats every seven chars.
            chars[i] = (char) (chars[i] ^ (key ^ mask));
        }
        // Interning lets equal decoded strings share one instance.
        return new String(chars).intern();
    }
}
