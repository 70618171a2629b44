package net.jalrobex.ae.items.item;

import java.util.ArrayList;
import java.util.Iterator;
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
    private static final String[] encodedStrings;

    // Builds the string table from chunked, xor-encoded data.
    static {
        String[] decoded = new String[9];
        int index = 0;
        String data = "";
        int dataLength = ""
                .length();
        char chunkLength = '\u000b';
        int offset = -1;
        outer: while (true) {
            int key = 104;
            offset++;
            String chunk = data.substring(offset, offset + chunkLength);
            int stage = -1;
            while (true) {
                String value = decodeChars(key, prepareChars(chunk));
                switch (stage) {
                    case 0:
                        decoded[index++] = value;
                        if ((offset += chunkLength) < dataLength) {
                            chunkLength = data.charAt(offset);
                            break;
                        }
                        encodedStrings = decoded;
                        break outer;
                    default:
                        decoded[index++] = value;
                        if ((offset += chunkLength) < dataLength) {
                            chunkLength = data.charAt(offset);
                            continue outer;
                        }
                        data = "";
                        dataLength = "".length();
                        chunkLength = '\u0004';
                        offset = -1;
                        break;
                }
                key = 86;
                offset++;
                chunk = data.substring(offset, offset + chunkLength);
                stage = 0;
            }
        }
    }

    public BlackScroll(ConfigurationSection configurationSection) {
        this.section = configurationSection;
        ItemBuilder firstTagged = new ItemBuilder(configurationSection)
                .addNBTTag(encodedStrings[0], encodedStrings[7]);
        ItemBuilder fullyTagged = firstTagged
                .addNBTTag(encodedStrings[6], encodedStrings[7]);
        this.item = fullyTagged;
    }

    @Override
    public ItemStack build() {
        ItemBuilder itemBuilder = this.item;
        return itemBuilder == null ? new ItemBuilder(this.section).toItemStack() : itemBuilder.toItemStack();
    }

    public ItemStack buildFor(int chance) {
        int branchFlag = TransmogScroll.getBranchFlag();
        ItemStack stack = build();
        ItemMeta itemMeta = stack.getItemMeta();
        ArrayList arrayList = new ArrayList();
        int appliedChance = 0;
        Iterator<String> iterator = YamlFile.CONFIG.getStringList(encodedStrings[3]).iterator();
        while (true) {
            if (iterator.hasNext()) {
                String str = iterator.next();
                boolean randomEnabled = false;
                if (YamlFile.CONFIG.getBoolean(encodedStrings[1], false)) {
                    randomEnabled = true;
                }
                if (branchFlag != 0) {
                    break;
                }
                resolveChance: {
                    if (randomEnabled && chance == 0) {
                        chance = RandomChances.generate()[0];
                        if (branchFlag == 0) {
                            break resolveChance;
                        }
                        AdvancedEffect.setBranchMarkers(new String[5]);
                    }
                    if (chance == 0) {
                        chance = YamlFile.CONFIG.getInt(encodedStrings[8]);
                    }
                }
                arrayList.add(ColorUtils.format(
                        str.replace(
                                        encodedStrings[2],
                                        chance + "")
                                .replace(
                                        encodedStrings[5],
                                        (100 - chance) + "")));
                appliedChance = chance;
                if (branchFlag == 0) {
                    continue;
                }
            }
            itemMeta.setLore(arrayList);
            stack.setItemMeta(itemMeta);
            break;
        }
        return NBTapi.addNBTTag(encodedStrings[4], appliedChance + "", stack);
    }

    private static char[] prepareChars(String value) {
        char[] chars = value.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 0x65;
        }
        return chars;
    }

    private static String decodeChars(int key, char[] chars) {
        for (int pos = 0; pos < chars.length; pos++) {
            int mask;
            switch (pos % 7) {
                case 0:
                    mask = 71;
                    break;
                case 1:
                    mask = 108;
                    break;
                case 2:
                    mask = 85;
                    break;
                case 3:
                    mask = 9;
                    break;
                case 4:
                    mask = 71;
                    break;
                case 5:
                    mask = 47;
                    break;
                default:
                    mask = 101;
                    break;
            }
            chars[pos] = (char) (chars[pos] ^ (key ^ mask));
        }
        return new String(chars).intern();
    }
}
