package net.jalrobex.ae.items.item;

import java.util.ArrayList;
import java.util.List;

import net.jalrobex.ae.enchanthandler.enchantments.books.RandomChances;
import net.jalrobex.ae.impl.utils.configs.YamlFile;
import net.jalrobex.ae.impl.utils.items.ItemBuilder;
import net.jalrobex.ae.items.AEItem;
import net.jalrobex.ae.utils.ColorUtils;
import net.jalrobex.ae.utils.nbt.NBTapi;

import org.bukkit.configuration.ConfigurationSection;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;

public class BlackScroll
        extends AEItem {
    protected ItemBuilder item;
    private static final String[] STRINGS;

    // Decodes the class's string constants at load time.
    static {
        String[] decoded = new String[9];
        int count = 0;
        String packed = "^qZ:P~x\u0008'\u0017\u0012vJ4@5i\u0017cL2\u001ehh\u0009mC5\u001dwd\u0009g\u000b\u0019nN:Xhh\u0009mC5\u0004\u000fpZ<\u0019\u0012vJ4@5i\u0017cL2\u001ehh\u0009mC5\u001dij\u0015f@4";
        int length = "^qZ:P~x\u0008'\u0017\u0012vJ4@5i\u0017cL2\u001ehh\u0009mC5\u001dwd\u0009g\u000b\u0019nN:Xhh\u0009mC5\u0004\u000fpZ<\u0019\u0012vJ4@5i\u0017cL2\u001ehh\u0009mC5\u001dij\u0015f@4"
                .length();
        char chunk = '\u0009';
        int pos = -1;
        outer:
        while (true) {
            int key = 50;
            pos++;
            String part = packed.substring(pos, pos + chunk);
            int stage = -1;
            while (true) {
                String value = decode(key, toChars(part));
                switch (stage) {
                    case 0:
                        decoded[count++] = value;
                        if ((pos += chunk) < length) {
                            chunk = packed.charAt(pos);
                            break;
                        }
                        STRINGS = decoded;
                        break outer;
                    default:
                        decoded[count++] = value;
                        if ((pos += chunk) < length) {
                            chunk = packed.charAt(pos);
                            continue outer;
                        }
                        packed = "yAm\r`NC%\u0000\u001a5Qm\u0013g\u0012N0Dk\u00159OO.Jd\u0012:OY?Fm\rg\u0009=@W\rwNC0I\u0007/Pk\u001dqO_";
                        length = "yAm\r`NC%\u0000\u001a5Qm\u0013g\u0012N0Dk\u00159OO.Jd\u0012:OY?Fm\rg\u0009=@W\rwNC0I\u0007/Pk\u001dqO_".length();
                        chunk = '\u0009';
                        pos = -1;
                        break;
                }
                key = 21;
                pos++;
                part = packed.substring(pos, pos + chunk);
                stage = 0;
            }
        }
    }

    public BlackScroll(ConfigurationSection configurationSection) {
        super(configurationSection, STRINGS[2]);
        this.item = new ItemBuilder(this.section).addNBTTag(STRINGS[2], STRINGS[3]).addNBTTag(STRINGS[7], STRINGS[3]);
    }

    @Override
    public ItemStack build() {
        if (this.item != null) return this.item.toItemStack();
        return new ItemBuilder(this.section).toItemStack();
    }

    public ItemStack buildFor(int chance) {
        ItemStack itemStack = this.build();
        ItemMeta itemMeta = itemStack.getItemMeta();
        List<String> lore = new ArrayList<>();
        int tagged = 0;
        for (String line : YamlFile.CONFIG.getStringList(STRINGS[1])) {
            boolean random = YamlFile.CONFIG.getBoolean(STRINGS[4], false);
            fallback:
            {
                if (random && chance == 0) {
                    chance = RandomChances.generate()[0];
                    break fallback;
                }
                if (chance == 0) {
                    chance = YamlFile.CONFIG.getInt(STRINGS[6]);
                }
            }
            lore.add(ColorUtils.format(line.replace(STRINGS[0], "" + chance).replace(STRINGS[5], "" + (100 - chance))));
            tagged = chance;
        }
        itemMeta.setLore(lore);
        itemStack.setItemMeta(itemMeta);
        return NBTapi.addNBTTag(STRINGS[8], "" + tagged, itemStack);
    }

    private static char[] toChars(String string) {
        char[] chars = string.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 57;
        }
        return chars;
    }

    private static String decode(int key, char[] chars) {
        int length = chars.length;
        int index = 0;
        while (index < length) {
            int mask;
            switch (index % 7) {
                case 0:
                    mask = 73;
                    break;
                case 1:
                    mask = 48;
                    break;
                case 2:
                    mask = 29;
                    break;
                case 3:
                    mask = 107;
                    break;
                case 4:
                    mask = 1;
                    break;
                case 5:
                    mask = 41;
                    break;
                default:
                    mask = 57;
                    break;
            }
            chars[index] = (char) (chars[index] ^ (key ^ mask));
            ++index;
        }
        return new String(chars).intern();
    }
}
