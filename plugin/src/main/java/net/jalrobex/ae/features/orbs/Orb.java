package net.jalrobex.ae.features.orbs;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.ThreadLocalRandom;

import net.jalrobex.ae.handlers.commands.MCI;
import net.jalrobex.ae.utils.AManager;
import net.jalrobex.ae.impl.utils.configs.YamlFile;
import net.jalrobex.ae.utils.nbt.NBTapi;
import net.jalrobex.ae.impl.utils.nbt.utils.MinecraftVersion;

import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;
import org.bukkit.plugin.java.JavaPlugin;

public class Orb {
    private static final HashMap<String, ItemStack> orbs;
    private static String loreFormat;
    private static boolean enabled;

    private static final String[] strings;

    public Orb(JavaPlugin main) {
        loreFormat = main.getConfig().getString(strings[21]);

        for(String orbs : orbTypes) {

            ItemStack item = AManager.matchMaterial(main.getConfig().getString(strings[26] +
                    orbs + strings[20]), 1, 0);

            ItemMeta im = item.getItemMeta();
            item.setItemMeta(im);

            this.orbs.put(orbs, item);
        }
    }

    public static ItemStack getOrb(String type, int slots, int chance) {
        if (chance == 0) {
            // Random Between 1 -> 100
            chance = ThreadLocalRandom.current().nextInt(100) + 1;
        }

        type = type.toLowerCase(Locale.ROOT);
        ItemStack orb = orbs.get(type);
        ItemMeta im = orb.getItemMeta();
            String itemName = YamlFile.CONFIG.getString(strings[26] +
                            type + strings[2],
                    (type.equalsIgnoreCase(strings[3]) ? strings[12] : (type.equalsIgnoreCase(strings[11]) ? strings[10] : strings[0])));
        im.setDisplayName(itemName.replace(strings[24], Integer.toString(slots))
                .replace(strings[13], Integer.toString(chance)));

        List<String> actualLore = new ArrayList<>();

        List<String> cleanLore = YamlFile.CONFIG.getStringList(strings[26] +
                        type + strings[19],
                (type.equalsIgnoreCase(strings[3]) ? Arrays.asList(strings[25], "",
                        strings[23], strings[8], "", strings[17],
                        strings[1], strings[7], strings[6]) : (
                        type.equalsIgnoreCase(strings[11]) ? Arrays.asList(strings[25], "",
                                strings[23], strings[8], "", strings[17],
                                strings[4], strings[7], strings[6]) : Arrays.asList(strings[25], "",
                                strings[23], strings[8], "", strings[17],
                                strings[15], strings[7], strings[6]))));
        for (String line : cleanLore) {
            actualLore.add(MCI.color(line.replace(strings[24], Integer.toString(slots))
                    .replace(strings[18],
                            Integer.toString(Math.abs(
                                    slots - YamlFile.CONFIG.getInt(strings[9], 5))))
                    .replace(strings[13], Integer.toString(chance))));
            int version = MinecraftVersion.getVersionNumber();
            if(version >= 1_14_0) {
                    im.setCustomModelData(YamlFile.CONFIG.getInt(strings[26] +
                            type + strings[14], 0));
            }
        }

        im.setLore(actualLore);
        orb.setItemMeta(im);

        return NBTapi.addNBTTag(strings[16], type + ";" + slots + ";" + chance, orb);
    }

    public static String getLoreFormat(int slots, int bSlots){
        return MCI.color(loreFormat.replace(strings[24], Integer.toString(slots))
                .replace(strings[22], Integer.toString(bSlots)));
    }

    public static void setEnabled(boolean enabled){
        Orb.enabled = enabled;
    }
    public static boolean isEnabled(){
        return Orb.enabled;
    }
    public static boolean isDisabled(){
        return !(isEnabled());
    }

    static {
        setEnabled(true);
        String[] decoded = new String[27];
        int count = readChunks("[ Zr\u007f9\u0014\ry\u0012>g.\u0017]0KE\u000e=P\u0010w\u0004;\u000ek(]0K6\u000e=P\u000ec\u001f}M/\u0006X3Z)\u0001\n[!Q>i.\u0018\u0012c\u000e\u0005Sx\u001dsM\u0005\u001cd\u0011qZ\u0009[!Q>|3\u001a\u0011e\u0006\ns\u001dnG2![!8lG,U\u0012x\u0008q\u0008(\u001d\u00186\u0015jM1U\u0009y\\\u007fX,\u0019\u00046\u0015j\u0006 [!T5\r5\u001b\u001ed\u0019\u007f[9P]y\n{Z|\u0001\u0015s\\zM:\u0014\u0008z\u00087![s\u0019pK4\u0014\u0013b\u0011{F(U\u000ez\u0013j[|\u0001\u00126Z(\r1\u0014\u00053Z{\u0006\u0009\u000ez\u0013j[r\u0018\u001cn-[ Zr|3\u001a\u001163lJ|SJMZ\u007f\r1\u0014\u00053Z)u|SJ>Z\u007f\r/\u0000\u001eu\u0019m[yP[!U\u0004\u0009y\u0013r.[ Zri.\u0018\u0012d\\QZ>U[!'8Iy\u0018\u001cnY8\u001f\u0001U[!T8Iy\u0006\u0008u\u001f{[/PX0K7\u0009Xe\u0009}K9\u0006\u000e3\u0012Su\u0009m\\3\u0018P{\u0013zM0X\u0019w\u0008\u007f\u000b[!Q>\u007f9\u0014\ry\u0012m\u0003\u0012d\u001e\u0010[!5jM1\u0006]\u007f\u0008>N5\u0001\u000e,\nX\u007f\u0012}Z9\u0014\u000esY\u0005Sz\u0013lM\u0005Sb\u0005nM\u0010\u0012d\u001em\u00060\u001a\u000fsQxG.\u0018\u001cb\u0007Xw\u0018zM8P\u0012[s.\u007fA/\u0010\u000e6\u001dp\u00085\u0001\u0018{[m\u0005X{\u001df\r\u0019[wYm]?\u0016\u0018e\u000f;\r|&\u0008u\u001f{[/U/w\u0008{", '\u002f', 116, decoded, 0);
        readChunks("l\u001a`\u0013x", '\u0005', 10, decoded, count);
        strings = decoded;
        orbs = new HashMap<>();
        orbTypes = new String[]{strings[3], strings[5], strings[11]};
    }

    // Reads length-prefixed chunks from data and decodes each one into target, starting at offset
    private static int readChunks(String data, int firstLength, int key, String[] target, int offset) {
        int index = 0;
        int length = firstLength;
        while (true) {
            target[offset++] = decode(key, toChars(data.substring(index, index + length)));
            index += length;
            if (index >= data.length()) {
                return offset;
            }
            length = data.charAt(index);
            index++;
        }
    }

    private static char[] toChars(String s) {
        char[] chars = s.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 1;
        }
        return chars;
    }

    private static String decode(int key, char[] chars) {
        for (int index = 0; index < chars.length; index++) {
            int mask;
            switch (index % 7) {
                case 0:
                    mask = 9;
                    break;
                case 1:
                    mask = 98;
                    break;
                case 2:
                    mask = 8;
                    break;
                case 3:
                    mask = 106;
                    break;
                case 4:
                    mask = 92;
                    break;
                case 5:
                    mask = 40;
                    break;
                default:
                    mask = 1;
                    break;
            }
            chars[index] = (char) (chars[index] ^ (key ^ mask));
        }
        return new String(chars).intern();
    }

    private static final String[] orbTypes;
}
