/*
 * Builds the item handed out for an enchanter group: it takes the item of a randomly chosen
 * enchantment in that group, optionally adds a hidden glow, fills in the name and lore from config
 * with group placeholders, and tags it through NBTapi with the group name and, when non-zero, a
 * level. A null group or a group with no enchantments yields null, which
 * PaymentHandler.buyForEnchanter uses to refuse a purchase before charging and then calls again to
 * give the book. It also reads and may set the enchanter key stored in PaymentHandler.
 */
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
import org.bukkit.inventory.ItemFlag;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;

public class RightClickBook {

    /**
     * Passes level 0, which means no level tag is added unless the enchanter config overrides the
     * level.
     */
    public static ItemStack create(AdvancedGroup advancedGroup) {
        return create(advancedGroup, 0);
    }

    public static ItemStack create(AdvancedGroup advancedGroup, int newLevel) {
        String remaining = PaymentHandler.getEnchanterKey();
        String randomEnchant;
        // When this enchanter setting differs (ignoring case) from its default, the caller's level
        // is replaced by a value parsed from config.
        if(!YamlFile.ENCHANTER.getString(lookupStrings[9], lookupStrings[7]).equalsIgnoreCase(lookupStrings[7])) {
            randomEnchant = YamlFile.ENCHANTER.getString(lookupStrings[0], lookupStrings[7]);
            newLevel = AManager.parseInt(randomEnchant);
        }
        ConfigurationSection section = YamlFile.CONFIG.getConfigSection(lookupStrings[10]);


        // A null group becomes an empty list, so the method returns null here; the group is
        // therefore non-null by the time its name is written to NBT below.
        List<AdvancedEnchantment> enchantments = advancedGroup == null ? new ArrayList<>() : AEnchants.getGroupList(advancedGroup);
        if (enchantments.isEmpty()) return null;
        // The base item comes from the group of a random enchantment, so repeated calls on the
        // same group may start from different enchantments.
        ItemStack placeholder = enchantments.get(ThreadLocalRandom.current().nextInt(enchantments.size())).getGroup().getItem();

        ItemMeta itemMeta = placeholder.getItemMeta();

        // Enchantment level 1 is forced with the unrestricted flag and then hidden, so the item
        // only shows the glint.
        if(section.getBoolean(lookupStrings[6])) {
            itemMeta.addEnchant(Enchantment.DAMAGE_ALL, 1, true);
            itemMeta.addItemFlags(ItemFlag.HIDE_ENCHANTS);
        }

        // Placeholders are replaced with this group's values before colour formatting is applied.
        itemMeta.setDisplayName(ColorUtils.format(ColorUtils.format(GroupsFile.getInstance().replace(section.getString(lookupStrings[2]), advancedGroup))));

        List<String> lore = new ArrayList<>();
        Iterator<String> lines = section.getStringList(lookupStrings[3]).iterator();
        // Each config lore line gets group placeholders and colour formatting; the lore and meta
        // are applied to the item only when the iterator has no lines left.
        while(true) {
            if(lines.hasNext()) {
                lore.add(ColorUtils.format(GroupsFile.getInstance().replace(lines.next(), advancedGroup)));
                if(remaining == null) break;
                continue;
            }
            itemMeta.setLore(lore);

            placeholder.setItemMeta(itemMeta);
            break;
        }
        // The level is stored as a string tag; a level of 0 leaves the tag off entirely.
        if(newLevel != 0) placeholder = NBTapi.addNBTTag(lookupStrings[4], newLevel+"", placeholder);
        placeholder = NBTapi.addNBTTag(lookupStrings[1], lookupStrings[8] + advancedGroup.getName() + "", placeholder);
        // Sets the key shared with PaymentHandler, which its buy flow and this method read back.
        if(AdvancedEffect.getKey() == null) PaymentHandler.setEnchanterKey(lookupStrings[5]);
        return placeholder;
    }

    private final static String[] lookupStrings;

    // Lookup strings are stored encoded and decoded once when the class loads.
    static {
        String[] decoded = new String[11];
        int count = 0;
        String encoded = "";
        int encodedLength = "".length();
        // Each chunk's length is read from the character just before it; after the first pass the
        // loop restarts with key 7 and initial length '&', and the second pass's result becomes
        // lookupStrings.
        char chunkLength = '%';
        int index = -1;
        outer:
        while (true) {
            int key = 92;
            index++;
            String chunk = encoded.substring(index, index + chunkLength);
            int stage = -1;
            while (true) {
                String value = decode(key, prepareChars(chunk));
                switch (stage) {
                    case 0:
                        decoded[count++] = value;
                        if ((index += chunkLength) < encodedLength) {
                            chunkLength = encoded.charAt(index);
                            break;
                        }
                        lookupStrings = decoded;
                        break outer;
                    default:
                        decoded[count++] = value;
                        if ((index += chunkLength) < encodedLength) {
                            chunkLength = encoded.charAt(index);
                            continue outer;
                        }
                        encoded = "";
                        encodedLength = "".length();
                        chunkLength = '&';
                        index = -1;
                        break;
                }
                key = 7;
                index++;
                chunk = encoded.substring(index, index + chunkLength);
                stage = 0;
            }
        }
    }

    private static char[] prepareChars(String value) {
        char[] chars = value.toCharArray();
        // A one-character chunk gets an extra XOR with 0x2b before the positional mask.
        if (chars.length < 2) {
            chars[0] ^= 0x2b;
        }
        return chars;
    }

    private static String decode(int key, char[] chars) {
        for (int position = 0; position < chars.length; position++) {
            int mask;
            // The mask repeats every 7 characters; for example position 8 gives 8 % 7 = 1, mask
            // 11, and with key 92 the XOR value is 92 ^ 11 = 87.
            switch (position % 7) {
                case 0:
                    mask = 118;
                    break;
                case 1:
                    mask = 11;
                    break;
                case 2:
                    mask = 47;
                    break;
                case 3:
                    mask = 11;
                    break;
                case 4:
                    mask = 3;
                    break;
                case 5:
                    mask = 84;
                    break;
                default:
                    mask = 43;
                    break;
            }
            chars[position] = (char) (chars[position] ^ (key ^ mask));
        }
        // Interning lets equal decoded strings share one instance.
        return new String(chars).intern();
    }
}
