/*
 * Builds a config-driven scroll item whose lore carries a success percentage and its complement.
 * The constructor prepares one ItemBuilder carrying two NBT tags, and build turns it into a fresh
 * ItemStack. buildFor then writes the lore and stores the chosen percent as an NBT tag. Every
 * lookup key comes from decodedStrings, which the static block fills before any other member runs.
 */
package net.jalrobex.ae.items.item;

import java.util.ArrayList;
import java.util.List;

import net.jalrobex.ae.enchanthandler.enchantments.books.RandomChances;
import net.jalrobex.ae.impl.effects.effects.effects.AdvancedEffect;
import net.jalrobex.ae.impl.utils.configs.YamlFile;
import net.jalrobex.ae.impl.utils.items.ItemBuilder;
import net.jalrobex.ae.items.AEItem;
import net.jalrobex.ae.utils.ColorUtils;
import net.jalrobex.ae.utils.nbt.NBTapi;

import org.bukkit.configuration.ConfigurationSection;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;

public class BlackScroll extends AEItem {
    protected final ConfigurationSection section;
    protected ItemBuilder item;
    private static final String[] decodedStrings;

    // Decodes the class's string constants chunk by chunk.
    static {
        String[] strings = new String[9];
        int index = 0;
        String encoded = "";
        int encodedLength = ""
                .length();
        // The first segment starts with this chunk length and key 125; each later chunk length is
        // read from the character that ends the previous chunk.
        char chunkLength = '\t';
        int position = -1;
        outer:
        while (true) {
            int key = 125;
            position++;
            String chunk = encoded.substring(position, position + chunkLength);
            int stage = -1;
            while (true) {
                String decoded = xorDecrypt(key, decrypt(chunk));
                switch (stage) {
                    case 0:
                        strings[index++] = decoded;
                        if ((position += chunkLength) < encodedLength) {
                            chunkLength = encoded.charAt(position);
                            break;
                        }
                        // The array is published only after the second segment, decoded with key
                        // 89, runs out.
                        decodedStrings = strings;
                        break outer;
                    default:
                        strings[index++] = decoded;
                        if ((position += chunkLength) < encodedLength) {
                            chunkLength = encoded.charAt(position);
                            continue outer;
                        }
                        encoded = "";
                        encodedLength = "".length();
                        chunkLength = '\u0019';
                        position = -1;
                        break;
                }
                key = 89;
                position++;
                chunk = encoded.substring(position, position + chunkLength);
                stage = 0;
            }
        }
    }

    /**
     * Both NBT tags get the same value, decodedStrings[2].
     */
    public BlackScroll(ConfigurationSection section) {
        this.section = section;
        this.item = new ItemBuilder(section)
                .addNBTTag(decodedStrings[5], decodedStrings[2])
                .addNBTTag(decodedStrings[0], decodedStrings[2])
        ;
    }

    @Override
    public ItemStack build() {
        // The builder is kept, so each call yields a new ItemStack.
        return (item == null) ? new ItemBuilder(section).toItemStack() : item.toItemStack();
    }

    /**
     * A percent of 0 means none was given. The first lore line then fixes it, and later lines
     * reuse it because the zero checks fail. Example: percent 0, random flag off and a configured
     * fallback of 30 give lore showing 30 and 70, and a tag of "30".
     */
    public ItemStack buildFor(int percent) {
        ItemStack item = build();
        ItemMeta meta = item.getItemMeta();

        String[] shared = TransmogScroll.getSharedStrings();
        List<String> lore = new ArrayList<>();
        // If the configured lore list is empty, this stays 0 and the tag is written as "0".
        int appliedPercent = 0;
        for (String s : YamlFile.CONFIG.getStringList(decodedStrings[1])) {
            boolean randomSuccess = YamlFile.CONFIG.getBoolean(decodedStrings[7], false);
            // A null shared array returns the item tagged with the percent applied so far, without
            // the new lore.
            if (shared == null) {
                return NBTapi.addNBTTag(decodedStrings[8], appliedPercent + "", item);
            }
            // A randomly generated chance skips the configured fallback
            chosen:
            {
                if (randomSuccess && percent == 0) {
                    percent = RandomChances.generate()[0];
                    if (shared != null) {
                        break chosen;
                    }
                    AdvancedEffect.setGuardFlag(!AdvancedEffect.isGuardFlag());
                }
                if (percent == 0) {
                    percent = YamlFile.CONFIG.getInt(decodedStrings[6]);
                }
            }
            lore.add(ColorUtils.format(
                    s.replace(decodedStrings[3], percent + "").replace(decodedStrings[4], (100 - percent) + "")
            ));
            appliedPercent = percent;
        }
        meta.setLore(lore);
        item.setItemMeta(meta);

        // The percent is stored as a string, not a number.
        item = NBTapi.addNBTTag(decodedStrings[8], appliedPercent + "", item);
        return item;
    }

    /**
     * Only one-character chunks get an extra XOR with 31; longer chunks pass through unchanged.
     */
    private static char[] decrypt(String chunk) {
        char[] chars = chunk.toCharArray();
        if (chars.length < 2)
            chars[0] ^= 31;
        return chars;
    }

    /**
     * Each character is XORed with the key combined with a salt that cycles on the index mod 7.
     * The result is interned, so equal decoded strings share one instance.
     */
    private static String xorDecrypt(int key, char[] chars) {
        for (int i = 0; i < chars.length; i++) {
            int salt;
            switch (i % 7) {
                case 0:
                    salt = 69;
                    break;
                case 1:
                    salt = 119;
                    break;
                case 2:
                    salt = 17;
                    break;
                case 3:
                    salt = 121;
                    break;
                case 4:
                    salt = 13;
                    break;
                case 5:
                    salt = 65;
                    break;
                default:
                    salt = 31;
                    break;
            }
            chars[i] = (char) (chars[i] ^ (key ^ salt));
        }
        return new String(chars).intern();
    }
}
